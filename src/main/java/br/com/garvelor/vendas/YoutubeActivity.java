/*
 * Plays one help video. onCreate reads the video id from the launching Intent, trimmed, or empty
 * when absent, and starts the player view's initialization with this activity as listener. Once
 * the player is ready it cues that id.
 */
package br.com.garvelor.vendas;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubeActivity extends YouTubeBaseActivity implements  YouTubePlayer.OnInitializedListener{

    private YouTubePlayerView youTubePlayer;
    private String idVideo = "";

    private static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);

        String extra = getIntent().getStringExtra("idVideo");
        if(extra != null){
            idVideo = extra.trim();
        }

        youTubePlayer = (YouTubePlayerView) findViewById(R.id.youTubePlayer);
        youTubePlayer.initialize(API_KEY, this);

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean loadTrue) {


        // The flag is true when the player was restored from earlier state, so the video is cued
        // only on a fresh start; cueing loads the video without starting playback.
        if (!loadTrue){
            player.cueVideo(idVideo);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {


    }

    public void onVoltarClick(View view) {
        finish();
    }
}
