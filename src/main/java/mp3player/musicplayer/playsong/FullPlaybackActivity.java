package mp3player.musicplayer.playsong;

import android.app.Activity;

/**
 * The playback screen that LauncherActivity opens once storage may be read.
 */
public class FullPlaybackActivity extends Activity {
}
