/*
 * Runs the second step of setting a keypad PIN: the user enters four digits again, and the watcher
 * compares them with the value saved under prf_set_pin_code by the first step. A match turns on
 * the button PIN lock flags, turns off several other lock-type flags, requests an ad and closes
 * the screen, while a mismatch empties the entry and shakes the keypad. onCreate initialises the
 * ad SDKs, may step a splash counter and requests an interstitial before building the views, so an
 * ad may be ready when Cancel, Back or success calls showInterstitialAd. Which ad is tried depends
 * on counters kept in RewardPrefs.
 */
package quavatec.lock.screen.horse.activity.buttonpasscode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.MitUtils.RewardPrefs;
import quavatec.lock.screen.horse.MitUtils.bitmap.ThemeAssets;
import quavatec.lock.screen.horse.utils.BitmapHelper;
import quavatec.lock.screen.horse.utils.PrefUtils;

public class PassCodeButtonConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Digits accepted before the entry is checked; the dot code handles exactly four dot views, so
     * changing this value also needs matching dots.
     */
    public static final int PIN_LENGTH = 4;
    TableLayout tableLayout;
    EditText passField;
    TextView cancelButton;
    TextView clearButton;
    ImageView pinRound1;
    ImageView pinRound2;
    ImageView pinRound3;
    ImageView pinRound4;
    ImageView backgroundImage;
    int screenWidth;
    int screenHeight;
    BitmapHelper backgroundProvider;
    ThemeAssets buttonBackgrounds;
    /**
     * Holds this activity for the ad and preference calls, including those made inside listener
     * callbacks.
     */
    Activity activity;
    /**
     * Built once in onCreate and reused by loadInterstitialAd.
     */
    AdRequest adRequest;
    /**
     * Created only when the isAdVisible resource is true; otherwise it stays null, and
     * showInterstitialAd, which checks the same flag first, never reads it.
     */
    InterstitialAd interstitialAd;
    /**
     * StartApp fallback used when the interstitial has not loaded.
     */
    StartAppAd startAppAd;
    private TextView oneButton;
    private TextView twoButton;
    private TextView threeButton;
    private TextView fourButton;
    private TextView fiveButton;
    private TextView sixButton;
    private TextView sevenButton;
    private TextView eightButton;
    private TextView nineButton;
    private TextView zeroButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_pass_code_button_confirm);

        // Must be set before the SDK and helper calls below, which all read activity.
        activity = this;

        // The StartApp SDK is initialised before the StartAppAd below is created.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);

        // May step the splash counter once each time this screen opens.
        updateAdCounter();

        adRequest = new AdRequest.Builder().build();
        // Requested early so it has time to load before showInterstitialAd checks isLoaded.
        loadInterstitialAd();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        backgroundProvider = new BitmapHelper(activity);
        buttonBackgrounds = new ThemeAssets(activity);

        findViews();
        setupViews();
    }

    private void findViews() {
        // Hidden field that collects the typed digits
        passField = (EditText) findViewById(R.id.edt_pass);
        // Kept GONE so it takes no direct input; the keypad's append calls in onClick are its only
        // source of digits.
        passField.setVisibility(View.GONE);
        tableLayout = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);

        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);

        oneButton = (TextView) findViewById(R.id.one_button);
        twoButton = (TextView) findViewById(R.id.two_button);
        threeButton = (TextView) findViewById(R.id.three_button);
        fourButton = (TextView) findViewById(R.id.four_button);
        fiveButton = (TextView) findViewById(R.id.five_button);
        sixButton = (TextView) findViewById(R.id.six_button);
        sevenButton = (TextView) findViewById(R.id.seven_button);
        eightButton = (TextView) findViewById(R.id.eight_button);
        nineButton = (TextView) findViewById(R.id.nine_button);
        zeroButton = (TextView) findViewById(R.id.zero_button);

        pinRound1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinRound2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinRound3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinRound4 = (ImageView) findViewById(R.id.pin_code_round4);

        // The confirm layout uses its own background view id.
        backgroundImage = (ImageView) findViewById(R.id.img_PinLockConfirm_Background);

        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);
        zeroButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void setupViews() {

        backgroundImage.setImageBitmap(backgroundProvider.getBackgroundBitmap());

        // Chosen style index, 0 if never saved; it selects each key's drawable and, through
        // applyButtonPosition, black text for style 6.
        int index = PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0);
        oneButton.setBackground(buttonBackgrounds.getButtonDrawable(index));
        twoButton.setBackground(buttonBackgrounds.getButtonDrawable(index));
        threeButton.setBackground(buttonBackgrounds.getButtonDrawable(index));
        fourButton.setBackground(buttonBackgrounds.getButtonDrawable(index));
        fiveButton.setBackground(buttonBackgrounds.getButtonDrawable(index));
        sixButton.setBackground(buttonBackgrounds.getButtonDrawable(index));
        sevenButton.setBackground(buttonBackgrounds.getButtonDrawable(index));
        eightButton.setBackground(buttonBackgrounds.getButtonDrawable(index));
        nineButton.setBackground(buttonBackgrounds.getButtonDrawable(index));
        zeroButton.setBackground(buttonBackgrounds.getButtonDrawable(index));

        applyButtonPosition(PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0));

        // Called before the watcher is attached, so this reset does not trigger a comparison.
        clearPin();

        addPinWatcher();
    }

    // Button style 6 gets black digit text
    private void applyButtonPosition(int position) {
        if (position == 6) {
                setButtonTextBlack();
        }
    }

    private void setButtonTextBlack() {

        oneButton.setTextColor(Color.BLACK);
        twoButton.setTextColor(Color.BLACK);
        threeButton.setTextColor(Color.BLACK);
        fourButton.setTextColor(Color.BLACK);
        fiveButton.setTextColor(Color.BLACK);
        sixButton.setTextColor(Color.BLACK);
        sevenButton.setTextColor(Color.BLACK);
        eightButton.setTextColor(Color.BLACK);
        nineButton.setTextColor(Color.BLACK);
        zeroButton.setTextColor(Color.BLACK);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_button:
                // Accepts a digit only while fewer than four are entered; the fourth triggers the
                // comparison in the watcher, which empties the field on a mismatch so typing can
                // start over.
                if (passField.getText().length() < PIN_LENGTH)
                    passField.append(oneButton.getText());

                break;
            case R.id.two_button:
                if (passField.getText().length() < PIN_LENGTH)
                    passField.append(twoButton.getText());

                break;
            case R.id.three_button:
                if (passField.getText().length() < PIN_LENGTH)
                    passField.append(threeButton.getText());

                break;
            case R.id.four_button:
                if (passField.getText().length() < PIN_LENGTH)
                    passField.append(fourButton.getText());

                break;
            case R.id.five_button:
                if (passField.getText().length() < PIN_LENGTH)
                    passField.append(fiveButton.getText());

                break;
            case R.id.six_button:
                if (passField.getText().length() < PIN_LENGTH)
                    passField.append(sixButton.getText());

                break;
            case R.id.seven_button:
                if (passField.getText().length() < PIN_LENGTH)
                    passField.append(sevenButton.getText());

                break;
            case R.id.eight_button:
                if (passField.getText().length() < PIN_LENGTH)
                    passField.append(eightButton.getText());

                break;
            case R.id.nine_button:
                if (passField.getText().length() < PIN_LENGTH)
                    passField.append(nineButton.getText());
                break;
            case R.id.zero_button:
                if (passField.getText().length() < PIN_LENGTH)
                    passField.append(zeroButton.getText());
                break;

            case R.id.txt_Cancel:
                // Cancel requests an ad, then closes the screen without changing any lock setting.
                showInterstitialAd();
                finish();
                break;
            case R.id.txt_Clear:
                clearPin();
                break;
        }
    }

    private void addPinWatcher() {
        passField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Fills only the dot for the new length; on a mismatch the dots are reset by
                    // clearPin, not here.
                    updatePinDots(passField.getText().length());

                    if (passField.getText().length() == PIN_LENGTH) {

                        // The empty default can never equal a four-digit entry, so confirmation
                        // fails until the first step has saved a PIN.
                        String storedPin = PrefUtils.getString(getApplicationContext(), "prf_set_pin_code", "");

                        // Matching PIN: enable the button PIN lock and turn off every other lock type
                        if (storedPin.equalsIgnoreCase(passField.getText().toString())) {

                            PrefUtils.putBoolean(activity, "prf_set_pin", true);
                            PrefUtils.putBoolean(activity, "prf_set_regular_pin_lock", true);
                            PrefUtils.putBoolean(activity, "prf_is_set_button_pin_lock", true);
                            PrefUtils.putBoolean(activity, "prf_is_set_shape_pin_lock", false);
                            PrefUtils.putBoolean(activity, "prf_set_photo_pattern_lock", false);
                            PrefUtils.putBoolean(activity, "prf_set_round_shape_pin_lock", false);
                            PrefUtils.putBoolean(activity, "prf_set_polygon_shape_pin_lock", false);
                            PrefUtils.putBoolean(activity, "prf_set_shape_pattern_lock", false);
                            PrefUtils.putBoolean(activity, "prf_set_button_pattern_lock", false);
                            PrefUtils.putBoolean(activity, "prf_pin_lock_photo", false);

                            showInterstitialAd();

                            finish();

                            // The toast uses the application context, so it does not depend on
                            // this activity, which has just been finished.
                            Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // clearPin empties the field from inside this callback, which calls
                            // the watcher again with length 0; that nested call fills no dot and
                            // skips the comparison.
                            clearPin();
                            passField.setText("");
                            // The shake on the keypad table is the only sign of a mismatch; no
                            // message is shown.
                            showError();
                        }
                    }

                } catch (Exception ex) {
                    // Any failure during the check is only printed; the entry stays as it was.
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Example: after the third digit this is called with 3 and fills pinRound3, while dots 1 and 2
     * stay full from earlier calls.
     */
    public void updatePinDots(int length) {
        if (length == 1) {
            this.pinRound1.setBackgroundResource(R.drawable.pin_code_round_full);

        } else if (length == 2) {
            this.pinRound2.setBackgroundResource(R.drawable.pin_code_round_full);

        } else if (length == 3) {
            this.pinRound3.setBackgroundResource(R.drawable.pin_code_round_full);

        } else if (length == 4) {
            this.pinRound4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Resets the dots before emptying the field, so the nested watcher call sees empty dots and
     * length 0.
     */
    public void clearPin() {
        this.pinRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        this.pinRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        this.pinRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        this.pinRound4.setBackgroundResource(R.drawable.pin_code_round_empty);
        this.passField.setText("");
    }

    public void showError() {
        // Plays the shake animation resource on the whole keypad table.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        this.tableLayout.startAnimation(shake);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also requests an ad before the screen closes, and changes no lock setting.
        showInterstitialAd();
        finish();
    }

    private void loadInterstitialAd() {
        // When the isAdVisible boolean resource is false, no interstitial is created or requested
        // here.
        boolean isAdVisible = activity.getResources().getBoolean(R.bool.isAdVisible);
        if (isAdVisible) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(activity.getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            // The listener is attached after loadAd and both callbacks are empty, so the load
            // result is only seen later through isLoaded.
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
        // Only while the MitSplash counter is below 10 does the splash counter cycle: it rises by
        // one per opening and resets to 0 once it equals splashInterval, so with an interval of 3
        // it would run 0, 1, 2, 3, 0.
        if (RewardPrefs.getMitSplash(activity) < 10) {
            if (RewardPrefs.getSplash(activity) == RewardPrefs.splashInterval) {
                RewardPrefs.setSplash(activity,0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }
        }
    }

    // Shows the AdMob interstitial if loaded, otherwise falls back to StartApp ads
    public void showInterstitialAd() {
        boolean isAdVisible = activity.getResources().getBoolean(R.bool.isAdVisible);
        if (isAdVisible) {
            if (interstitialAd.isLoaded()) {
                // Both branches show the loaded interstitial and zero MitSplash; RewardG rises by
                // one per showing and drops back to 0 on the showing where it already equals
                // rewardInterval.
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
                // Without a loaded interstitial, a rewarded video is tried once the Reward counter
                // equals rewardGInterval; otherwise a regular StartApp ad is loaded.
                if (RewardPrefs.getReward(activity) == RewardPrefs.rewardGInterval) {
                    showRewardedAd();
                } else {
                    // The ad is shown and the Reward and MitSplash counters rise only when it
                    // arrives; a failed load changes no counter.
                    startAppAd.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            RewardPrefs.setReward(activity,RewardPrefs.getReward(activity) + 1);
                            RewardPrefs.setMitSplash(activity,RewardPrefs.getMitSplash(activity) + 1);
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {

                        }
                    });
                }
            }
        }
    }


    private void showRewardedAd() {
        // A new StartAppAd is made for each rewarded attempt, and the Reward counter is reset to 0
        // only when the video arrives, so a failed load leaves it at rewardGInterval and the next
        // fallback tries a rewarded video again.
        final StartAppAd rewardAd = new StartAppAd(activity);
        rewardAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        rewardAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardAd.showAd();
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });
    }
}
