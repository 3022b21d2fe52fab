/*
 * Asks for the photo passcode a second time and, when it matches the code saved by
 * PhotoPasscodeActivity, switches the stored lock settings to the photo PIN lock. Digit clicks
 * append to a hidden EditText, and the match check runs inside onClick after every click, because
 * the text watcher here does nothing. On a mismatch the entry is cleared and the keypad shakes.
 * Leaving the screen by success, Cancel or Back goes through showInterstitial, which picks between
 * a loaded interstitial, a StartApp rewarded video and a plain StartApp ad, using counters kept in
 * RewardPrefs.
 */
package quavatec.lock.screen.horse.activity.photopasscode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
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
import quavatec.lock.screen.horse.utils.UriBitmapLoader;

/**
 * Handles clicks and touches for the keypad in the same way as the first-entry screen.
 */
public class PhotoPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Length at which onClick compares the entry with the saved code; it must equal the length the
     * first screen saves, or the two entries can never match.
     */
    public static final int PIN_LENGTH = 4;

    EditText passcodeEdit;
    TextView clearText, cancelText;
    private ImageView oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton, sevenButton, eightButton, nineButton, zeroButton;
    ImageView pinRound1, pinRound2, pinRound3, pinRound4;
    ImageView pinBackground;

    TableLayout padTableLayout;
    int screenWidth, screenHeight;
    Bitmap pressedBitmap, normalBitmap;
    int pressedPinShape, normalPinShape;
    BitmapHelper backgroundHelper;
    ThemeAssets shapeHelper;


    /**
     * Context for the ad objects and the RewardPrefs calls; it is set in onCreate before any ad
     * code runs.
     */
    Activity activity;
    AdRequest adRequest;
    /**
     * Created only when the isAdVisible flag is true; showInterstitial checks the same flag before
     * using it.
     */
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;

    /**
     * App identifier passed to StartAppSDK.init.
     */
    private static final String APPID = "YOUR_STARTAPP_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pass_code_confirm);

        // Must be assigned before the SDK init and the ad counter, which both read it.
        activity = this;

        // The SDK is initialised before the StartAppAd is created and before updateAdCounter reads
        // its counters.
        StartAppSDK.init(activity, APPID, true);
        StartAppAd.disableSplash();

        startAppAd = new StartAppAd(activity);

        // Advances the launch counters once each time this screen is created.
        updateAdCounter();

        // A single AdRequest is built here and used for the interstitial load.
        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        backgroundHelper = new BitmapHelper(this);
        shapeHelper = new ThemeAssets(this);


        // initViews must run before loadPinImages, which writes into the views it finds.
        initViews();

        loadPinImages();

    }

    private void initViews() {


        passcodeEdit = (EditText) findViewById(R.id.edt_PhotoPinConfirmPass);
        // The field stays hidden; the dots show progress instead.
        passcodeEdit.setVisibility(View.GONE);
        padTableLayout = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);
        clearText = (TextView) findViewById(R.id.txt_Clear);
        cancelText = (TextView) findViewById(R.id.txt_Cancel);
        oneButton = (ImageView) findViewById(R.id.one_button);
        twoButton = (ImageView) findViewById(R.id.two_button);
        threeButton = (ImageView) findViewById(R.id.three_button);
        fourButton = (ImageView) findViewById(R.id.four_button);
        fiveButton = (ImageView) findViewById(R.id.five_button);
        sixButton = (ImageView) findViewById(R.id.six_button);
        sevenButton = (ImageView) findViewById(R.id.seven_button);
        eightButton = (ImageView) findViewById(R.id.eight_button);
        nineButton = (ImageView) findViewById(R.id.nine_button);
        zeroButton = (ImageView) findViewById(R.id.zero_button);

        pinRound1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinRound2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinRound3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinRound4 = (ImageView) findViewById(R.id.pin_code_round4);

        pinBackground = (ImageView) findViewById(R.id.img_PinLockSet_Background);

        oneButton.setOnClickListener(this);
        oneButton.setOnTouchListener(this);
        twoButton.setOnClickListener(this);
        twoButton.setOnTouchListener(this);
        threeButton.setOnClickListener(this);
        threeButton.setOnTouchListener(this);
        fourButton.setOnClickListener(this);
        fourButton.setOnTouchListener(this);
        fiveButton.setOnClickListener(this);
        fiveButton.setOnTouchListener(this);
        sixButton.setOnClickListener(this);
        sixButton.setOnTouchListener(this);
        sevenButton.setOnClickListener(this);
        sevenButton.setOnTouchListener(this);
        eightButton.setOnClickListener(this);
        eightButton.setOnTouchListener(this);
        nineButton.setOnClickListener(this);
        nineButton.setOnTouchListener(this);
        zeroButton.setOnClickListener(this);
        zeroButton.setOnTouchListener(this);
        clearText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

    }

    private void loadPinImages() {

        pinBackground.setImageBitmap(backgroundHelper.getBackgroundBitmap());

        // The shape index defaults to 0 when none is saved; the saved photo URI is loaded and cut
        // to that shape's mask.
        normalPinShape = PrefUtils.getInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", 0);
        normalBitmap = BitmapHelper.maskBitmap(UriBitmapLoader.loadBitmap(Uri.parse(PrefUtils.getString(getApplicationContext(), "prf_selected_uri_normal_pin", ""))), shapeHelper.getPatternMask(normalPinShape));

        setPinImages(normalBitmap);

        pressedPinShape = PrefUtils.getInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", 0);
        pressedBitmap = BitmapHelper.maskBitmap(UriBitmapLoader.loadBitmap(Uri.parse(PrefUtils.getString(getApplicationContext(), "prf_selected_uri_pressed_pin", ""))), shapeHelper.getPatternMask(pressedPinShape));
        // Clears before the watcher is attached; the watcher is empty here anyway, so dot updates
        // are driven from onClick.
        clearPin();
        addPinTextWatcher();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.one_button:
                // Ignores taps once four digits are present.
                if (passcodeEdit.getText().length() < PIN_LENGTH) {
                    passcodeEdit.append("1");
                }
                break;
            case R.id.two_button:
                if (passcodeEdit.getText().length() < PIN_LENGTH) {
                    passcodeEdit.append("2");
                }
                break;
            case R.id.three_button:
                if (passcodeEdit.getText().length() < PIN_LENGTH) {
                    passcodeEdit.append("3");
                }
                break;
            case R.id.four_button:
                if (passcodeEdit.getText().length() < PIN_LENGTH) {
                    passcodeEdit.append("4");
                }
                break;
            case R.id.five_button:
                if (passcodeEdit.getText().length() < PIN_LENGTH) {
                    passcodeEdit.append("5");
                }
                break;
            case R.id.six_button:
                if (passcodeEdit.getText().length() < PIN_LENGTH) {
                    passcodeEdit.append("6");
                }
                break;
            case R.id.seven_button:
                if (passcodeEdit.getText().length() < PIN_LENGTH) {
                    passcodeEdit.append("7");
                }
                break;
            case R.id.eight_button:
                if (passcodeEdit.getText().length() < PIN_LENGTH) {
                    passcodeEdit.append("8");
                }
                break;
            case R.id.nine_button:
                if (passcodeEdit.getText().length() < PIN_LENGTH) {
                    passcodeEdit.append("9");
                }
                break;
            case R.id.zero_button:
                if (passcodeEdit.getText().length() < PIN_LENGTH) {
                    passcodeEdit.append("0");
                }
                break;
            case R.id.txt_Cancel:

                // Cancel shows an ad if one is available, then closes without changing any lock
                // setting.
                showInterstitial();
                finish();
                break;
            case R.id.txt_Clear:
                // Clear empties the dots and the field; the check below then sees length 0 and
                // does nothing.
                clearPin();
                break;

            default:
                break;
        }

        try {
            // Runs after every click, Clear and Cancel included; for example, after the third
            // digit the length is 3 and the third dot fills.
            updatePinDots(passcodeEdit.getText().length());
            // The entry is compared only once it reaches exactly four digits.
            if (passcodeEdit.getText().length() == PIN_LENGTH) {
                // Compares with the code the first screen stored under prf_set_photo_pin_code,
                // ignoring case.
                if (PrefUtils.getString(getApplicationContext(), "prf_set_photo_pin_code", "").equalsIgnoreCase(passcodeEdit.getText().toString())) {

                    // On a match, marks a PIN as set and the photo PIN as the active lock, and
                    // turns off every other lock-type flag so only one stays enabled.
                    PrefUtils.putBoolean(getApplicationContext(), "prf_set_pin", true);
                    PrefUtils.putBoolean(getApplicationContext(), "prf_pin_lock_photo", true);
                    PrefUtils.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                    PrefUtils.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                    PrefUtils.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                    PrefUtils.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                    PrefUtils.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                    PrefUtils.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);


                    // The ad is requested before finish; the toast uses the application context,
                    // so it does not depend on this closing activity.
                    showInterstitial();
                    finish();
                    Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();


                } else {

                    // A wrong code empties the dots and the field so the user starts over, then
                    // the keypad shakes.
                    clearPin();
                    passcodeEdit.setText("");
                    shakeError();

                }
            }
        } catch (Exception e) {
            // Any failure during the check or the preference writes is printed, and the screen
            // stays open.
            e.printStackTrace();
        }


    }

    /**
     * All three callbacks are empty; the dot updates and the match check run from onClick instead.
     */
    private void addPinTextWatcher() {
        passcodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The cast holds because only the ImageView digit keys register this listener.
        ImageView view = (ImageView) v;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                view.setImageBitmap(pressedBitmap);
                view.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                view.setImageBitmap(normalBitmap);
                view.invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        // Returns the activity's own touch result instead of consuming the event; when that result
        // is false the key still handles the touch, so onClick still fires.
        return super.onTouchEvent(event);
    }

    /**
     * Plays the shake animation on the whole keypad table to signal a mismatch.
     */
    public void shakeError() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        padTableLayout.startAnimation(shake);
    }

    private void setPinImages(Bitmap bitmap) {
        oneButton.setImageBitmap(bitmap);
        twoButton.setImageBitmap(bitmap);
        threeButton.setImageBitmap(bitmap);
        fourButton.setImageBitmap(bitmap);
        fiveButton.setImageBitmap(bitmap);
        sixButton.setImageBitmap(bitmap);
        sevenButton.setImageBitmap(bitmap);
        eightButton.setImageBitmap(bitmap);
        nineButton.setImageBitmap(bitmap);
        zeroButton.setImageBitmap(bitmap);
    }

    /**
     * Fills only the dot for the given length and relies on earlier calls for the lower dots;
     * lengths outside 1 to 4 change nothing.
     */
    public void updatePinDots(final int length) {

        if (length == 1) {
            pinRound1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            pinRound2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            pinRound3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            pinRound4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Resets all four dots to empty and empties the hidden field.
     */
    public void clearPin() {
        pinRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound4.setBackgroundResource(R.drawable.pin_code_round_empty);
        passcodeEdit.setText("");
    }

    @Override
    public void onBackPressed() {
        // Back shows an ad if one is available and closes without changing any lock setting.
        super.onBackPressed();
        showInterstitial();
        finish();

    }

    private void loadInterstitialAd() {
        // Loads only when the isAdVisible resource flag is true; otherwise interstitialAd stays
        // null, and showInterstitial checks the same flag before touching it.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            // Both listener callbacks are empty, so the load result is seen only later through
            // isLoaded().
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

    // Counts launches and resets the splash counter once it reaches its interval
    private void updateAdCounter() {

        // Works only while MitSplash is below 10; MitSplash rises with each StartApp ad shown and
        // resets with each interstitial. The splash counter then rises by one per screen creation
        // and wraps to 0 when it equals splashInterval, so with an interval of 3 it reads 0, 1, 2,
        // 3, 0.
        if (RewardPrefs.getMitSplash(activity) < 10) {

            if (RewardPrefs.getSplash(activity) == RewardPrefs.splashInterval) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }
        }

    }

    public void showInterstitial() {
        // Show the ad if it's ready
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // With a loaded interstitial the ad is shown and MitSplash is reset either way;
            // RewardG counts the interstitials shown and wraps to 0 when it equals rewardInterval,
            // so with an interval of 2 it reads 0, 1, 2, 0.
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

            } else if (RewardPrefs.getReward(activity) == RewardPrefs.rewardGInterval) {
                // With no interstitial ready, a rewarded video is tried once the Reward counter
                // equals rewardGInterval.
                showRewardedAd();
            } else {

                // Otherwise a StartApp ad is loaded and shown when it arrives; each one shown
                // raises Reward toward the rewarded-video threshold and also raises MitSplash. A
                // failed load shows nothing and changes no counter.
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

    private void showRewardedAd() {
        // The rewarded video uses its own StartAppAd instance, and its completion callback is
        // empty.
        final StartAppAd rewardedVideo = new StartAppAd(activity);
        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });
        // Reward resets to 0 only when a video actually arrives, so after a failed load the next
        // showInterstitial call without an interstitial tries the video again.
        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedVideo.showAd();
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }

}
