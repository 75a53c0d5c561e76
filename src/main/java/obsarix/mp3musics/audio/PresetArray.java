/*
 * Holds one user preset: its name and band levels in band order, serialized by Gson.
 */
package obsarix.mp3musics.audio;

import java.util.ArrayList;

public class PresetArray {
	String bandname;
	ArrayList<Short> Al_band_level;

	PresetArray(String bandname, ArrayList<Short> Al_band_level) {
		this.bandname = bandname;
		this.Al_band_level = Al_band_level;
	}

}
