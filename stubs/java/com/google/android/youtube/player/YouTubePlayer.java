// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which is not
// served; written from the app's calls. A plain stand-in: it plays nothing, and its player keeps the
// id of the video it was asked to cue.
package com.google.android.youtube.player;

/** The player handed to onInitializationSuccess; it keeps the last video id it was given. */
public class YouTubePlayer {
    private String videoId;

    YouTubePlayer() {
    }

    /** Readies the video without starting it. */
    public void cueVideo(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    /** What supplies a player (the view). */
    public interface Provider {
    }

    public interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
