/*
 * Equalizer screen that ties knob controls to the playback service's Equalizer and to a BassBoost
 * on the same audio session. onCreate builds one knob per band and loads saved user presets from
 * JSON in shared preferences. It fills a spinner with the device presets followed by those user
 * presets, then restores the last selected index. Choosing an item saves its index, applies the
 * preset and rebuilds the knobs through updateUI so they show the new levels. A banner and a
 * once-per-process interstitial ad are loaded alongside.
 */
package obsarix.mp3musics.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chptx.Xffmp;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sdsmdg.harjot.crollerTest.Croller;

import java.lang.reflect.Type;
import java.util.ArrayList;

import mp3player.musicplayer.playsong.PlaybackService;
import mp3player.musicplayer.playsong.R;

public class EQActivityRad extends Activity implements
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    MySpinner spin_presets;
    String presetname;
    ArrayList<String> al_presets;
    SharedPreferences appSharedPrefs;
    Button btn_save;
    private InterstitialAd mInterstitialAd;
    private static final String TAG = "";
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Static and obtained from PlaybackService, so settings made here act on the service's
     * playback rather than on an effect private to this screen.
     */
    private static Equalizer mEqualizer;
    private static final float VISUALIZER_HEIGHT_DIP = 50f;
    LinearLayout lnr_eq_1, lnr_eq_2, lnr_eq_3;
    Croller croller;
    TextView bass_boost_label = null;
    BassBoost bb = null;
    CheckBox enabled = null;
    /**
     * Spinner index restored from preferences; indexes below the device preset count name built-in
     * presets, the rest name user presets.
     */
    int CURRENT = 0;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Closes the screen when the service has no equalizer or the platform predates the
            // audiofx classes used here.
            if (PlaybackService.get(this).getEqualizer() == null) {
                finish();
            }
        } else {
            finish();
        }
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getString(R.string.xyz));
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Show the ad once per session when it is ready
                super.onAdLoaded();
                // is_ad_shown is a static field on EQActivity, so once it is set no later load
                // here shows the ad again in the same process.
                if (!EQActivity.is_ad_shown) {
                    showInterstitial();
                    EQActivity.is_ad_shown = true;

                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setTheme(android.R.style.Theme_Holo_NoActionBar);
        }

        setContentView(R.layout.equalizerpagerad);
        PlaybackService service = PlaybackService.get(this);

        loadad();

        img_bar_eq_activity = (ImageView) findViewById(R.id.img_bar_eq);
        img_bar_eq_activity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches to EQActivity and finishes this one so the two screens replace each
                // other instead of stacking.
                startActivity(new Intent(EQActivityRad.this,
                        EQActivity.class));
                finish();
            }
        });
        lnr_eq_1 = (LinearLayout) findViewById(R.id.equalizerholderone);
        lnr_eq_2 = (LinearLayout) findViewById(R.id.equalizerholdertwo);
        lnr_eq_3 = (LinearLayout) findViewById(R.id.equalizerholderthree);

        croller = (Croller) findViewById(R.id.croller);
        croller.setLabel(getResources().getString(R.string.bass_boost));
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });
        spin_presets = (MySpinner) findViewById(R.id.spinner_presets);
        btn_save = (Button) findViewById(R.id.btn_save);
        enabled = (CheckBox) findViewById(R.id.enabled);
        enabled.setOnCheckedChangeListener(this);

        bass_boost_label = (TextView) findViewById(R.id.bass_boost_label);
        try {
            // Attaches bass boost to the service's audio session at priority 0; if creation
            // throws, bb stays null and the label is hidden.
            bb = new BassBoost(/* priority */0, service.getaudiosessionId());

        } catch (Exception ex) {

        }
        if (bb == null) {
            bass_boost_label.setVisibility(View.GONE);
        }
        croller.setOnProgressChangedListener(new Croller.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                try {
                    // Progress 0 turns the effect off; otherwise strength is progress times ten,
                    // so progress 50 gives strength 500. If bb is null the call throws and the
                    // final catch swallows it, so the knob does nothing.
                    bb.setEnabled(progress > 0);
                    bb.setStrength((short) (progress * 10));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }

            }
        });

        appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Holds user presets as a JSON list of PresetArray; an empty string means none were saved,
        // and the static list is left as it is.
        String getjson = appSharedPrefs.getString(Xffmp.wzIIM(""), Xffmp.wzIIM(""));
        CURRENT = appSharedPrefs.getInt(Xffmp.wzIIM(""), 0);

        if (getjson.length() > 0) {
            Type t = new TypeToken<ArrayList<PresetArray>>() {
            }.getType();
            Gson g = new Gson();
            common_eq.Al_user_preset = g.fromJson(getjson, t);
            for (int i = 0; i < common_eq.Al_user_preset.size(); i++) {
                Log.e(Xffmp.wzIIM(""), common_eq.Al_user_preset.get(i).bandname);
            }
        }

        bass_boost_label = (TextView) findViewById(R.id.bass_boost_label);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mEqualizer = service.getEqualizer();
        // Opening the screen turns the equalizer on; the checkbox is set to checked at the end to
        // match.
        mEqualizer.setEnabled(true);

        setupEqualizerFxAndUI();

        al_presets = new ArrayList<String>();
        for (int i = 0; i < mEqualizer.getNumberOfPresets(); i++) {
            al_presets.add(mEqualizer.getPresetName((short) i));
            Log.e(Xffmp.wzIIM(""), mEqualizer.getPresetName((short) i));
        }
        // Records how many spinner entries are built-in, marking where user presets begin.
        common_eq.MAX_PRESET = al_presets.size();

        // User presets are appended after the built-in names, so a user preset's spinner index is
        // its list index plus MAX_PRESET.
        for (int i = 0; i < common_eq.Al_user_preset.size(); i++) {
            al_presets.add(common_eq.Al_user_preset.get(i).bandname);

        }

        SpinAdapter sa = new SpinAdapter(this, R.id.txt_presetname, al_presets);

        sa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_presets.setAdapter(sa);
        spin_presets.setSelection(CURRENT);
        spin_presets.setOnItemSelectedListener(this);
        enabled.setChecked(true);
    }

    /**
     * Builds one knob per equalizer band and spreads them over the three holders.
     */
    private void setupEqualizerFxAndUI() {
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1f;
        layoutParams.gravity = Gravity.CENTER;

        final short bands = mEqualizer.getNumberOfBands();

        // The band level range is in millibels, for example -1500 to 1500; both ends feed the knob
        // mapping in each direction.
        final short minEQLevel = mEqualizer.getBandLevelRange()[0];
        final short maxEQLevel = mEqualizer.getBandLevelRange()[1];
        for (short i = 0; i < bands; i++) {
            final short band = i;

            LinearLayout row = new LinearLayout(this);
            row.setLayoutParams(layoutParams);
            row.setOrientation(LinearLayout.VERTICAL);

            final Croller bar = new Croller(this);
            // getCenterFreq reports milliHertz, so dividing by 1000 gives Hz; above 1000 Hz the
            // label shows whole kHz with a suffix. A 3,600,000 mHz band reads as 3 plus the
            // suffix, a 910,000 one as 910.
            if ((mEqualizer.getCenterFreq(band) / 1000) > 1000) {
                bar.setLabel("" + (mEqualizer.getCenterFreq(band) / 1000000)
                        + Xffmp.wzIIM(""));
            } else {
                bar.setLabel("" + (mEqualizer.getCenterFreq(band) / 1000));
            }
            bar.setLayoutParams(layoutParams);
            int level;
            if (mEqualizer != null) {
                level = mEqualizer.getBandLevel(band);
            } else {
                level = 0;
            }
            // Map the band level onto the knob's 0..100 range
            int progress = level * 100 / (maxEQLevel - minEQLevel) + 50;

            // The listener inverts the mapping above: with range -1500..1500, a level of 300 gives
            // progress 300*100/3000+50 = 60, and progress 60 gives -1500 + 3000*60/100 = 300.
            bar.setOnProgressChangedListener(new Croller.onProgressChangedListener() {
                @Override
                public void onProgressChanged(int progress) {
                    try {

                        int new_level = minEQLevel + (maxEQLevel - minEQLevel) * progress / 100;
                        mEqualizer.setBandLevel(band, (short) new_level);

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (UnsupportedOperationException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                    }

                }
            });

            bar.setProgress(progress);

            row.addView(bar);

            // Band 0 goes in the first holder, bands 1 and 2 in the second, and every later band
            // in the third, so a five-band device puts two knobs there.
            if (i == 0) {
                lnr_eq_1.addView(row);
            } else if (i == 1 || i == 2) {
                lnr_eq_2.addView(row);

            } else {
                lnr_eq_3.addView(row);

            }
        }

    }

    /**
     * Update bass boost slider based on strength.
     */
    public void updateBassBoost() {
        // Falls back to 0 when no bass boost could be created.
        if (bb != null) {
            croller.setProgress(bb.getRoundedStrength());
        } else {
            croller.setProgress(0);
        }
    }

    /**
     * Update EQ sliders based on current levels.
     */
    public void updateUI() {

        // Clears the holders first because setupEqualizerFxAndUI only appends, and would otherwise
        // duplicate every knob.
        lnr_eq_1.removeAllViews();
        lnr_eq_2.removeAllViews();
        lnr_eq_3.removeAllViews();
        setupEqualizerFxAndUI();

    }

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
        }
        // Releases the native audio effect behind bass boost; the service's equalizer is not
        // released here.
        if (bb != null) {
            bb.release();
        }
        super.onDestroy();

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        try {
            SharedPreferences appSharedPrefs = PreferenceManager
                    .getDefaultSharedPreferences(EQActivityRad.this);
            SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();

            // The chosen index is committed synchronously so the next onCreate restores it as
            // CURRENT.
            prefsEditor.putInt(Xffmp.wzIIM(""), position);
            prefsEditor.commit();
            Log.e(Xffmp.wzIIM(""), Xffmp.wzIIM("") + position);

            // Positions at or past the device preset count are user presets: with 10 built-in
            // presets, position 12 applies user preset 2, setting band i to its i-th stored level.
            if (mEqualizer.getNumberOfPresets() <= position) {
                int user_preset_position = position - mEqualizer.getNumberOfPresets();
                ArrayList<Short> bandlevels = common_eq.Al_user_preset.get(user_preset_position).Al_band_level;
                for (int i = 0; i < bandlevels.size(); i++) {
                    mEqualizer.setBandLevel((short) i, bandlevels.get(i));

                }
                // Both branches rebuild the knobs, since knobs read band levels only when they are
                // created.
                updateUI();
            } else {
                mEqualizer.usePreset((short) position);
                updateUI();
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private AdView adView;

    /**
     * Replaces any banner in the ad container with a new smart banner, hidden until its load
     * succeeds so an empty slot takes no space.
     */
    private void loadad() {
        try {
            if (adView != null) {
                adView = null;
            }
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getResources().getString(
                    R.string.ad_unit_id));

            LinearLayout linearlayout = (LinearLayout) findViewById(R.id.lnr_adview);
            linearlayout.removeAllViews();
            linearlayout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            adView.setVisibility(View.GONE);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private ImageView img_bar_eq_activity;
    private ImageView img_back;

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same left-slide animation as the back image before passing the
        // key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Toggles the whole equalizer, leaving band levels and the separate bass boost effect
        // unchanged.
        mEqualizer.setEnabled(isChecked);

    }

    // interstitial ad methods

    private void requestNewInterstitial() {
        // Requests an interstitial with two registered test devices; the listener set in onCreate
        // shows it once loaded.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(Xffmp.wzIIM(""))
                .addTestDevice(Xffmp.wzIIM(""))
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    private void showInterstitial() {
        // Shows only an ad that has finished loading, so calls made earlier do nothing.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
