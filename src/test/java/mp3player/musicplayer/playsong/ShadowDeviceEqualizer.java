package mp3player.musicplayer.playsong;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * Plays the phone's equalizer, which is the host's: five bands with centre frequencies, a level
 * range of -1500..1500 mB and named presets. Levels set later are kept by Robolectric itself.
 */
@Implements(Equalizer.class)
public class ShadowDeviceEqualizer extends ShadowEqualizer {
	public static final String[] PRESETS = {"Normal", "Classical", "Rock"};
	private static final int[] CENTRE_FREQUENCIES = {60000, 230000, 910000, 3600000, 14000000};

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
		ByteBuffer k = key.duplicate().order(ByteOrder.nativeOrder());
		ByteBuffer answer = ByteBuffer.allocate(Equalizer.PARAM_STRING_SIZE_MAX).order(ByteOrder.nativeOrder());
		switch (k.getInt(0)) {
			case Equalizer.PARAM_LEVEL_RANGE:
				answer.putShort((short) -1500).putShort((short) 1500);
				break;
			case Equalizer.PARAM_BAND_LEVEL: // until one is set
				answer.putShort((short) 0);
				break;
			case Equalizer.PARAM_CENTER_FREQ: // in mHz
				answer.putInt(CENTRE_FREQUENCIES[k.getInt(4)]);
				break;
			case Equalizer.PARAM_GET_NUM_OF_PRESETS:
				answer.putShort((short) PRESETS.length);
				break;
			case Equalizer.PARAM_GET_PRESET_NAME: // ended by a 0 byte
				answer.put(PRESETS[k.getInt(4)].getBytes()).put((byte) 0);
				break;
			default:
				return super.getDefaultParameter(key);
		}
		answer.flip();
		return Optional.of(answer);
	}
}
