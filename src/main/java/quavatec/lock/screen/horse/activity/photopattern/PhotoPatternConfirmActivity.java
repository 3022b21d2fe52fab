/*
 * Second step of setting the photo pattern. It takes the pattern drawn in PhotoPatternLockActivity
 * from the "STR_PATTERN" extra and waits for the user to draw it again. On a match it writes
 * preference flags that mark the photo pattern lock as set and every other listed lock style as
 * unset, stores the pattern string and leaves through showAd and finish. Ads are loaded in
 * onCreate: an interstitial when R.bool.isAdVisible is true, plus a StartApp fallback and counters
 * kept in RewardPrefs. Reset starts the first-draw screen again.
 */
package quavatec.lock.screen.horse.activity.photopattern;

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
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import quavatec.lock.screen.horse.MitUtils.RewardPrefs;
import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.utils.BitmapHelper;
import quavatec.lock.screen.horse.utils.PhotoLock9View;
import quavatec.lock.screen.horse.utils.PrefUtils;

public class PhotoPatternConfirmActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Pattern from the first draw, compared ignoring case against each new drawing.
     */
    String expectedPattern;
    TextView resetPatternButton;
    PhotoLock9View patternView;
    ImageView backgroundImage;
    ImageView backButton;
    BitmapHelper backgroundHelper;
    int screenWidth, screenHeight;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    StartAppAd startAppAd;
    Activity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pattern_confirm);
        // activity must be assigned before updateAdCounter and loadInterstitial, because both pass
        // it to RewardPrefs or the ad objects.
        activity = this;

        StartAppSDK.init(PhotoPatternConfirmActivity.this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();

        startAppAd = new StartAppAd(this);

        updateAdCounter();
        // The request is built before loadInterstitial, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();
        loadInterstitial();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        backgroundHelper = new BitmapHelper(this);
        initViews();
        setupPattern();
    }

    private void initViews() {
        backgroundImage = (ImageView) findViewById(R.id.img_PhotoPatternLockSet_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        resetPatternButton = (TextView) findViewById(R.id.txt_PhotoResetPattern);
        patternView = (PhotoLock9View) findViewById(R.id.lock_9_view);

        resetPatternButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPattern() {
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());

        try {
            // This static flag is raised before the callback is attached and is not cleared
            // anywhere in this activity.
            PrefUtils.isSettingPattern = true;
            expectedPattern = getIntent().getStringExtra("STR_PATTERN");

            patternView.setCallBack(new PhotoLock9View.PatternCallback() {
                @Override
                public void onPatternDrawn(String pattern) {


                    // A drawing that does not match only shows a toast, so the user can keep
                    // trying without leaving the screen.
                    if (expectedPattern.equalsIgnoreCase(pattern)) {
                        // Turns on the photo pattern lock and turns off each other listed lock
                        // type, so only this style is marked as set.
                        PrefUtils.putBoolean(getApplicationContext(), "prf_set_pin", true);

                        PrefUtils.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", true);
                        PrefUtils.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                        PrefUtils.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                        PrefUtils.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                        PrefUtils.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                        PrefUtils.putBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", false);
                        PrefUtils.putBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);
                        PrefUtils.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                        PrefUtils.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);


                        // The confirmed pattern string is stored under the key the lock style
                        // reads.
                        PrefUtils.putString(getApplicationContext(), "prf_photo_pattern_style", pattern);


                        // showAd is called before finish, while the activity still exists to host
                        // the ad.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                showAd();
                finish();
                break;
            case R.id.txt_PhotoResetPattern:
                // Returns to the first-draw screen and closes this one, so both patterns are drawn
                // anew.
                startActivity(new Intent(getApplicationContext(), PhotoPatternLockActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes the activity, and showAd still runs after it.
        showAd();
        finish();
    }

    /*
Admob Ad
 */
    private void loadInterstitial() {
        // interstitialAd is created only when isAdVisible is true. showAd checks the same flag
        // before touching it, so it is never read as null.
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
        // The splash counter cycles only while the MitSplash count is below 10. It resets to 0
        // when it equals splashInterval and otherwise grows by one, with the splash disabled.
        if (RewardPrefs.getMitSplash(activity) < 10) {
            if (RewardPrefs.getSplash(activity) == RewardPrefs.splashInterval) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }
        }
    }

    public void showAd() {

        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // A loaded interstitial is shown whether or not RewardG equals rewardInterval. That
            // comparison only decides whether RewardG resets to 0 or grows by one, and MitSplash
            // is set to 0 in both cases.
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
                // When no interstitial is ready, a Reward count equal to rewardGInterval switches
                // to a rewarded video. Otherwise a standard StartApp ad loads and, once shown,
                // raises both Reward and MitSplash by one.
                if (RewardPrefs.getReward(activity) == RewardPrefs.rewardGInterval) {

                    showRewardedAd();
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

    private void showRewardedAd() {
        // A new StartAppAd is made on each call, and the video listener does nothing on
        // completion.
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
                // Resetting Reward to 0 after the video makes the next fallbacks use standard ads
                // until the count reaches rewardGInterval again.
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }

}
