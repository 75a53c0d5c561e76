/*
 * Static state shared by the equalizer screen and its spinner adapter.
 */
package obsarix.mp3musics.audio;

import java.util.ArrayList;

public class common_eq {
	public static int MAX_PRESET = 0;
	public static ArrayList<PresetArray> Al_user_preset = new ArrayList<PresetArray>();
}
