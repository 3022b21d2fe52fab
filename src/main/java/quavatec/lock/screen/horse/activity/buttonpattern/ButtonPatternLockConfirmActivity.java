/*
 * Second step of setting a button-pattern lock: the user redraws the pattern passed in as
 * STR_PATTERN, and on a case-insensitive match the pattern is saved, the button-pattern flag is
 * set and the other lock-type flags are cleared. onCreate initialises StartApp and, when the
 * isAdVisible resource is true, loads an AdMob interstitial. showAd runs when the screen is left
 * through a match, the back arrow or the system back key, and counters kept in RewardPrefs choose
 * between the interstitial, a StartApp rewarded video and a regular StartApp ad. Reset sends the
 * user back to ButtonPatternSetActivity to draw a new pattern.
 */
package quavatec.lock.screen.horse.activity.buttonpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import quavatec.lock.screen.horse.MitUtils.RewardPrefs;
import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.utils.Button9LockView;
import quavatec.lock.screen.horse.utils.BitmapHelper;
import quavatec.lock.screen.horse.utils.PrefUtils;

public class ButtonPatternLockConfirmActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView backgroundImage, backButton;
    Button9LockView patternView;
    TextView resetPatternButton;
    Activity activity;
    int screenWidth, screenHeight;
    BitmapHelper bitmapHelper;
    /**
     * The pattern drawn on the previous screen; each newly drawn pattern is compared against it.
     */
    String expectedPattern;
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;
    /**
     * Built once in onCreate and reused by loadInterstitial.
     */
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_button_pattern_lock_confirm);
        activity = this;

        // StartApp must be initialised before the StartAppAd ad object is created below.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);

        updateAdCounter();
        // Must be built before loadInterstitial, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();
        loadInterstitial();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        bitmapHelper = new BitmapHelper(this);
        // bindViews fills the view fields that setupPatternView uses, so it must come first.
        bindViews();
        setupPatternView();

    }

    private void bindViews() {
        backgroundImage = (ImageView) findViewById(R.id.img_ButtonPatternLockSet_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        resetPatternButton = (TextView) findViewById(R.id.txt_ButtonResetPattern);
        patternView = (Button9LockView) findViewById(R.id.lock_9_view);

        resetPatternButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPatternView() {
        backgroundImage.setImageBitmap(bitmapHelper.getBackgroundBitmap());
        try {
            // Static flag on PrefUtils, set each time this screen is created.
            PrefUtils.isButtonPatternConfirm = true;
            // If STR_PATTERN is missing, expectedPattern is null and the first drawn pattern throws
            // inside the callback, outside this try block.
            expectedPattern = getIntent().getStringExtra("STR_PATTERN");
            patternView.setCallBack(new Button9LockView.PatternCallback() {
                @Override
                public void onPattern(String pattern) {
                    // Matching ignores case; on a mismatch only a toast is shown and the view
                    // stays open for another try.
                    if (expectedPattern.equalsIgnoreCase(pattern)) {
                        // Make the button pattern the only active lock type
                        PrefUtils.putBoolean(getApplicationContext(), "prf_set_pin", true);
                        PrefUtils.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", true);
                        PrefUtils.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                        PrefUtils.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                        PrefUtils.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                        PrefUtils.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                        PrefUtils.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                        PrefUtils.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                        // The drawn string itself is stored as the button pattern.
                        PrefUtils.putString(getApplicationContext(), "prf_button_pattern_style", pattern);
                        // The ad is requested before finish so it starts while this activity is
                        // still running.
                        showAd();
                        finish();
                        Toast.makeText(getApplicationContext(), "Set pattern successfully ", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Pattern not matched. Try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                showAd();
                finish();
                break;
            case R.id.txt_ButtonResetPattern:
                // Reset writes no preferences; the pattern to confirm is dropped and the user
                // starts again.
                startActivity(new Intent(getApplicationContext(), ButtonPatternSetActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAd();
        finish();
    }

    private void loadInterstitial() {
        // No interstitial object is created when isAdVisible is false; showAd checks the same flag
        // first, so interstitialAd is only read when it exists.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            // Both callbacks are empty, so a failed load only leaves isLoaded false and showAd
            // falls back to StartApp.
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
        // While fewer than 10 StartApp ads have been shown, the counter counts up to
        // splashInterval and then wraps to 0. On the wrap call StartAppAd.disableSplash() is skipped.
        if (RewardPrefs.getMitSplash(this.activity) < 10) {
            // With splashInterval at N, calls step the counter 0, 1, … N and the next call resets
            // it to 0; once MitSplash reaches 10 the counter is left alone.
            if (RewardPrefs.getSplash(this.activity) == RewardPrefs.splashInterval) {
                RewardPrefs.setSplash(this.activity, 0);
                return;
            }
            StartAppAd.disableSplash();
            RewardPrefs.setSplash(this.activity, RewardPrefs.getSplash(this.activity) + 1);
        }
    }

    // Shows the interstitial if it is loaded, otherwise falls back to a StartApp ad
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // Both branches show the interstitial and reset MitSplash to 0; they differ only
                // in that RewardG wraps to 0 at rewardInterval and is otherwise incremented.
                if (RewardPrefs.getRewardG(this.activity) == RewardPrefs.rewardInterval) {
                    RewardPrefs.setMitSplash(this.activity, 0);
                    RewardPrefs.setRewardG(this.activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    RewardPrefs.setMitSplash(this.activity, 0);
                    RewardPrefs.setRewardG(this.activity, RewardPrefs.getRewardG(this.activity) + 1);
                }
            } else if (RewardPrefs.getReward(this.activity) == RewardPrefs.rewardGInterval) {
                showRewardedAd();
            } else {
                startAppAd.loadAd(new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        startAppAd.showAd();
                        // The counters go up only when an ad is received; a failed load leaves
                        // them unchanged.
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
        // A new StartAppAd is created for each rewarded request rather than reusing startAppAd.
        final StartAppAd rewardedAd = new StartAppAd(this.activity);
        rewardedAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });
        rewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedAd.showAd();
                // Resetting Reward to 0 sends the following fallbacks back to regular ads until
                // the counter climbs to rewardGInterval again.
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }
}
