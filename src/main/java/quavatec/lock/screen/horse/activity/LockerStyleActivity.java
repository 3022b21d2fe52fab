/*
 * Full-screen chooser between two lock-screen styles. Tapping the default layout or the frame
 * layout writes both style flags so that exactly one is true, then opens
 * SlideLockWithFrameSetActivity to continue setup. A native ad is requested only when the
 * isAdVisible resource flag is set, and its view is shown or hidden from the load callbacks. The
 * back button and the system back key both close the screen.
 */
package quavatec.lock.screen.horse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.utils.PrefUtils;

public class LockerStyleActivity extends AppCompatActivity implements View.OnClickListener {
    Activity activity;

    NativeExpressAdView nativeAdView;
    AdRequest adRequest;
    RelativeLayout frameLockLayout, defaultLockLayout;
    ImageView backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_locker_style);
        activity = LockerStyleActivity.this;

        // The request is built before loadAds runs, because loadAds passes it straight to the
        // native ad view.
        adRequest = new AdRequest.Builder().build();
        initViews();
        loadAds();
    }

    private void initViews() {
        nativeAdView = (NativeExpressAdView) findViewById(R.id.native_adsview);
        defaultLockLayout = (RelativeLayout) findViewById(R.id.rel_DefaultLockScreen);
        frameLockLayout = (RelativeLayout) findViewById(R.id.rel_FrameLockScreen);
        backButton = (ImageView) findViewById(R.id.btn_back);

        // All three views share this activity as listener, and onClick tells them apart by view
        // id.
        backButton.setOnClickListener(this);
        defaultLockLayout.setOnClickListener(this);
        frameLockLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rel_DefaultLockScreen:
                // Both flags are written on every choice, so a leftover true from an earlier pick
                // of the other style is cleared and the next screen sees only one style.
                PrefUtils.putBoolean(getApplicationContext(), "prf_is_set_slide_lock", true);
                PrefUtils.putBoolean(getApplicationContext(), "prf_is_set_frame_lock", false);
                startActivity(new Intent(getApplicationContext(), SlideLockWithFrameSetActivity.class));
                break;
            case R.id.rel_FrameLockScreen:
                PrefUtils.putBoolean(getApplicationContext(), "prf_is_set_frame_lock", true);
                PrefUtils.putBoolean(getApplicationContext(), "prf_is_set_slide_lock", false);
                startActivity(new Intent(getApplicationContext(), SlideLockWithFrameSetActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    private void loadAds() {
        // When the resource flag is false, no request is made and the ad view keeps whatever
        // visibility the layout gives it.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            nativeAdView.loadAd(adRequest);
            nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A failed load collapses the view with GONE so it takes no layout space.
                    nativeAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    nativeAdView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

}
