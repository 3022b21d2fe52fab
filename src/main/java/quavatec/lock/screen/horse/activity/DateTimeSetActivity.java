/*
 * Settings screen for the date/time display: a switch saves an on/off flag, and a font dialog and
 * a color picker save their choices through PrefUtils. Back navigation shows an ad before the
 * screen closes. onCreate sets up the StartApp SDK, updates the splash counter, builds one
 * AdRequest, binds the views, syncs the switch and loads ads. That order matters because
 * setupSwitch and loadAds use the views and the request created before them. Both setupSwitch and
 * onResume fill in default color and font values.
 */
package quavatec.lock.screen.horse.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.a.b;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.MitUtils.RewardPrefs;
import quavatec.lock.screen.horse.adapter.FontListAdapter;
import quavatec.lock.screen.horse.utils.Constants;
import quavatec.lock.screen.horse.utils.PrefUtils;

public class DateTimeSetActivity extends AppCompatActivity implements View.OnClickListener {

	RelativeLayout dateTimeFontRow, colorRow;
	ImageView backButton, colorPreview;
	private SwitchCompat lockSwitch = null;
	private TextView statusText;
	NativeExpressAdView adView;
	AdRequest adRequest;
	InterstitialAd interstitialAd;
	Activity activity;
	StartAppAd startAppAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_date_time_theme_set);
		// Kept so ad callbacks and RewardPrefs calls have an Activity reference.
		activity = DateTimeSetActivity.this;

		StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
		StartAppAd.disableSplash();
		startAppAd = new StartAppAd(activity);
		// Must run after activity is set, since every RewardPrefs call goes through it.
		updateAdCounter();
		// One request object is shared by the native ad and the interstitial in loadAds.
		adRequest = new AdRequest.Builder().build();
		initViews();
		setupSwitch();
		loadAds();
	}

	public void initViews(){
		adView = (NativeExpressAdView) findViewById(R.id.native_adsview);
		dateTimeFontRow = (RelativeLayout)findViewById(R.id.rel_DateTimeFont);
		lockSwitch = (SwitchCompat) findViewById(R.id.switch_LockDateTime);
		statusText = (TextView) findViewById(R.id.txt_DateTimeLockStatus);
		colorRow = (RelativeLayout)findViewById(R.id.rel_SetColor);
		colorPreview = (ImageView)findViewById(R.id.img_SelColor);
		backButton = (ImageView)findViewById(R.id.btn_back);
		
		dateTimeFontRow.setOnClickListener(this);
		colorRow.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	/**
	 * The checked state is set before the listener is attached, so restoring the saved value does
	 * not fire a write back to the preference.
	 */
	public void setupSwitch(){

		if(PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_datetime", false)){
			lockSwitch.setChecked(true);
			statusText.setText("Current Status : ON");
		}else{
			lockSwitch.setChecked(false);
			statusText.setText("Current Status : OFF");
		}

		lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {



				if(isChecked){
					PrefUtils.putBoolean(getApplicationContext(), "prf_is_set_datetime", true);
					statusText.setText("Current Status : ON");
				}else{
					PrefUtils.putBoolean(getApplicationContext(), "prf_is_set_datetime", false);
					statusText.setText("Current Status : OFF");
				}
			}
		});

		// Applies the color and font defaults at startup; onResume repeats this on every return to
		// the screen.
		applyColor();
		ensureDefaultFont();



	}


	@Override
	public void onClick(View v) {
		// The back button shows an ad if one can be shown, then closes the screen, the same as
		// onBackPressed.
		switch (v.getId()) {
		case R.id.rel_DateTimeFont:

			showFontDialog();
			break;
		case R.id.rel_SetColor:
			showColorPicker();
			break;
		case R.id.btn_back:
			showAd();
			finish();
			break;
		default:
			break;
		}
	}




	/**
	 * Stores the font by name from Constants.fontNames at the clicked position. This only works
	 * because the adapter is built from that same array, so positions line up.
	 */
	private void showFontDialog() {
		try {
			final Dialog dialog = new Dialog(DateTimeSetActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dlg_sel_font);

			ListView lv = (ListView) dialog.findViewById(R.id.lvFont);
			FontListAdapter adapter = new FontListAdapter(DateTimeSetActivity.this,Constants.fontNames);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent,View v,int position, long id)
				{

					PrefUtils.putString(getApplicationContext(),"prf_set_date_font_name", Constants.fontNames[position]);
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the picker preset to the stored color, which is 0 if never set. Only the OK handler
	 * saves the choice and then calls applyColor to refresh the preview. The other two handlers
	 * are empty.
	 */
	public void showColorPicker(){
		try {

			b
					.a(this)
					.a("Choose color").a(PrefUtils.getInt(getApplicationContext(), "prf_set_color_code", 0))
					.a(ColorPickerView.a_2.FLOWER)
					.b(12)
					.a(false)
					.a(new com.flask.colorpicker.d() {
						@Override
						public void a(int selectedColor) {

						}
					}).a("OK", new com.flask.colorpicker.a.a_2() {
				@Override
				public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
					PrefUtils.putInt(getApplicationContext(), "prf_set_color_code", selectedColor);
					applyColor();
				}
			}).a("Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface d, int which) {
				}
			}).d().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Treats a stored 0 as unset and replaces it with white, so a picked value of 0 (fully
	 * transparent black) also becomes white. Example: on first launch it reads 0, writes
	 * Color.WHITE, and the preview shows white.
	 */
	public void applyColor(){
		try {
			if(PrefUtils.getInt(getApplicationContext(), "prf_set_color_code", 0)==0){
				PrefUtils.putInt(getApplicationContext(), "prf_set_color_code", Color.WHITE);
			}

			colorPreview.setBackgroundColor(PrefUtils.getInt(getApplicationContext(), "prf_set_color_code", 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		applyColor();
		ensureDefaultFont();


	}

	/**
	 * An empty stored name counts as unset and is replaced with the first entry of
	 * Constants.fontNames.
	 */
	private void ensureDefaultFont() {
		try {
			if (PrefUtils.getString(getApplicationContext(), "prf_set_date_font_name", "").equals("")) {
				PrefUtils.putString(getApplicationContext(), "prf_set_date_font_name", Constants.fontNames[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows an ad, if one can be shown, before leaving the screen.
	 */
	@Override
	public void onBackPressed() {
		showAd();
		super.onBackPressed();
		finish();
	}

	/**
	 * When the isAdVisible resource is false it does nothing and interstitialAd stays null; showAd
	 * checks the same flag before using it. The native view is hidden on failure and shown on
	 * load. The interstitial listeners are empty, so showAd checks isLoaded itself.
	 */
	private void loadAds() {
		if (getResources().getBoolean(
				R.bool.isAdVisible)) {
			adView.loadAd(adRequest);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					adView.setVisibility(View.GONE);
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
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

	/**
	 * Runs only while the MitSplash counter is below 10. The splash counter resets to 0 once it
	 * equals splashInterval and is otherwise incremented. For example, if splashInterval were 3,
	 * it would go 0, 1, 2, 3 and then back to 0.
	 */
	private void updateAdCounter() {
		if (RewardPrefs.getMitSplash(activity) < 10) {
			if (RewardPrefs.getSplash(activity) == RewardPrefs.splashInterval) {
				RewardPrefs.setSplash(activity, 0);
			} else {
				StartAppAd.disableSplash();
				RewardPrefs.setSplash(activity,
						RewardPrefs.getSplash(activity) + 1);
			}
		}
	}

	/**
	 * A loaded interstitial is always shown and resets MitSplash. RewardG counts these shows and
	 * restarts at 0 when it equals rewardInterval. If none is loaded, the StartApp path runs
	 * instead: a rewarded video when Reward equals rewardGInterval, otherwise a regular ad.
	 */
	public void showAd() {
		if (getResources().getBoolean(
				R.bool.isAdVisible)) {
			if (interstitialAd.isLoaded()) {
				if (RewardPrefs.getRewardG(activity) == RewardPrefs.rewardInterval) {
					RewardPrefs.setMitSplash(activity, 0);
					RewardPrefs.setRewardG(activity, 0);
					interstitialAd.show();
				} else {
					interstitialAd.show();
					RewardPrefs.setMitSplash(activity, 0);
					RewardPrefs.setRewardG(activity,
							RewardPrefs.getRewardG(activity) + 1);
				}
			} else {
				if (RewardPrefs.getReward(activity) == RewardPrefs.rewardGInterval) {
					showRewardedVideo();
				} else {
					// Reward and MitSplash advance only when an ad is actually received; a failed
					// load changes neither.
					startAppAd.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
						@Override
						public void onReceiveAd(final com.startapp.android.publish.adsCommon.Ad ad) {
							startAppAd.showAd();
							RewardPrefs.setReward(activity,RewardPrefs.getReward(activity) + 1);
							RewardPrefs.setMitSplash(activity, RewardPrefs.getMitSplash(activity) + 1);
						}

						@Override
						public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {

						}
					});
				}
			}
		}
	}

	/**
	 * A new StartAppAd is made for each rewarded video. When one is received it is shown and
	 * Reward resets to 0, so later showAd calls go back to regular ads. The completion listener is
	 * empty.
	 */
	private void showRewardedVideo() {
		final StartAppAd rewardedVideoAd = new StartAppAd(activity);
		rewardedVideoAd.setVideoListener(new VideoListener() {
			@Override
			public void onVideoCompleted() {
			}
		});
		rewardedVideoAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
			@Override
			public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
				rewardedVideoAd.showAd();
				RewardPrefs.setReward(activity, 0);
			}

			@Override
			public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
			}
		});
	}
}
