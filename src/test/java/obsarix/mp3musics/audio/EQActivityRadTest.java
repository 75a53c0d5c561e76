package obsarix.mp3musics.audio;

import static obsarix.mp3musics.audio.EQActivityTest.eq;
import static obsarix.mp3musics.audio.EQActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.sdsmdg.harjot.crollerTest.Croller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mp3player.musicplayer.playsong.R;

/** The knob screen, opened directly as Android opens it, on the device equalizer shadow. */
@RunWith(RobolectricTestRunner.class)
public class EQActivityRadTest {

	@Before
	public void freshScreensFlatEqualizer() throws Exception {
		new EQActivityTest().freshScreensFlatEqualizer();
	}

	static EQActivityRad open() {
		// The screen's preference keys are hidden strings, blank here, so the preset index it stores
		// lands on the key its user presets are read from: each open starts from empty preferences.
		EQActivityTest.prefs.edit().clear().commit();
		EQActivityRad screen = Robolectric.buildActivity(EQActivityRad.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	static Croller knob(LinearLayout holder, int row) {
		return (Croller) ((LinearLayout) holder.getChildAt(row)).getChildAt(0);
	}

	@Test
	public void knobScreenSpreadsTheBandsAndItsKnobsDriveTheEffects() {
		EQActivityRad screen = open();
		assertFalse(screen.isFinishing());
		LinearLayout one = screen.findViewById(R.id.equalizerholderone);
		LinearLayout two = screen.findViewById(R.id.equalizerholdertwo);
		LinearLayout three = screen.findViewById(R.id.equalizerholderthree);
		assertEquals(1, one.getChildCount());
		assertEquals(2, two.getChildCount());
		assertEquals(2, three.getChildCount());

		// A touch at the knob's right turns it a quarter round from the top: progress 25.
		Croller band3 = knob(three, 0);
		touch(band3, band3.getWidth(), band3.getHeight() / 2f);
		assertEquals(-750, eq.getBandLevel((short) 3));

		// The bass knob at the bottom: progress 50, strength 500.
		Croller bass = screen.findViewById(R.id.croller);
		touch(bass, bass.getWidth() / 2f, bass.getHeight());
		assertTrue(screen.bb.getEnabled());
		assertEquals(500, screen.bb.getRoundedStrength());

		CheckBox enabled = screen.findViewById(R.id.enabled);
		assertTrue(enabled.isChecked() && eq.getEnabled());
		enabled.setChecked(false);
		assertFalse(eq.getEnabled());

		EQActivityTest.select((MySpinner) screen.findViewById(R.id.spinner_presets), 2);
		assertEquals(2, eq.getCurrentPreset());
	}

	@Test
	public void barIconOpensTheBarScreenAndBackCloses() {
		EQActivityRad screen = open();
		screen.findViewById(R.id.img_bar_eq).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(EQActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		EQActivityRad back = open();
		back.findViewById(R.id.img_back).performClick();
		assertTrue(back.isFinishing());
		assertEquals(R.anim.anim_left_in, shadowOf(back).getPendingTransitionEnterAnimationResourceId());

		EQActivityRad byKey = open();
		byKey.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(byKey.isFinishing());
	}
}
