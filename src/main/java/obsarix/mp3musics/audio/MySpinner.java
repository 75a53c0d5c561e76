package obsarix.mp3musics.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * The preset spinner of both equalizer screens, as their layouts inflate it.
 */
public class MySpinner extends Spinner {
	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
