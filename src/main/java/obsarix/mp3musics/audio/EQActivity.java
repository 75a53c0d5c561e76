/*
 * Runs an equalizer screen over the playback service's shared Equalizer: onCreate loads user
 * presets from default SharedPreferences as JSON into common_eq, builds one vertical bar per band
 * through setupEqualizerFxAndUI, and fills the spinner with built-in presets followed by user
 * ones. Choosing an entry applies a built-in preset or stored band levels, saves the position,
 * then rebuilds the bars with updateUI. The save button snapshots current band levels into a new
 * named preset that is added to both lists and written back to preferences. A BassBoost on the
 * same audio session and banner and interstitial ads are handled alongside.
 */
package obsarix.mp3musics.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import mp3player.musicplayer.playsong.PlaybackService;
import mp3player.musicplayer.playsong.R;
import mp3player.musicplayer.playsong.verticalseek.VerticalSeekBar;

/**
 * Acts as its own spinner selection listener and enable-checkbox listener; both callbacks work
 * directly on mEqualizer.
 */
public class EQActivity extends Activity implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "AudioFxDemo";

	private static final float VISUALIZER_HEIGHT_DIP = 50f;

	/**
	 * Static, so every instance of the screen shares it; assigned in onCreate from the playback
	 * service and read by the band listeners, the save dialog and the preset handler.
	 */
	private static Equalizer mEqualizer = null;

	/**
	 * Whether EQActivityRad's interstitial has been shown in this run.
	 */
	public static boolean is_ad_shown = false;

	private LinearLayout equalizerholder;

	TextView bass_boost_label = null;
	SeekBar bass_boost = null;
	CheckBox enabled = null;
	/**
	 * Spinner backing list: indices below common_eq.MAX_PRESET are built-in preset names, later
	 * indices are user preset names in the same order as common_eq.Al_user_preset. SpinAdapter is
	 * given this same list object, so names added here appear in the spinner.
	 */
	ArrayList<String> al_presets;
	MySpinner spin_presets;
	Button btn_save;
	/**
	 * Spinner position restored from the "currentpreset" preference, which onItemSelected writes
	 * on every selection.
	 */
	int CURRENT = 0;
	String presetname;
	SharedPreferences appSharedPrefs;
	/**
	 * Stays null when the BassBoost cannot be created, in which case the bass controls are hidden;
	 * released in onDestroy.
	 */
	BassBoost bb = null;
	/**
	 * full-screen ad
	 */
	private InterstitialAd interstitial;
	private AdView adView;

	/**
	 * Called when the activity is first created.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Equalizer and BassBoost exist only from Gingerbread on, so the screen closes when that
		// API is missing or the service has no equalizer to control.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD || PlaybackService.get(this).getEqualizer() == null) {
			finish();
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			setTheme(android.R.style.Theme_Holo_NoActionBar);
		}
		setContentView(R.layout.equalizerpage);
		
		PlaybackService service = PlaybackService.get(EQActivity.this);
	
		// ad
		ImageView buy_img = (ImageView) findViewById(R.id.buy_img);
		// Each tap waits 400 ms, then builds a new interstitial, starts loading it and shows it as
		// soon as onAdLoaded reports it ready; any failure is only logged.
		buy_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							interstitial = new InterstitialAd(EQActivity.this);
							interstitial.setAdUnitId(getResources().getString(R.string.AD_UNIT_ID_INTER));
							AdRequest adRequest = new AdRequest.Builder().build();
							interstitial.loadAd(adRequest);
							interstitial.setAdListener(new AdListener() {
								@Override
								public void onAdLoaded() {
									super.onAdLoaded();
									if (interstitial != null && interstitial.isLoaded()) {
										interstitial.show();
									}
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 400); // for fullscreen ad interstitial add
			}
		});
		
		/**
		 * ///// Back //////
		 */
		LinearLayout back_linear = (LinearLayout) findViewById(R.id.back_linear);
		// The back area behaves like the back key in onKeyDown: finish with the left slide
		// transition.
		back_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EQActivity.this.finish();
				overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
			}
		});

		spin_presets = (MySpinner) findViewById(R.id.spinner_presets);
		btn_save = (Button) findViewById(R.id.btn_save);

		enabled = (CheckBox) findViewById(R.id.enabled);
		enabled.setOnCheckedChangeListener(this);
		bass_boost = (SeekBar) findViewById(R.id.bass_boost);

		bass_boost_label = (TextView) findViewById(R.id.bass_boost_label);
		try {
			// Priority 0, attached to the service's audio session so it acts on the playing
			// stream; any construction failure leaves bb null.
			bb = new BassBoost(0, service.getaudiosessionId());
		} catch (Exception ex) {
		}
		if (bb == null) {

			bass_boost.setVisibility(View.GONE);

			bass_boost_label.setVisibility(View.GONE);
		}

		bass_boost.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				System.out.println("bass boost");
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				try {
					// Progress 0 switches the effect off; otherwise strength is progress times
					// ten, so progress 50 gives 500 and progress 100 gives 1000, the top of the
					// BassBoost strength range.
					bb.setEnabled(progress > 0);
					bb.setStrength((short) (progress * 10));
				}
				catch (IllegalStateException e)
				{
					e.printStackTrace();
				}
				catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				catch (UnsupportedOperationException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
				}
			}
		});

		bass_boost_label = (TextView) findViewById(R.id.bass_boost_label);

		appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// User presets are stored as one JSON array under "PresetArray"; an empty string means
		// none saved, and common_eq then keeps the list it already holds.
		String getjson = appSharedPrefs.getString("PresetArray", "");

		CURRENT = appSharedPrefs.getInt("currentpreset", 0);

		if (getjson.length() > 0) {
			Type t = new TypeToken<ArrayList<PresetArray>>() {
			}.getType();
			Gson json = new Gson();
			// Replaces the shared static list, so SpinAdapter and onItemSelected see the stored
			// presets.
			common_eq.Al_user_preset = json.fromJson(getjson, t);

			for (int i = 0; i < common_eq.Al_user_preset.size(); i++) {
				Log.e("bandname", common_eq.Al_user_preset.get(i).bandname);
			}

		}

		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name dialog accepts only a non-empty name; the preset then stores the
				// current level of every band, in band order, as mEqualizer reports it at the
				// moment of saving.
				presetname = "";
				final Dialog dialog_preset = new Dialog(EQActivity.this);
				dialog_preset.setContentView(R.layout.dialog_presetnameedit);
				final EditText edt_presetname = (EditText) dialog_preset.findViewById(R.id.edt_presetname);
				Button save = (Button) dialog_preset.findViewById(R.id.btn_save);
				save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						presetname = edt_presetname.getText().toString();

						if (presetname != null && presetname.length() > 0) {

							ArrayList<Short> Al_levels = new ArrayList<Short>();

							for (int i = 0; i < mEqualizer.getNumberOfBands(); i++) {
								Al_levels.add(mEqualizer.getBandLevel((short) i));
							}

							PresetArray PA = new PresetArray(presetname, Al_levels);

							// Appended to both lists, so the new preset's spinner position equals
							// MAX_PRESET plus its index in Al_user_preset, which onItemSelected
							// depends on.
							common_eq.Al_user_preset.add(PA);

							al_presets.add(PA.bandname);

							SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(EQActivity.this);
							SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
							Gson gson = new Gson();
							// The whole list is serialized each time, replacing the previous JSON.
							String json = gson.toJson(common_eq.Al_user_preset);
							prefsEditor.putString("PresetArray", json);
							prefsEditor.commit();
							Toast.makeText(getApplicationContext(), getString(R.string.saved), Toast.LENGTH_SHORT).show();
							dialog_preset.dismiss();
						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.preset_name), Toast.LENGTH_SHORT).show();
						}
					}
				});
				dialog_preset.show();
			}
		});

		bass_boost_label = (TextView) findViewById(R.id.bass_boost_label);

		// Hardware volume keys adjust music volume while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		equalizerholder = (LinearLayout) findViewById(R.id.equalizerholder);


		// Taken from the service rather than created here, so onDestroy does not release it;
		// enabled at once so band changes are heard.
		mEqualizer = service.getEqualizer();
		mEqualizer.setEnabled(true);

		// presets spinner
		setupEqualizerFxAndUI();
		al_presets = new ArrayList<String>();

		for (int i = 0; i < mEqualizer.getNumberOfPresets(); i++) {
			al_presets.add(mEqualizer.getPresetName((short) i));
			Log.e("presetname", mEqualizer.getPresetName((short) i));
		}

		// Records how many entries are built-in before user names are appended; SpinAdapter and
		// the position arithmetic in onItemSelected rely on this split.
		common_eq.MAX_PRESET = al_presets.size();

		for (int j = 0; j < common_eq.Al_user_preset.size(); j++) {
			al_presets.add(common_eq.Al_user_preset.get(j).bandname);
		}

		SpinAdapter sa = new SpinAdapter(this, R.id.txt_presetname, al_presets);
		spin_presets.setAdapter(sa);
		// Restores the last chosen preset position saved by onItemSelected.
		spin_presets.setSelection(CURRENT);
		spin_presets.setOnItemSelectedListener(this);

		
		enabled.setChecked(true);
		loadad();
	}

	/**
	 * Connects the SeekBars on the UI with the Equalizer Effect of the
	 * MediaPlayer
	 */
	private void setupEqualizerFxAndUI() {
		// Weight 1 on every row makes the band rows share the holder's width equally.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		mParams.weight = 1;
		mParams.gravity = Gravity.CENTER;

		final short bands = mEqualizer.getNumberOfBands();

		// Level range in millibels; bar positions and new levels are both mapped through its
		// width.
		final short minEQLevel = mEqualizer.getBandLevelRange()[0];
		final short maxEQLevel = mEqualizer.getBandLevelRange()[1];

		for (short i = 0; i < bands; i++) {
			final short band = i;

			LinearLayout row = new LinearLayout(this);
			row.setLayoutParams(mParams);
			row.setOrientation(LinearLayout.VERTICAL);

			TextView freqTextView = new TextView(this);
			freqTextView.setTextColor(Color.parseColor("#bfc0c1"));

			freqTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			freqTextView.setGravity(Gravity.CENTER);
			// getCenterFreq returns millihertz: values above 1000 Hz are shown in whole kHz, so
			// 3600000 becomes "3 K", while 230000 becomes "230".
			if (mEqualizer.getCenterFreq(band) / 1000 > 1000) {
				freqTextView.setText((mEqualizer.getCenterFreq(band) / 1000000) + " K");
				row.addView(freqTextView);
			} else {

				freqTextView.setText((mEqualizer.getCenterFreq(band) / 1000) + "");
				row.addView(freqTextView);
			}

			VerticalSeekBar bar = new VerticalSeekBar(this);

			bar.setLayoutParams(mParams);
			int level = 0;

			if (mEqualizer != null) {
				level = mEqualizer.getBandLevel(band);
			}

			// Maps a millibel level onto a 0–100 bar with 0 dB at the middle: with range
			// -1500..1500, level 600 gives 600*100/3000 = 20, plus 50 = 70.
			int pos = level * 100 / (maxEQLevel - minEQLevel);
			pos = pos + 50;
			bar.setProgressDrawable(getResources().getDrawable(R.drawable.eq_progress_seekbar));
			bar.setThumb(getResources().getDrawable(R.drawable.eq_seek_thumb));

			bar.setProgress(pos);

			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

					// Converts progress back to millibels from the bottom of the range: with
					// -1500..1500, progress 70 gives -1500 + 3000*70/100 = 600.
					int new_level = minEQLevel + (maxEQLevel - minEQLevel) * progress / 100;

					mEqualizer.setBandLevel(band, (short) new_level);

				}
			});

			row.addView(bar);
			equalizerholder.addView(row);
		}

	}

	/**
	 * Syncs the bass bar with the effect's current strength, or resets it to 0 when no BassBoost
	 * exists.
	 */
	public void updateBassBoost() {
		if (bb != null) {
			bass_boost.setProgress(bb.getRoundedStrength());
		} else {
			bass_boost.setProgress(0);
		}
	}

	/**
	 * Bars read band levels only when they are built, so after a preset change every row is
	 * removed and rebuilt from mEqualizer.
	 */
	public void updateUI() {
		equalizerholder.removeAllViews();
		setupEqualizerFxAndUI();
	}

	/**
	 * Builds a new smart banner in linearlayout_ad, replacing any earlier view, keeps it hidden
	 * until onAdLoaded fires, and only logs failures.
	 */
	private void loadad() {
		try {
			if (adView != null)
				adView = null;
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
			LinearLayout linlay = (LinearLayout) findViewById(R.id.linearlayout_ad);
			linlay.removeAllViews();
			linlay.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setVisibility(View.GONE);

			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (adView != null)
						adView.setVisibility(View.VISIBLE);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The banner is resumed and paused with the activity and destroyed in onDestroy.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		// Only the BassBoost created here is released; the Equalizer comes from the service and is
		// left running.
		if (bb != null) {
			bb.release();
		}
		super.onDestroy();
	}

	/**
	 * Saves the position first, then applies it: positions at or beyond the built-in count index
	 * the user list, so with 10 built-in presets position 12 loads user preset 2; lower positions
	 * go to usePreset. Either branch ends with updateUI; if the effect throws, the error is logged
	 * and the bars are not redrawn.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		try {
			SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
			prefsEditor.putInt("currentpreset", position);
			prefsEditor.commit();
			Log.e("presetindex", "currentpreset: set" + position);
			if (mEqualizer.getNumberOfPresets() <= position) {
				int user_preset_position = position - mEqualizer.getNumberOfPresets();

				ArrayList<Short> bandlevels = common_eq.Al_user_preset.get(user_preset_position).Al_band_level;

				// Levels were saved in band order, so list index i is written to band i.
				for (int i = 0; i < bandlevels.size(); i++) {
					mEqualizer.setBandLevel((short) i, bandlevels.get(i));
				}
				updateUI();
			} else {
				mEqualizer.usePreset((short) position);
				updateUI();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes with the same left slide as the back area.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				EQActivity.this.finish();
				overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * The checkbox directly enables or disables the equalizer effect; onCreate checks it at the
	 * end of setup.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mEqualizer.setEnabled(isChecked);
	}

}
