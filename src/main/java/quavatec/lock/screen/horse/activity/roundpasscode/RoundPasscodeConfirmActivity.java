/*
 * Asks for the new passcode a second time and, when it equals the one saved by
 * RoundPasscodeActivity, marks the round-shape PIN lock as the active lock in preferences. Keypad,
 * photo and dot handling follow the same steps as the entry screen: a hidden EditText buffers up
 * to four digits from ten shape keys. onCreate also starts the ad SDKs, advances a splash counter
 * and begins loading an interstitial, so that showAd can use it when the screen is left by
 * success, Cancel or Back. Ad pacing is kept in RewardPrefs counters, which updateAdCounter,
 * showAd and showRewardedVideo read and advance.
 */
package quavatec.lock.screen.horse.activity.roundpasscode;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.MitUtils.RewardPrefs;
import quavatec.lock.screen.horse.MitUtils.bitmap.ThemeAssets;
import quavatec.lock.screen.horse.utils.BitmapHelper;
import quavatec.lock.screen.horse.utils.Constants;
import quavatec.lock.screen.horse.utils.PrefUtils;
import quavatec.lock.screen.horse.utils.UriBitmapLoader;

public class RoundPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Number of digits needed before the entry is compared; it must equal the length saved by the
     * entry screen, or a match is impossible.
     */
    public static final int PIN_LENGTH = 4;
    RelativeLayout pinLockLayout;
    int screenWidth, screenHeight;
    EditText pinInput;
    TextView clearButton, cancelButton;
    ImageView pinDot1, pinDot2, pinDot3, pinDot4, photoViews[] = new ImageView[10],
            keypadButtons[] = new ImageView[10];
    String pin;
    int shapePosition;
    ImageView backgroundImage;
    BitmapHelper backgroundProvider;
    ThemeAssets shapeProvider;
    /**
     * Holds this same activity and is handed to the ad SDKs and the helpers.
     */
    Activity activity;
    /**
     * Stays null when R.bool.isAdVisible is false, because loadInterstitialAd only creates it when
     * ads are visible.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    /**
     * Fallback ad used by showAd when no interstitial is loaded.
     */
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_round_pass_code_confirm);
        // activity must be set first, because the SDK calls and helpers below all take it.
        activity = this;
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // The splash counter advances on every opening of this screen, before any ad is requested.
        updateAdCounter();
        // adRequest has to be built before loadInterstitialAd, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();
        // Loading starts as the screen opens, so the interstitial has the whole PIN entry time to
        // become ready for showAd.
        loadInterstitialAd();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        backgroundProvider = new BitmapHelper(activity);
        shapeProvider = new ThemeAssets(activity);
        initViews();
        setupKeypad();

    }

    private void initViews() {
        pinLockLayout = (RelativeLayout) findViewById(R.id.rel_round_pin_confirm);
        pinInput = (EditText) findViewById(R.id.edt_round_pin_code);
        // Hidden buffer for the typed digits; the dots are the only visible feedback.
        pinInput.setVisibility(View.GONE);
        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);
        pinDot1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinDot2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinDot3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinDot4 = (ImageView) findViewById(R.id.pin_code_round4);
        backgroundImage = (ImageView) findViewById(R.id.img_RoundPinLock_Background);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Builds the same layout as the entry screen. Photo views come first and keys are added after
     * them, so each key draws on top of its photo with the same index, size and margins.
     */
    private void setupKeypad() {
        backgroundImage.setImageBitmap(backgroundProvider.getBackgroundBitmap());
        shapePosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_roundpinlock_shape_position", 0);
        pin = getIntent().getStringExtra("Pin");

        for (int i = 0; i < photoViews.length; i++) {
            photoViews[i] = new ImageView(this);
            photoViews[i].setId(i);
            photoViews[i].setTag(i);
            if (screenWidth == 720) {
                RelativeLayout.LayoutParams imageViewparams = new RelativeLayout.LayoutParams(135, 135);
                imageViewparams.setMargins(Constants.ROUND_LEFT_720[i], Constants.ROUND_TOP_720[i], 0, 0);
                photoViews[i].setLayoutParams(imageViewparams);
            }
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams imageViewparams = new RelativeLayout.LayoutParams(210, 210);
                imageViewparams.setMargins(Constants.ROUND_LEFT_1080[i], Constants.ROUND_TOP_1080[i], 0, 0);
                photoViews[i].setLayoutParams(imageViewparams);
            }
            if (screenWidth == 540) {
                RelativeLayout.LayoutParams imageViewparams = new RelativeLayout.LayoutParams(75, 75);
                imageViewparams.setMargins(Constants.ROUND_LEFT_540[i], Constants.ROUND_TOP_540[i], 0, 0);
                photoViews[i].setLayoutParams(imageViewparams);
            }
            if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                photoViews[i].setLayoutParams(Constants.scaledKeyParams(screenWidth, Constants.ROUND_LEFT_720, Constants.ROUND_TOP_720, i));
            }
            pinLockLayout.addView(photoViews[i]);
        }
        // The same saved photo URIs as on the entry screen; an empty array leaves the photos blank
        // and a null slot clears one.
        String[] uriPathArray = loadStringArray("URI_PATH_ARRAY",
                getApplicationContext());
        if (uriPathArray.length > 0) {
            for (int i = 0; i < uriPathArray.length; i++) {

                if (uriPathArray[i] == null) {
                    photoViews[i].setImageBitmap(null);
                } else {
                    Bitmap bitmap = UriBitmapLoader.loadBitmap(Uri.parse(uriPathArray[i]));
                    Bitmap scaledPhoto = BitmapHelper.maskBitmap(bitmap, shapeProvider.getHeartMask(shapePosition));
                    photoViews[i].setImageBitmap(scaledPhoto);
                }
            }
        }
        for (int i = 0; i < keypadButtons.length; i++) {
            keypadButtons[i] = new ImageView(this);
            // The frame list must hold at least ten bitmaps, one face per digit.
            ArrayList<Bitmap> frames = shapeProvider.getFrames(shapePosition);
            keypadButtons[i].setImageBitmap(frames.get(i));
            keypadButtons[i].setBackground(shapeProvider.getShapeHoverDrawable(shapePosition));
            // The id equals the digit that the click switch appends.
            keypadButtons[i].setId(i);
            keypadButtons[i].setTag(i);
            keypadButtons[i].setClickable(true);
            if (screenWidth == 720) {
                RelativeLayout.LayoutParams imageViewparams = new RelativeLayout.LayoutParams(135, 135);
                imageViewparams.setMargins(Constants.ROUND_LEFT_720[i], Constants.ROUND_TOP_720[i], 0, 0);
                keypadButtons[i].setLayoutParams(imageViewparams);
            }
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams imageViewparams = new RelativeLayout.LayoutParams(210, 210);
                imageViewparams.setMargins(Constants.ROUND_LEFT_1080[i], Constants.ROUND_TOP_1080[i], 0, 0);
                keypadButtons[i].setLayoutParams(imageViewparams);
            }
            if (screenWidth == 540) {
                RelativeLayout.LayoutParams imageViewparams = new RelativeLayout.LayoutParams(75, 75);
                imageViewparams.setMargins(Constants.ROUND_LEFT_540[i], Constants.ROUND_TOP_540[i], 0, 0);
                keypadButtons[i].setLayoutParams(imageViewparams);
            }
            if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                keypadButtons[i].setLayoutParams(Constants.scaledKeyParams(screenWidth, Constants.ROUND_LEFT_720, Constants.ROUND_TOP_720, i));
            }

            pinLockLayout.addView(keypadButtons[i]);

            keypadButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A digit is appended only while fewer than four are held; ids outside 0-9 add
                    // nothing.
                    switch (view.getId()) {
                        case 0:
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("0");
                            break;
                        case 1:
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("1");
                            break;
                        case 2:
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("2");
                            break;
                        case 3:
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("3");
                            break;
                        case 4:
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("4");
                            break;
                        case 5:
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("5");
                            break;
                        case 6:
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("6");
                            break;
                        case 7:
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("7");
                            break;
                        case 8:
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("8");
                            break;
                        case 9:
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("9");
                            break;
                        default:
                            break;
                    }
                    // The dots are refreshed on every tap, filling the dot that matches the new
                    // length.
                    updatePinDots(pinInput.getText().length());
                    // At four digits the entry is compared with "prf_set_round_pin_code", whose
                    // default is an empty string, so nothing matches when no PIN was saved.
                    // equalsIgnoreCase acts as plain equality here because the text holds only
                    // digits.
                    if (pinInput.getText().length() == PIN_LENGTH) {
                        if (PrefUtils.getString(getApplicationContext(), "prf_set_round_pin_code", "").equalsIgnoreCase(pinInput.getText().toString())) {
                            // On a match the general PIN flag and the round-shape flag are set and
                            // each other lock-type flag listed is cleared, so among these keys
                            // only this style stays marked.
                            PrefUtils.putBoolean(getApplicationContext(), "prf_set_pin", true);
                            PrefUtils.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", true);
                            PrefUtils.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                            PrefUtils.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                            PrefUtils.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                            PrefUtils.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                            PrefUtils.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                            PrefUtils.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                            // The ad is requested before finish. The toast uses the application
                            // context, so it still shows after the activity closes.
                            showAd();
                            finish();
                            Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // On a mismatch the dots and buffer are emptied so the user can type
                            // again; the saved PIN is kept, so each new attempt is checked against
                            // the same value.
                            clearPin();
                            pinInput.setText("");
                            Toast.makeText(getApplicationContext(), "Passcode not matched. Try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses the same storage layout as the entry screen: the count is at key + "_size" and the
     * entries at key + "_" + i. No count gives an empty array, and a missing entry is null.
     */
    public String[] loadStringArray(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = prefs.getInt(key + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getString(key + "_" + i, null);
        return array;
    }

    /**
     * Updates pin dots as user inputs the pin
     *
     * @param pinLen number of digits entered so far
     */
    public void updatePinDots(int pinLen) {
        // Fills only the dot for the current length; a length of 0 or more than four changes
        // nothing.
        if (pinLen == 1) {
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLen == 2) {
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLen == 3) {
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLen == PIN_LENGTH) {
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Remove the pin dots when user click on clear
     */
    public void clearPin() {
        // Also empties the digit buffer, so entry restarts at dot 1.
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel discards the entry and leaves the saved PIN and the lock flags unchanged,
            // then requests an ad before closing.
            case R.id.txt_Cancel:
                pinInput.setText("");
                showAd();
                finish();
                break;
            case R.id.txt_Clear:
                clearPin();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back requests an ad as well, the same as Cancel.
        showAd();
        finish();
    }

    private void loadInterstitialAd() {
        // The interstitial is created and loaded only when R.bool.isAdVisible is true. Both
        // listener callbacks are empty, so success or failure of the load is seen only later,
        // through isLoaded in showAd.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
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
        // The splash counter advances only while getMitSplash is below 10. It runs from 0 up to
        // RewardPrefs.splashInterval and is reset to 0 on the call that finds it there; with an
        // interval of 3, successive openings store 1, 2, 3, then 0.
        if (RewardPrefs.getMitSplash(activity) < 10) {
            if (RewardPrefs.getSplash(activity) == RewardPrefs.splashInterval) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }
        }
    }

    // Shows the AdMob interstitial when loaded, otherwise falls back to StartApp ads.
    public void showAd() {
        // Nothing happens when R.bool.isAdVisible is false. A loaded interstitial is shown on
        // every call, and MitSplash, the count of fallback ads since the last interstitial, is
        // reset to 0. The RewardG counter cycles from 0 up to rewardInterval and back.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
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
                // With no interstitial loaded, a rewarded video is tried once the Reward counter
                // reaches rewardGInterval; otherwise a StartAppAd is loaded and shown when
                // received, advancing Reward and MitSplash. For example, with rewardGInterval 2,
                // two received fallback ads bring Reward to 2 and the next call tries the video. A
                // failed load changes no counter.
                if (RewardPrefs.getReward(activity) == RewardPrefs.rewardGInterval) {
                    showRewardedVideo();
                } else {
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            RewardPrefs.setReward(activity, RewardPrefs.getReward(activity) + 1);
                            RewardPrefs.setMitSplash(activity, RewardPrefs.getMitSplash(activity) + 1);
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {
                        }
                    });
                }
            }
        }
    }

    private void showRewardedVideo() {
        // The video uses a new local StartAppAd, separate from startAppAd.
        StartAppAd rewardedAd = new StartAppAd(activity);
        rewardedAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        // Reward is reset to 0 only when a video is received; on failure it stays at
        // rewardGInterval, so the next showAd without an interstitial tries the video again.
        rewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedAd.showAd();
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });


    }

}
