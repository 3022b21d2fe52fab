/*
 * Confirms a four-digit passcode on a full-screen keypad of ten shape-masked buttons. When the
 * entry matches the passcode passed in the launching intent, it stores the polygon shape PIN as
 * the only active lock type. onCreate sets up ads, reads the screen size and binds the layout
 * views, then builds the keypad, placing the photo views and the digit buttons at the same
 * per-digit margins. Digits collect in a hidden EditText; updatePinDots fills one indicator per
 * press and resetPin empties both. Every way out (success, cancel, back) calls showExitAd before
 * finish, and showExitAd picks among an interstitial, a rewarded video and a StartApp ad using
 * counters kept in RewardPrefs.
 */
package quavatec.lock.screen.horse.activity.polygonpasscode;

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

import quavatec.lock.screen.horse.MitUtils.RewardPrefs;
import quavatec.lock.screen.horse.MitUtils.bitmap.ThemeAssets;
import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.utils.BitmapHelper;
import quavatec.lock.screen.horse.utils.Constants;
import quavatec.lock.screen.horse.utils.PrefUtils;
import quavatec.lock.screen.horse.utils.UriBitmapLoader;

/**
 * Handles the Clear and Cancel taps itself through View.OnClickListener, while each digit key gets
 * its own anonymous listener.
 */
public class PolygonPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener
{

    private static final String TAG_PREFIX = "CirclePinLockActivity_";
    /**
     * Number of digits in a passcode; keypad input stops growing at this length, and the
     * comparison runs only when it is reached.
     */
    public static final int PIN_LENGTH = 4;
    RelativeLayout pinConfirmLayout;
    TextView clearText;
    TextView cancelText;
    /**
     * Hidden buffer for the typed digits; bindViews sets it GONE, so it is never shown and is only
     * read for its length and text.
     */
    EditText pinEditText;
    /**
     * Ten photo views, one per digit, sitting under the digit buttons at the same positions.
     */
    ImageView[] pinImageViews = new ImageView[10];
    /**
     * Ten keypad buttons; button k has view id k, which the click handler reads as the digit it
     * types.
     */
    ImageView[] numberButtons = new ImageView[10];
    ImageView backgroundImage;
    /**
     * Pixel size from the display metrics; the width picks the keypad layout table in
     * setupPinButtons.
     */
    int screenWidth, screenHeight;
    /**
     * Shape index read from preferences; it selects the mask, frames and hover drawable from
     * shapeThemeProvider.
     */
    int shapePosition;
    /**
     * Passcode from the first entry, passed in the "CirclePin" intent extra; the typed digits are
     * checked against it.
     */
    String passcode;
    ImageView pinDot1, pinDot2, pinDot3, pinDot4;
    BitmapHelper bitmapUtils;
    ThemeAssets shapeThemeProvider;


