// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which is not
// served; written from the app's calls. A plain stand-in: it plays nothing, and its player keeps the
// id of the video it was asked to cue.
package com.google.android.youtube.player;

/** Why a player could not be set up. */
public enum YouTubeInitializationResult {
    DEVELOPER_KEY_INVALID
}
