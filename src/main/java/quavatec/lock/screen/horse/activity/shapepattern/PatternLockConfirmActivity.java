/*
 * Second step of pattern setup: the user redraws the pattern received in the "STR_PATTERN" extra,
 * and on a case-insensitive match the pattern is saved, lock-type preferences are switched so only
 * the shape pattern lock is on, an ad is shown, and the screen closes. The same file runs ad
 * rotation between an AdMob interstitial and StartApp ads, with counters in RewardPrefs deciding
 * which one appears. Reset returns to PatternLockSetActivity to draw a new pattern.
 */
package quavatec.lock.screen.horse.activity.shapepattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import quavatec.lock.screen.horse.utils.Lock9View;
import quavatec.lock.screen.horse.utils.PrefUtils;

public class PatternLockConfirmActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = "ConfirmPatternActivity_";

	ImageView backgroundImage, backButton;
	TextView resetPatternText;
	Lock9View lockView;

	int screenWidth, screenHeight;

	BitmapHelper backgroundHelper;
	/**
	 * Pattern from the first step, compared against each drawing completed on lockView.
	 */
	String expectedPattern;

	Activity activity;
	AdRequest adRequest;
	InterstitialAd interstitialAd;

	StartAppAd startAppAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_pattern_lock_confirm);


		activity = this;
		// The StartApp SDK is initialised before the StartAppAd instance is constructed.
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		StartAppAd.disableSplash();
		startAppAd = new StartAppAd(this);
		updateAdCounter();

		// adRequest must exist before loadInterstitialAd, which passes it to loadAd.
		adRequest = new AdRequest.Builder().build();
		loadInterstitialAd();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		backgroundHelper = new BitmapHelper(this);

		initViews();
		setupPatternLock();
	}

	private void initViews()
	{
		backgroundImage = (ImageView) findViewById(R.id.img_PatternLockSet_Background);
		backButton = (ImageView) findViewById(R.id.btn_back);
		resetPatternText = (TextView) findViewById(R.id.txt_ResetPattern);
		lockView = (Lock9View) findViewById(R.id.lock_9_view);

		resetPatternText.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	private void setupPatternLock()
	{
		backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());

		try
		{
			PrefUtils.confirmingPattern = true;
			expectedPattern = getIntent().getStringExtra("STR_PATTERN");

			lockView.setCallBack(new Lock9View.PatternCallback()
			{
				@Override
				public void onPatternComplete(String pattern)
				{
					if (expectedPattern.equalsIgnoreCase(pattern))
					{
						// Exactly one lock style stays enabled: the general pin flag and the shape
						// pattern flag go true, every other style flag goes false, and the pattern
						// string itself is stored.
						PrefUtils.putBoolean(getApplicationContext(), "prf_set_pin", true);
						PrefUtils.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", true);
						PrefUtils.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
						PrefUtils.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
						PrefUtils.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
						PrefUtils.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
						PrefUtils.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
						PrefUtils.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
						PrefUtils.putString(getApplicationContext(), "prf_shape_pattern_style", pattern);

						// The ad is requested before finish so it can appear over the next screen.
						showAdIfReady();

						finish();
						Toast.makeText(getApplicationContext(), "Set Pattern Successfully ", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// On a mismatch the screen stays open and the user can draw again.
						Toast.makeText(getApplicationContext(), "Pattern not matched. Try again", Toast.LENGTH_SHORT).show();
					}
				}
			});

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back:
				showAdIfReady();
				finish();
				break;
			case R.id.txt_ResetPattern:
				// Reset starts a fresh set screen and closes this one, dropping expectedPattern.
				Intent intent = new Intent(getApplicationContext(), PatternLockSetActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		showAdIfReady();
		finish();
	}



	/**
	 * Only loads when the isAdVisible resource is true; the loaded ad is checked later through
	 * isLoaded in showAdIfReady.
	 */
	private void loadInterstitialAd() {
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

	// Advances the splash counter, resetting it once it reaches the interval
	private void updateAdCounter() {
		// Runs only while MitSplash is below 10; the splash counter goes 0, 1, … up to
		// splashInterval and is then set back to 0.
		if (RewardPrefs.getMitSplash(activity) < 10) {
			if (RewardPrefs.getSplash(activity) == RewardPrefs.splashInterval) {
				RewardPrefs.setSplash(activity, 0);
			} else {
				StartAppAd.disableSplash();
				RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
			}
		}
	}

	/**
	 * Order of choice: a loaded interstitial first, otherwise a rewarded video when the Reward
	 * counter equals rewardGInterval, otherwise a StartApp ad. Showing the interstitial sets
	 * MitSplash to 0 and either increments RewardG or wraps it to 0 at rewardInterval. A StartApp
	 * ad that arrives increments both Reward and MitSplash, so repeated fallbacks move Reward
	 * toward the rewarded-video case and MitSplash toward 10, which stops updateAdCounter.
	 */
	public void showAdIfReady() {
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
			} else if (RewardPrefs.getReward(activity) == RewardPrefs.rewardGInterval) {
				showRewardedAd();
			} else {
				startAppAd.loadAd(new AdEventListener() {
					@Override
					public void onReceiveAd(Ad ad) {
						startAppAd.showAd();
						RewardPrefs.setReward(activity, RewardPrefs.getReward(activity) + 1);
						RewardPrefs.setMitSplash(activity, RewardPrefs.getMitSplash(activity)+1);
					}

					@Override
					public void onFailedToReceiveAd(Ad ad) {

					}
				});
			}
		}
	}

	/**
	 * Sets Reward back to 0 only once a video has been received and shown; a failed load leaves
	 * the counter at rewardGInterval, so the next fallback tries a video again.
	 */
	private void showRewardedAd() {
		final StartAppAd rewardedAd = new StartAppAd(activity);
		rewardedAd.setVideoListener(new VideoListener() {
			@Override
			public void onVideoCompleted() {

			}
		});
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
