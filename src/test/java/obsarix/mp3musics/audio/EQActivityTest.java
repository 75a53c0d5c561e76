/*
 * Robolectric tests of the bar equalizer screen, run on ShadowDeviceEqualizer's five bands, level
 * range -1500..1500 and three named presets. setUp clears state that outlives a test; open builds
 * the screen and runs its posted work; touch and select drive the views and EQActivityRadTest
 * reuses them along with eq and prefs. The assertions fit bar progress = (level + 1500) / 30, so
 * progress 0, 50 and 100 stand for -1500, 0 and 1500. Presets are read from and written to the
 * default preferences, the user list as Gson JSON under "PresetArray" and the chosen index under
 * "currentpreset".
 */
package obsarix.mp3musics.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import mp3player.musicplayer.playsong.PlaybackService;
import mp3player.musicplayer.playsong.R;
import mp3player.musicplayer.playsong.verticalseek.VerticalSeekBar;

/** The bar screen, opened directly as Android opens it, on the device equalizer shadow. */
@RunWith(RobolectricTestRunner.class)
public class EQActivityTest {
	/**
	 * The service's shared equalizer, the same object both screens drive.
	 */
	static Equalizer eq;
	static SharedPreferences prefs;

	/**
	 * Each test starts as a fresh process would: neither screen has kept the equalizer yet. The
	 * service's equalizer outlives a test, as it outlives a screen, so it is set flat.
	 */
	@Before
	public void freshScreensFlatEqualizer() throws Exception {
		// Each screen class keeps its equalizer in a static field, so it is cleared on the class
		// itself, with null as the target; otherwise a screen would reuse one from an earlier
		// test.
		for (Class<?> screen : new Class<?>[]{EQActivity.class, EQActivityRad.class}) {
			Field kept = screen.getDeclaredField("mEqualizer");
			kept.setAccessible(true);
			kept.set(null, null);
		}
		// The service instance and its equalizer persist across tests, so band levels set earlier
		// are flattened to 0 here.
		eq = PlaybackService.get(RuntimeEnvironment.getApplication()).getEqualizer();
		for (short band = 0; band < eq.getNumberOfBands(); band++) {
			eq.setBandLevel(band, (short) 0);
		}
		// The static user preset list would otherwise carry presets from one test into the next.
		common_eq.Al_user_preset.clear();
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Replaces the whole stored list with this one preset, in the JSON form the screen reads back
	 * on open.
	 */
	static void saveUserPreset(String name, Short... levels) {
		ArrayList<PresetArray> presets = new ArrayList<PresetArray>();
		presets.add(new PresetArray(name, new ArrayList<Short>(Arrays.asList(levels))));
		prefs.edit().putString("PresetArray", new Gson().toJson(presets)).commit();
	}

	static EQActivity open() {
		EQActivity screen = Robolectric.buildActivity(EQActivity.class).setup().get();
		// Runs work the screen posted to the main looper during setup, which would otherwise not
		// run before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	static void touch(View view, float x, float y) {
		// DOWN then UP at the same point: the vertical bar sets progress on both, the knob on DOWN
		// only.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void select(MySpinner spinner, int position) {
		// The item-selected callback is posted, so idling is needed before the preset shows on the
		// equalizer.
		spinner.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void barScreenBuildsOneBarPerBandAndMovingABarSetsItsBand() {
		// Set before opening, to show the screen reads current levels: -750 maps to (-750 + 1500)
		// / 30 = 25.
		eq.setBandLevel((short) 1, (short) -750);
		EQActivity screen = open();
		assertFalse(screen.isFinishing());

		LinearLayout holder = screen.findViewById(R.id.equalizerholder);
		assertEquals(5, holder.getChildCount());
		LinearLayout first = (LinearLayout) holder.getChildAt(0);
		// Labels come from the centre frequencies in mHz: 60000 shows as "60" Hz, 14000000 as "14
		// K".
		assertEquals("60", ((TextView) first.getChildAt(0)).getText().toString());
		assertEquals("14 K", ((TextView) ((LinearLayout) holder.getChildAt(4)).getChildAt(0)).getText().toString());
		VerticalSeekBar bar = (VerticalSeekBar) first.getChildAt(1);
		assertEquals(50, bar.getProgress());
		assertEquals(25, ((VerticalSeekBar) ((LinearLayout) holder.getChildAt(1)).getChildAt(1)).getProgress());

		// Drag to a quarter of the way down from the top: progress 75, level 750.
		touch(bar, bar.getWidth() / 2f, bar.getHeight() / 4f);
		// 100 - 100 * (h / 4) / h = 75, and 75 * 30 - 1500 = 750.
		assertEquals(75, bar.getProgress());
		assertEquals(750, eq.getBandLevel((short) 0));

		LinearLayout ad = screen.findViewById(R.id.linearlayout_ad);
		assertTrue(ad.getChildAt(0) instanceof AdView);
		// The banner view is added to the layout yet left GONE.
		assertEquals(View.GONE, ad.getChildAt(0).getVisibility());
	}

	@Test
	public void bassBoostFollowsItsBarOnTheServiceSessionAndGoesWithTheScreen() {
		// The controller is kept so the screen can be destroyed later.
		ActivityController<EQActivity> controller = Robolectric.buildActivity(EQActivity.class).setup();
		EQActivity screen = controller.get();
		SeekBar bassBoost = screen.findViewById(R.id.bass_boost);
		bassBoost.setProgress(50);
		assertTrue(screen.bb.getEnabled());
		// Bar progress 50 gives strength 500; progress 0 turns the effect off.
		assertEquals(500, screen.bb.getRoundedStrength());
		bassBoost.setProgress(0);
		assertFalse(screen.bb.getEnabled());

		controller.destroy();
		// Destroying the screen releases its BassBoost, after which AudioEffect calls throw
		// IllegalStateException.
		assertThrows(IllegalStateException.class, screen.bb::getEnabled);
	}

	/** A phone whose audio stack has no bass boost: making the effect fails. */
	@Implements(BassBoost.class)
	public static class ShadowMissingBassBoost extends ShadowAudioEffect {
		@Override
		protected int native_getParameter(int keySize, byte[] key, int valueSize, byte[] value) {
			// Every parameter read returns ERROR_INVALID_OPERATION, which AudioEffect turns into
			// an exception.
			return AudioEffect.ERROR_INVALID_OPERATION;
		}
	}

	@Test
	@Config(shadows = ShadowMissingBassBoost.class)
	public void withoutBassBoostTheScreenOpensWithItsBarAndLabelHidden() {
		EQActivity screen = open();
		assertFalse(screen.isFinishing());
		// The screen survives the failure and hides only the bass boost bar and its label.
		assertEquals(View.GONE, screen.findViewById(R.id.bass_boost).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.bass_boost_label).getVisibility());
	}

	@Test
	public void enabledBoxSwitchesTheEqualizer() {
		EQActivity screen = open();
		CheckBox enabled = screen.findViewById(R.id.enabled);
		assertTrue(enabled.isChecked());
		assertTrue(eq.getEnabled());
		enabled.setChecked(false);
		assertFalse(eq.getEnabled());
	}

	@Test
	public void presetsApplyAndTheChoiceIsSelectedAgainOnReopen() {
		// Five levels, one per band of the shadow equalizer.
		saveUserPreset("Mine", (short) 300, (short) -300, (short) 600, (short) 0, (short) 1500);
		EQActivity screen = open();
		MySpinner spinner = screen.findViewById(R.id.spinner_presets);
		SpinnerAdapter presets = spinner.getAdapter();
		// Three device presets come first, then user presets, so "Mine" is at index 3.
		assertEquals(4, presets.getCount());
		assertEquals("Rock", presets.getItem(2));
		assertEquals("Mine", presets.getItem(3));

		select(spinner, 1);
		assertEquals(1, eq.getCurrentPreset());
		// A device preset is applied through the equalizer and its index is stored.
		assertEquals(1, prefs.getInt("currentpreset", -1));

		select(spinner, 3);
		assertEquals(600, eq.getBandLevel((short) 2));
		assertEquals(1500, eq.getBandLevel((short) 4));
		LinearLayout holder = screen.findViewById(R.id.equalizerholder);
		assertEquals(5, holder.getChildCount());
		// A user preset sets each band and the bars are rebuilt: level 1500 on band 4 shows as
		// progress 100.
		assertEquals(100, ((SeekBar) ((LinearLayout) holder.getChildAt(4)).getChildAt(1)).getProgress());

		// A fresh open reads the stored index and selects the user preset again.
		assertEquals(3, ((MySpinner) open().findViewById(R.id.spinner_presets)).getSelectedItemPosition());
	}

	@Test
	public void savingNeedsANameAndKeepsThePresetForTheNextOpen() {
		// Saving copies the current levels, so band 3 at 900 should come back after a reload.
		eq.setBandLevel((short) 3, (short) 900);
		EQActivity screen = open();
		screen.findViewById(R.id.btn_save).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_save).performClick();
		assertEquals(screen.getString(R.string.preset_name), ShadowToast.getTextOfLatestToast());
		// The empty default shows nothing was written under "PresetArray".
		assertEquals("", prefs.getString("PresetArray", ""));

		((EditText) dialog.findViewById(R.id.edt_presetname)).setText("Loud mids");
		dialog.findViewById(R.id.btn_save).performClick();
		assertEquals(screen.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
		assertEquals("Loud mids", screen.al_presets.get(3));

		// Emptying the static list makes the reopen load the preset from preferences, which the
		// 900 on band 3 confirms.
		common_eq.Al_user_preset.clear();
		SpinnerAdapter reopened = ((MySpinner) open().findViewById(R.id.spinner_presets)).getAdapter();
		assertEquals("Loud mids", reopened.getItem(3));
		assertEquals(Short.valueOf((short) 900), common_eq.Al_user_preset.get(0).Al_band_level.get(3));
	}

	@Test
	public void onlyUserPresetsCanBeDeleted() {
		saveUserPreset("Mine", (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
		EQActivity screen = open();
		MySpinner spinner = screen.findViewById(R.id.spinner_presets);
		SpinnerAdapter presets = spinner.getAdapter();
		// Device preset rows hide their delete icon; user rows show it.
		assertEquals(View.GONE, presets.getDropDownView(2, null, spinner).findViewById(R.id.img_close).getVisibility());
		View userRow = presets.getDropDownView(3, null, spinner);
		assertEquals(View.VISIBLE, userRow.findViewById(R.id.img_close).getVisibility());

		userRow.findViewById(R.id.img_close).performClick();
		// Deleting removes the row, the static entry and the stored preset, leaving an empty JSON
		// list.
		assertEquals(3, presets.getCount());
		assertTrue(common_eq.Al_user_preset.isEmpty());
		assertEquals("[]", prefs.getString("PresetArray", ""));
	}

	@Test
	public void backClosesWithTheSlideAnimations() {
		EQActivity screen = open();
		// Back finishes with the left slide transitions.
		screen.findViewById(R.id.back_linear).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(R.anim.anim_left_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.anim_left_out, shadowOf(screen).getPendingTransitionExitAnimationResourceId());

		EQActivity byKey = open();
		// The hardware back key also closes the screen.
		byKey.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(byKey.isFinishing());
	}
}
