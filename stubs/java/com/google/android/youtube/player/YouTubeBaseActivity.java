// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which is not
// served; written from the app's calls. A plain stand-in: it plays nothing, and its player keeps the
// id of the video it was asked to cue.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
