// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which is not
// served; written from the app's calls. A plain stand-in: it plays nothing, and its player keeps the
// id of the video it was asked to cue.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private YouTubePlayer player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Answers at once: without a developer key the set-up fails, otherwise the listener gets a new
     * player (not restored from an earlier state).
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.trim().isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            return;
        }
        player = new YouTubePlayer();
        listener.onInitializationSuccess(this, player, false);
    }

    /** The player last handed out, or null before a successful initialize. */
    public YouTubePlayer getPlayer() {
        return player;
    }
}
