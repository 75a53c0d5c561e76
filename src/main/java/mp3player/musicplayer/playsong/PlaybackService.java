package mp3player.musicplayer.playsong;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.IBinder;

/**
 * Holds the app's MediaPlayer and the one Equalizer on its audio session, which both equalizer
 * screens share.
 */
public class PlaybackService extends Service {
	private static PlaybackService sInstance;

	private MediaPlayer mMediaPlayer;
	private Equalizer mEqualizer;

	/**
	 * Returns the app's one PlaybackService, never null. The first call asks Android to start the
	 * service and hands out the instance at once, so an equalizer screen opened before anything
	 * else still gets one.
	 */
	public static PlaybackService get(Context context) {
		if (sInstance == null) {
			context.startService(new Intent(context, PlaybackService.class));
			sInstance = new PlaybackService();
		}
		return sInstance;
	}

	public int getaudiosessionId() {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		}
		return mMediaPlayer.getAudioSessionId();
	}

	public Equalizer getEqualizer() {
		if (mEqualizer == null) {
			mEqualizer = new Equalizer(0, getaudiosessionId());
		}
		return mEqualizer;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
