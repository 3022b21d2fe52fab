/*
 * Screen for styling the text shown on the lock screen. The user edits the display name in a
 * dialog, picks a font from a list and picks a color with a color picker; each is saved straight
 * to shared preferences under its own key, and the name label and color swatch here are refreshed.
 * Leaving by the back button or the back key calls showAd, which chooses between an interstitial,
 * a StartApp ad and a StartApp rewarded video using counters kept in RewardPrefs. updateAdCounter
 * runs once per onCreate and advances a splash counter. Ads are loaded and shown only when the
 * isAdVisible resource flag is true.
 */
package quavatec.lock.screen.horse.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.a.a_2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import quavatec.lock.screen.horse.MitUtils.RewardPrefs;
import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.adapter.FontListAdapter;
import quavatec.lock.screen.horse.utils.Constants;
import quavatec.lock.screen.horse.utils.PrefUtils;

public class NameStyleActivity extends AppCompatActivity implements View.OnClickListener {
    Activity activity;
    AdRequest adRequest;
    NativeExpressAdView nativeAdView;
    RelativeLayout fontStyleLayout, colorLayout, nameLayout;
    ImageView colorPreview, backButton;
    TextView nameText;

    InterstitialAd interstitialAd;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock_screen_name_style);

        activity = NameStyleActivity.this;

        // The StartApp SDK is initialized before the StartAppAd below is created from the same
        // activity.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);

        // This runs after activity is assigned, because RewardPrefs is given that field as its
        // context.
        updateAdCounter();
        adRequest = new AdRequest.Builder()
                .build();

        initViews();
        loadAds();
    }

    private void initViews() {
        nativeAdView = (NativeExpressAdView) findViewById(R.id.native_adsview);
        nameLayout = (RelativeLayout) findViewById(R.id.rel_SetName);
        fontStyleLayout = (RelativeLayout) findViewById(R.id.rel_SetNameFontStyle);
        colorLayout = (RelativeLayout) findViewById(R.id.rel_SetNameColor);
        colorPreview = (ImageView) findViewById(R.id.img_SelNameColor);
        nameText = (TextView) findViewById(R.id.txt_SetName);
        backButton = (ImageView) findViewById(R.id.btn_back);

        nameText.setOnClickListener(this);
        fontStyleLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // The label and swatch are filled from preferences right after the views are found, so the
        // screen opens showing the saved state.
        loadSavedName();
        updateColorPreview();
    }

    private void loadSavedName() {
        String name = PrefUtils.getString(getApplicationContext(), "prf_set_dis_lock_name", "");
        // An empty stored name, which is the default when nothing was saved, shows the text Slide
        // To Unlock instead.
        if (name.length() != 0) {
            nameText.setText(name);
        } else {
            nameText.setText("Slide To Unlock");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                showAd();
                finish();
                break;
            case R.id.txt_SetName:
                showNameDialog();
                break;
            case R.id.rel_SetNameFontStyle:
                showFontDialog();
                break;
            case R.id.rel_SetNameColor:
                showColorDialog();
                break;
        }
    }

    public void showNameDialog() {
        try {
            final Dialog dialog = new Dialog(this, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_user_name);
            final EditText displayName = (EditText) dialog.findViewById(R.id.edt_displayName);
            TextView ok = (TextView) dialog.findViewById(R.id.dialogbtnok);
            TextView cancel = (TextView) dialog.findViewById(R.id.dialogbtncan);

            String savedName = PrefUtils.getString(getApplicationContext(), "prf_set_dis_lock_name", "");
            // The field is prefilled the same way loadSavedName fills the label, including the
            // default text when nothing is stored.
            if (savedName.length() != 0) {
                displayName.setText(savedName);
            } else {
                displayName.setText("Slide To Unlock");
            }

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = displayName.getText().toString();
                    // A non-empty entry is stored and shown at once. An empty one clears the
                    // stored name so later loads show the default, while the label on this screen
                    // is left unchanged.
                    if (name.length() != 0) {
                        PrefUtils.putString(getApplicationContext(), "prf_set_dis_lock_name", name);
                        nameText.setText(name);
                        Toast.makeText(getApplicationContext(), "Set Name Successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        PrefUtils.putString(getApplicationContext(), "prf_set_dis_lock_name", "");
                    }
                    dialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showFontDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_name_sel_font);
            ListView lv = (ListView) dialog.findViewById(R.id.lvNameFont);
            // Item positions line up with Constants.fontNames, so the chosen index maps straight
            // to the stored value.
            lv.setAdapter(new FontListAdapter(NameStyleActivity.this, Constants.fontNames));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This stores the font name itself, not the index. The dialog closes on the
                    // first pick, and nothing on this screen shows the new font.
                    PrefUtils.putString(getApplicationContext(),
                            "prf_set_name_font_style",
                            Constants.fontNames[position]);
                    dialog.dismiss();

                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showColorDialog() {
        try {
            // The stored name color, read with 0 as default, is passed into the picker builder. By
            // the time this runs, updateColorPreview in initViews has already replaced a stored 0
            // with white.
            com.flask.colorpicker.a.b.a(this)
                    .a("Choose color")
                    .a(PrefUtils.getInt(getApplicationContext(), "prf_set_name_color", 0))
                    .a(ColorPickerView.a_2.FLOWER)
                    .b(12)
                    .a(false)
                    .a(new com.flask.colorpicker.d() {
                        @Override
                        public void a(int selectedColor) {
                        }
                    })
                    .a("OK", new a_2() {
                        @Override
                        public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            // Only the OK callback saves: the color is stored, then
                            // updateColorPreview repaints the swatch from preferences.
                            PrefUtils.putInt(getApplicationContext(), "prf_set_name_color", selectedColor);
                            updateColorPreview();
                        }
                    })
                    .a("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .d()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void updateColorPreview() {
        try {
            // An unset color defaults to white
            if (PrefUtils.getInt(getApplicationContext(), "prf_set_name_color", 0) == 0)
                PrefUtils.putInt(getApplicationContext(), "prf_set_name_color", Color.WHITE);
            // The swatch is painted from preferences after the default is written, so it is white
            // on first run. Because 0 marks unset, a stored 0 (fully transparent black as an ARGB
            // int) also becomes white, while opaque black 0xFF000000 is kept as it is.
            colorPreview.setBackgroundColor(PrefUtils.getInt(getApplicationContext(), "prf_set_name_color", 0));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // The ad is requested before super.onBackPressed() starts finishing the activity.
        showAd();
        super.onBackPressed();
        finish();
    }


    private void loadAds() {
        // interstitialAd is created only inside this check. showAd tests the same resource flag
        // first, so it reaches interstitialAd only when that object exists.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            nativeAdView.loadAd(adRequest);
            nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A failure hides the native view with GONE; a later success makes it visible
                    // again.
                    nativeAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    nativeAdView.setVisibility(View.VISIBLE);
                }
            });

            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }
    }

    private void updateAdCounter() {
        // The splash counter moves only while mitSplash is below 10. showAd resets mitSplash to 0
        // whenever it shows an interstitial and adds 1 for each StartApp ad received.
        if (RewardPrefs.getMitSplash(activity) < 10) {
            // The counter cycles: each onCreate adds 1 until it equals splashInterval, and the
            // next onCreate resets it to 0. For example, if splashInterval were 3, the values
            // would run 1, 2, 3, 0, 1.
            if (RewardPrefs.getSplash(activity) == RewardPrefs.splashInterval) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }
        }
    }

    // Shows the AdMob interstitial if loaded, otherwise falls back to a StartApp ad
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // rewardG counts interstitials shown. It climbs by 1 per show until it equals
                // rewardInterval, then resets to 0 on the next show. The interstitial is shown in
                // both branches, and mitSplash is reset either way.
                if (RewardPrefs.getRewardG(activity) == RewardPrefs.rewardInterval) {
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, RewardPrefs.getRewardG(activity) + 1);
                }
            } else {
                // The reward counter, compared with rewardGInterval, decides between a rewarded
                // video and a plain StartApp ad. Each received plain ad adds 1 to it, and
                // showRewardedAd sets it back to 0 once its video is received.
                if (RewardPrefs.getReward(activity) == RewardPrefs.rewardGInterval)
                    showRewardedAd();
                else {
                    startAppAd.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                        @Override
                        public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                            // The counters move only when an ad is actually received; a failed
                            // load leaves reward and mitSplash unchanged.
                            startAppAd.showAd();
                            RewardPrefs.setReward(activity,
                                    RewardPrefs.getReward(activity) + 1);
                            RewardPrefs.setMitSplash(activity,
                                    RewardPrefs.getMitSplash(activity) + 1);
                        }

                        @Override
                        public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                        }
                    });
                }
            }
        }
    }

    private void showRewardedAd() {
        final StartAppAd rewardedStartAppAd = new StartAppAd(activity);

        rewardedStartAppAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });
        rewardedStartAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                rewardedStartAppAd.showAd();
                // The reward counter is reset when the video is received and shown, not when it is
                // watched to the end. A failed load leaves the counter at rewardGInterval, so the
                // next showAd without an interstitial tries a rewarded video again.
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
            }
        });
    }
}
