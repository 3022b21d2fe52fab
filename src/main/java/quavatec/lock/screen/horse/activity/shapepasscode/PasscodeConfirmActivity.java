/*
 * Second step of setting a passcode: the same four-digit keypad, but a complete entry is compared
 * with the value the first step stored under "prf_set_pin_code". On a match it writes a set of
 * lock-type flags that make the shape PIN lock the active lock, shows an ad and closes. On a
 * mismatch it clears the entry and shakes the keypad. The file also runs ad logic: onCreate sets
 * up the StartApp SDK, bumps a launch counter and loads an AdMob interstitial. showInterstitial
 * then runs on cancel, back and success, and uses counters kept in RewardPrefs to pick between the
 * AdMob interstitial, a StartApp ad and a StartApp rewarded video.
 */
package quavatec.lock.screen.horse.activity.shapepasscode;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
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

import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.MitUtils.RewardPrefs;
import quavatec.lock.screen.horse.MitUtils.bitmap.ThemeAssets;
import quavatec.lock.screen.horse.utils.BitmapHelper;
import quavatec.lock.screen.horse.utils.PrefUtils;

public class PasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Bounds input and triggers the comparison; it must match the four dot views handled by
     * updatePinDots.
     */
    public static final int PIN_LENGTH = 4;
    TableLayout mEnterPinPad;
    EditText mPinCodeField;
    TextView mTxtClear;
    TextView mTxtCancel;
    ImageView mPinCodeRound1;
    ImageView mPinCodeRound2;
    ImageView mPinCodeRound3;
    ImageView mPinCodeRound4;
    ImageView mImgBackGround;
    int mScreenWidth;
    int mScreenHeight;
    BitmapHelper mBitmapProvider;
    ThemeAssets mThemeAssets;
 /**
  * Holds this activity as the context for the ad objects and RewardPrefs calls, so it must be set
  * before any of them run.
  */
 Activity activity;
    /**
     * Created only when the isAdVisible resource is true; showInterstitial checks the same flag
     * before touching it.
     */
    InterstitialAd mInterstitialAd;
    AdRequest adRequest;
    private TextView mPinCodeButtonOne;
    private TextView mPinCodeButtonTwo;
    private TextView mPinCodeButtonThree;
    private TextView mPinCodeButtonFour;
    private TextView mPinCodeButtonFive;
    private TextView mPinCodeButtonSix;
    private TextView mPinCodeButtonSeven;
    private TextView mPinCodeButtonEight;
    private TextView mPinCodeButtonNine;
    private TextView mPinCodeButtonZero;

    StartAppAd startAppAd;
    private static final String LOG_TAG = "PinLockFragment_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_confirm);

        // Assigned first because updateLaunchCount, loadInterstitial and the StartAppAd
        // constructor below all read it.
        activity = this;

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        // Splash is turned off on every creation here, before updateLaunchCount reads the
        // counters.
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);

        // Runs once per creation of this screen, so each visit to the confirm step counts as one
        // launch.
        updateLaunchCount();


        // Built before loadInterstitial, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();
        loadInterstitial();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;

        mBitmapProvider = new BitmapHelper(this);
        mThemeAssets = new ThemeAssets(this);

        // View lookup must come before applyStyle, which dereferences the view fields.
        findViews();
        applyStyle();
    }

    private void findViews() {
        mPinCodeField = (EditText) findViewById(R.id.edt_pass);
        mPinCodeField.setVisibility(View.GONE);
        mEnterPinPad = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);

        mTxtClear = (TextView) findViewById(R.id.txt_Clear);
        mTxtCancel = (TextView) findViewById(R.id.txt_Cancel);

        mPinCodeButtonOne = (TextView) findViewById(R.id.one_button);
        mPinCodeButtonTwo = (TextView) findViewById(R.id.two_button);
        mPinCodeButtonThree = (TextView) findViewById(R.id.three_button);
        mPinCodeButtonFour = (TextView) findViewById(R.id.four_button);
        mPinCodeButtonFive = (TextView) findViewById(R.id.five_button);
        mPinCodeButtonSix = (TextView) findViewById(R.id.six_button);
        mPinCodeButtonSeven = (TextView) findViewById(R.id.seven_button);
        mPinCodeButtonEight = (TextView) findViewById(R.id.eight_button);
        mPinCodeButtonNine = (TextView) findViewById(R.id.nine_button);
        mPinCodeButtonZero = (TextView) findViewById(R.id.zero_button);

        mPinCodeRound1 = (ImageView) findViewById(R.id.pin_code_round1);
        mPinCodeRound2 = (ImageView) findViewById(R.id.pin_code_round2);
        mPinCodeRound3 = (ImageView) findViewById(R.id.pin_code_round3);
        mPinCodeRound4 = (ImageView) findViewById(R.id.pin_code_round4);

        // Same lookups as the first step, except this background view id.
        mImgBackGround = (ImageView) findViewById(R.id.img_PinLockConfirm_Background);

        mPinCodeButtonOne.setOnClickListener(this);
        mPinCodeButtonTwo.setOnClickListener(this);
        mPinCodeButtonThree.setOnClickListener(this);
        mPinCodeButtonFour.setOnClickListener(this);
        mPinCodeButtonFive.setOnClickListener(this);
        mPinCodeButtonSix.setOnClickListener(this);
        mPinCodeButtonSeven.setOnClickListener(this);
        mPinCodeButtonEight.setOnClickListener(this);
        mPinCodeButtonNine.setOnClickListener(this);
        mPinCodeButtonZero.setOnClickListener(this);
        mTxtClear.setOnClickListener(this);
        mTxtCancel.setOnClickListener(this);
    }

    private void applyStyle() {
        mImgBackGround.setImageBitmap(mBitmapProvider.getBackgroundBitmap());

        // Same stored shape index as the first step, 0 by default, so both keypads look alike.
        int selectedShape = PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);
        mPinCodeButtonOne.setBackground(mThemeAssets.getShapeDrawable(selectedShape));
        mPinCodeButtonTwo.setBackground(mThemeAssets.getShapeDrawable(selectedShape));
        mPinCodeButtonThree.setBackground(mThemeAssets.getShapeDrawable(selectedShape));
        mPinCodeButtonFour.setBackground(mThemeAssets.getShapeDrawable(selectedShape));
        mPinCodeButtonFive.setBackground(mThemeAssets.getShapeDrawable(selectedShape));
        mPinCodeButtonSix.setBackground(mThemeAssets.getShapeDrawable(selectedShape));
        mPinCodeButtonSeven.setBackground(mThemeAssets.getShapeDrawable(selectedShape));
        mPinCodeButtonEight.setBackground(mThemeAssets.getShapeDrawable(selectedShape));
        mPinCodeButtonNine.setBackground(mThemeAssets.getShapeDrawable(selectedShape));
        mPinCodeButtonZero.setBackground(mThemeAssets.getShapeDrawable(selectedShape));

        // Cleared before the watcher is attached, so this reset triggers no comparison.
        clearPin();
        addPinWatcher();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_button:
                // Capping the entry at PIN_LENGTH means the watcher's completion check is always
                // reached.
                if (mPinCodeField.getText().length() < PIN_LENGTH) {
                    mPinCodeField.append(mPinCodeButtonOne.getText());
                }

                break;
            case R.id.two_button:
                if (mPinCodeField.getText().length() < PIN_LENGTH) {
                    mPinCodeField.append(mPinCodeButtonTwo.getText());
                }
                break;
            case R.id.three_button:
                if (mPinCodeField.getText().length() < PIN_LENGTH) {
                    mPinCodeField.append(mPinCodeButtonThree.getText());
                }
                break;
            case R.id.four_button:
                if (mPinCodeField.getText().length() < PIN_LENGTH) {
                    mPinCodeField.append(mPinCodeButtonFour.getText());
                }
                break;
            case R.id.five_button:
                if (mPinCodeField.getText().length() < PIN_LENGTH) {
                    mPinCodeField.append(mPinCodeButtonFive.getText());
                }
                break;
            case R.id.six_button:
                if (mPinCodeField.getText().length() < PIN_LENGTH) {
                    mPinCodeField.append(mPinCodeButtonSix.getText());
                }
                break;
            case R.id.seven_button:
                if (mPinCodeField.getText().length() < PIN_LENGTH) {
                    mPinCodeField.append(mPinCodeButtonSeven.getText());
                }
                break;
            case R.id.eight_button:
                if (mPinCodeField.getText().length() < PIN_LENGTH) {
                    mPinCodeField.append(mPinCodeButtonEight.getText());
                }
                break;
            case R.id.nine_button:
                if (mPinCodeField.getText().length() < PIN_LENGTH) {
                    mPinCodeField.append(mPinCodeButtonNine.getText());
                }
                break;
            case R.id.zero_button:
                if (mPinCodeField.getText().length() < PIN_LENGTH) {
                    mPinCodeField.append(mPinCodeButtonZero.getText());
                }
                break;
            case R.id.txt_Cancel:
                // An ad is requested before closing; no lock flags change, and the first step's
                // entry stays stored under "prf_set_pin_code".
                showInterstitial();
                finish();
                break;
            case R.id.txt_Clear:
                clearPin();
                break;
        }
    }

    private void addPinWatcher() {
        mPinCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Same dot logic as the first step: one dot is filled per new length, and
                    // length 0 does nothing.
                    updatePinDots(mPinCodeField.getText().length());

                    if (mPinCodeField.getText().length() == PIN_LENGTH) {

                        // Example: the first step stored "1234"; entering 1, 2, 3, 4 matches,
                        // while 1, 2, 4, 3 fails and clears.
                        if (PrefUtils.getString(getApplicationContext(), "prf_set_pin_code", "").equalsIgnoreCase(mPinCodeField.getText().toString())) {

                            // Ten flags are written: these three true and the next seven false, so
                            // the shape PIN lock is the only lock style marked as set.
                            PrefUtils.putBoolean(getApplicationContext(), "prf_set_pin", true);
                            PrefUtils.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", true);
                            PrefUtils.putBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", true);
                            PrefUtils.putBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);
                            PrefUtils.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                            PrefUtils.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                            PrefUtils.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                            PrefUtils.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                            PrefUtils.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                            PrefUtils.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);

                            // The ad is requested before finish; the toast uses the application
                            // context, so it still shows after the activity closes.
                            showInterstitial();
                            finish();
                            Toast.makeText(getApplicationContext(), "Set passcode successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // Both resets re-enter this watcher with an empty field, which fills
                            // no dot and skips the comparison, so a failed attempt never recurses
                            // into another check.
                            clearPin();
                            mPinCodeField.setText("");
                            // The whole keypad table shakes as the failure cue, and the user
                            // retries here without redoing the first step.
                            shakeKeypad();
                        }
                    }
                } catch (Exception e) {
                    // Exceptions, including from the ad or pref calls above, are logged and
                    // swallowed; the screen stays open.
                    Log.e(LOG_TAG, "" + e);
                }
            }
        });
    }

    /**
     * Fills only the dot for the new length; it relies on clearPin to empty all four dots whenever
     * the entry is reset.
     */
    public void updatePinDots(int pinLength) {
        if (pinLength == 1) {
            mPinCodeRound1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLength == 2) {
            mPinCodeRound2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLength == 3) {
            mPinCodeRound3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLength == 4) {
            mPinCodeRound4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Dots are emptied first, then the field; the setText re-enters the watcher with length 0.
     */
    public void clearPin() {
        mPinCodeRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        mPinCodeRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        mPinCodeRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        mPinCodeRound4.setBackgroundResource(R.drawable.pin_code_round_empty);

        mPinCodeField.setText("");

    }

    /**
     * The animation is loaded on every call and applied to the keypad table, not to the dots.
     */
    public void shakeKeypad() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        mEnterPinPad.startAnimation(shake);
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs, then an ad is requested and the activity finished; no lock
        // flags change.
        super.onBackPressed();
        showInterstitial();
        finish();
    }

    private void loadInterstitial() {

        // When isAdVisible is false nothing is created, and mInterstitialAd stays null.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // Create an ad.
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));

            // Load the ad.
            mInterstitialAd.loadAd(adRequest);

            // Both callbacks are empty, so the load result is seen only through isLoaded() in
            // showInterstitial.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }
    }

    // Counts launches and resets the counter once it reaches the splash interval
    private void updateLaunchCount() {
        // Counting runs only while the MitSplash counter is below 10; showInterstitial resets that
        // counter to 0 when an AdMob ad is shown and raises it by one per StartApp ad shown. The
        // Splash counter wraps to 0 on the launch after it equals splashInterval; otherwise splash
        // is disabled again and the counter goes up by one.
        if (RewardPrefs.getMitSplash(activity) < 10) {
            if (RewardPrefs.getSplash(activity) == RewardPrefs.splashInterval) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }
        }
    }


    // Falls back to StartApp ads when the AdMob interstitial is not loaded
    public void showInterstitial() {
        // Does nothing when isAdVisible is false, which also keeps it off the null
        // mInterstitialAd.
        if (getResources().getBoolean(R.bool.isAdVisible)) {

            if (mInterstitialAd.isLoaded()) {
                // When AdMob has an ad loaded, it is shown in both branches and MitSplash goes to
                // 0. RewardG is reset to 0 once it equals rewardInterval and is raised by one
                // otherwise.
                if (RewardPrefs.getRewardG(activity) == RewardPrefs.rewardInterval) {
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, 0);
                    mInterstitialAd.show();
                } else {
                    mInterstitialAd.show();
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, RewardPrefs.getRewardG(activity) + 1);
                }
            } else {
                // On the StartApp path, once the Reward counter equals rewardGInterval a rewarded
                // video is tried instead of a regular ad.
                if (RewardPrefs.getReward(activity) == RewardPrefs.rewardGInterval) {
                    showRewardedVideo();
                } else {
                    // Loading is asynchronous, and the ad is shown and the Reward and MitSplash
                    // counters raised only on receipt; a failed load changes no counter.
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

    /**
     * A new StartAppAd is made for each call in rewarded-video mode; the completion listener does
     * nothing.
     */
    private void showRewardedVideo() {
        final StartAppAd rewardedVideo = new StartAppAd(activity);
        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });
        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {

                rewardedVideo.showAd();
                // Resetting Reward to 0 sends the following calls back to regular StartApp ads. If
                // the video fails to load, Reward keeps its value, so the next call tries the
                // video again.
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }
}