    Activity activity;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_polygon_passcode_confirm);

        // startapp ads
        activity = this;

        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();

        startAppAd = new StartAppAd(activity);
        // Updates the splash counter before any ad loads; see updateAdCounter.
        updateAdCounter();

        // admob ads
        adRequest = new AdRequest.Builder().build();
        // The interstitial is requested once here so it has time to load before showExitAd checks
        // isLoaded on exit.
        loadInterstitialAd();

        // The screen width must be known before setupPinButtons, which chooses button sizes and
        // margins from it.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        bitmapUtils = new BitmapHelper(this);
        shapeThemeProvider = new ThemeAssets(this);
        // Views are bound before setupPinButtons because it draws into backgroundImage, adds
        // children to pinConfirmLayout and appends to pinEditText.
        bindViews();

        setupPinButtons();
    }

    private void bindViews() {
        pinConfirmLayout = (RelativeLayout) findViewById(R.id.rel_circle_pin_confirm);
        pinEditText = (EditText) findViewById(R.id.edt_circle_pin_code);
        // The EditText only buffers digits; the four dots are the visible progress.
        pinEditText.setVisibility(View.GONE);
        clearText = (TextView) findViewById(R.id.txt_Clear);
        cancelText = (TextView) findViewById(R.id.txt_Cancel);
        backgroundImage = (ImageView) findViewById(R.id.img_PolygonPinLock_Background);

        clearText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        pinDot1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinDot2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinDot3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinDot4 = (ImageView) findViewById(R.id.pin_code_round4);
    }

    private void setupPinButtons() {

        {
            backgroundImage.setImageBitmap(bitmapUtils.getBackgroundBitmap());
            // Defaults to shape 0 when no shape has been saved.
            shapePosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);
        }



        passcode = getIntent().getStringExtra("CirclePin");
        //
        //START PIN IMAGE VIEWS
        //
        for (int i = 0; i < pinImageViews.length; i++) {
            pinImageViews[i] = new ImageView(this);
            pinImageViews[i].setId(i);
            pinImageViews[i].setTag(i);
            // 720 px wide screens
            if (screenWidth == 720) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(135, 135);
                params.setMargins(Constants.POLYGON_LEFT_720[i], Constants.POLYGON_TOP_720[i], 0, 0);
                pinImageViews[i].setLayoutParams(params);
            }
            // 1080 px wide screens
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(210, 210);
                params.setMargins(Constants.POLYGON_LEFT_1080[i], Constants.POLYGON_TOP_1080[i], 0, 0);
                pinImageViews[i].setLayoutParams(params);
            }
            // 540 px wide screens
            if (screenWidth == 540) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(75, 75);
                params.setMargins(Constants.POLYGON_LEFT_540[i], Constants.POLYGON_TOP_540[i], 0, 0);
                pinImageViews[i].setLayoutParams(params);
            }
            // Any other width, for example 1440, hands the 720 margin tables and the index to
            // Constants.scaledKeyParams to build the params.
            if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                pinImageViews[i].setLayoutParams(Constants.scaledKeyParams(screenWidth, Constants.POLYGON_LEFT_720, Constants.POLYGON_TOP_720, i));
            }
            // Photo views are added before the number buttons, so each button is drawn on top of
            // the photo at its position.
            pinConfirmLayout.addView(pinImageViews[i]);
        }
        // Stored photo URIs, where index j belongs to digit j; an empty array leaves all photo
        // views blank.
        String[] uriPathArray = loadStringArray("POLYGON_URI_PATH_ARRAY", getApplicationContext());
        if (uriPathArray.length > 0) {
            for (int j = 0; j < uriPathArray.length; j++) {
                // A null entry means no photo was saved for this slot, so the view is cleared
                // instead of loaded.
                if (uriPathArray[j] == null) {
                    pinImageViews[j].setImageBitmap(null);
                } else {
                    Bitmap bm = UriBitmapLoader.loadBitmap(Uri.parse(uriPathArray[j]));
                    // The photo is cut to the selected shape's mask so it fills the same outline
                    // as the button frame.
                    Bitmap mask = shapeThemeProvider.getHeartMask(shapePosition);
                    bm = BitmapHelper.maskBitmap(bm, mask);
                    pinImageViews[j].setImageBitmap(bm);
                }
            }
        }

        //
        //END PIN IMAGE VIEWS
        //
        for (int k = 0; k < numberButtons.length; k++) {
            numberButtons[k] = new ImageView(this);
            // getFrames returns the per-digit frame bitmaps for the shape; frame k goes on button
            // k, so the list needs at least ten entries.
            ArrayList<Bitmap> shapeFrames = shapeThemeProvider.getFrames(shapePosition);
            numberButtons[k].setImageBitmap(shapeFrames.get(k));
            numberButtons[k].setBackground(shapeThemeProvider.getShapeHoverDrawable(shapePosition));
            numberButtons[k].setId(k);
            numberButtons[k].setTag(k);
            numberButtons[k].setClickable(true);
            // 720 px wide screens
            if (screenWidth == 720) {
                RelativeLayout.LayoutParams numberButtonParams = new RelativeLayout.LayoutParams(135, 135);
                numberButtonParams.setMargins(Constants.POLYGON_LEFT_720[k], Constants.POLYGON_TOP_720[k], 0, 0);
                numberButtons[k].setLayoutParams(numberButtonParams);
            }
            // 1080 px wide screens
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams numberButtonParams = new RelativeLayout.LayoutParams(210, 210);
                numberButtonParams.setMargins(Constants.POLYGON_LEFT_1080[k], Constants.POLYGON_TOP_1080[k], 0, 0);
                numberButtons[k].setLayoutParams(numberButtonParams);
            }
            // 540 px wide screens
            if (screenWidth == 540) {
                RelativeLayout.LayoutParams numberButtonParams = new RelativeLayout.LayoutParams(75, 75);
                numberButtonParams.setMargins(Constants.POLYGON_LEFT_540[k], Constants.POLYGON_TOP_540[k], 0, 0);
                numberButtons[k].setLayoutParams(numberButtonParams);
            }
            if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                // Same fallback as the photo views, so each button lines up with its photo.
                numberButtons[k].setLayoutParams(Constants.scaledKeyParams(screenWidth, Constants.POLYGON_LEFT_720, Constants.POLYGON_TOP_720, k));
            }
            pinConfirmLayout.addView(numberButtons[k]);
            numberButtons[k].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view id equals the digit given by setId(k), so case n appends "n"; a
                    // press at full length leaves the text unchanged.
                    switch (v.getId()) {
                        case 0:
                            if (pinEditText.getText().length() < PIN_LENGTH) {
                                pinEditText.append("0");
                            }
                            break;
                        case 1:
                            if (pinEditText.getText().length() < PIN_LENGTH) {
                                pinEditText.append("1");
                            }
                            break;
                        case 2:
                            if (pinEditText.getText().length() < PIN_LENGTH) {
                                pinEditText.append("2");
                            }
                            break;
                        case 3:
                            if (pinEditText.getText().length() < PIN_LENGTH) {
                                pinEditText.append("3");
                            }
                            break;
                        case 4:
                            if (pinEditText.getText().length() < PIN_LENGTH) {
                                pinEditText.append("4");
                            }
                            break;
                        case 5:
                            if (pinEditText.getText().length() < PIN_LENGTH) {
                                pinEditText.append("5");
                            }
                            break;
                        case 6:
                            if (pinEditText.getText().length() < PIN_LENGTH) {
                                pinEditText.append("6");
                            }
                            break;
                        case 7:
                            if (pinEditText.getText().length() < PIN_LENGTH) {
                                pinEditText.append("7");
                            }
                            break;
                        case 8:
                            if (pinEditText.getText().length() < PIN_LENGTH) {
                                pinEditText.append("8");
                            }
                            break;
                        case 9:
                            if (pinEditText.getText().length() < PIN_LENGTH) {
                                pinEditText.append("9");
                            }
                            break;
                    }
                    // Runs on every press; at length four it sets the last dot again, which
                    // changes nothing.
                    updatePinDots(pinEditText.getText().length());
                    // The comparison runs only at exactly four digits. With passcode "1234",
                    // pressing 1, 2, 3 fills three dots and pressing 4 matches and saves; pressing
                    // 1, 2, 3, 5 fails and clears.
                    if (pinEditText.getText().length() == PIN_LENGTH) {
                        // equalsIgnoreCase acts like equals here because the typed text holds only
                        // digits.
                        if (passcode.equalsIgnoreCase(pinEditText.getText().toString())) {
                            // Marks a PIN as set and turns on the polygon shape PIN while
                            // switching off every other lock-type flag, so only one lock style
                            // stays enabled.
                            PrefUtils.putBoolean(getApplicationContext(), "prf_set_pin", true);

                            PrefUtils.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", true);

                            PrefUtils.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);

                            PrefUtils.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);

                            PrefUtils.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);

                            PrefUtils.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);

                            PrefUtils.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);

                            PrefUtils.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);


                            // The exit ad is triggered before finish, the same as on the cancel
                            // and back paths.
                            showExitAd();
                            finish();
                            Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // On a mismatch both the dots and the buffer are cleared so the user
                            // can retype from the start.
                            resetPin();
                            pinEditText.setText("");
                            Toast.makeText(getApplicationContext(), "Passcode not matched. Try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

    }

    /**
     * Rebuilds a string array saved as one size entry plus indexed entries in the "preferencename"
     * preferences file. For key "POLYGON_URI_PATH_ARRAY" with size 3, it reads
     * "POLYGON_URI_PATH_ARRAY_0" to "POLYGON_URI_PATH_ARRAY_2"; a missing size gives an empty
     * array, and a missing entry stays null.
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
     * Fills only the dot for the new length, so the row fills left to right as digits are added;
     * earlier dots stay filled from previous calls until resetPin.
     */
    public void updatePinDots(int pinLen) {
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
     * Empties all four dots and the digit buffer; used by Clear and after a failed match.
     */
    public void resetPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinEditText.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_Clear:
                resetPin();
                break;
            case R.id.txt_Cancel:
                showExitAd();
                finish();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showExitAd();
        finish();
    }

    /**
     * Creates and loads the interstitial only when the isAdVisible resource is true; otherwise
     * interstitialAd stays null, and showExitAd checks the same flag before touching it.
     */
    private void loadInterstitialAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            // Both listener callbacks are empty; whether an ad is ready is checked later through
            // isLoaded.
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
     * While the MitSplash count is below 10, the splash counter climbs by one on each open and
     * wraps to 0 when it reaches splashInterval; on the open where it wraps, StartAppAd.disableSplash is not
     * called again.
     */
    private void updateAdCounter() {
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
     * Chooses one exit ad: a loaded interstitial first, otherwise a rewarded video when the reward
     * counter has reached rewardInterval, otherwise a StartApp ad. Showing an interstitial resets
     * the MitSplash count to 0, while each StartApp fallback ad raises it by one, and that count
     * drives the splash check in updateAdCounter.
     */
    public void showExitAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // The rewardG counter climbs by one per interstitial shown and wraps to 0 on the
                // one shown when it equals rewardGInterval.
                if (RewardPrefs.getRewardG(activity) == RewardPrefs.rewardGInterval) {
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, RewardPrefs.getRewardG(activity) + 1);
                }
            } else if (RewardPrefs.getReward(activity) == RewardPrefs.rewardInterval) {
                showRewardedAd();
            } else {
                // The StartApp ad is shown only once it arrives; the counters change only on
                // success, so a failed load leaves them as they were.
                startAppAd.loadAd(new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        startAppAd.showAd();
                        // Each fallback ad shown moves the reward counter toward rewardInterval,
                        // after which the next exit without a loaded interstitial tries a rewarded
                        // video.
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

    /**
     * Loads a fresh StartApp rewarded video and shows it on arrival, resetting the reward counter
     * to 0 so later exits go back to the fallback ad. If loading fails, the counter stays at
     * rewardInterval and the next such exit tries again; the video completion callback is empty.
     */
    private void showRewardedAd() {
        final StartAppAd rewardedAd = new StartAppAd(activity);
        rewardedAd.setVideoListener(
                new VideoListener() {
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
