/*
 * Home screen of the app. Start asks for the runtime permissions and, on Android 6.0 and later,
 * for the draw-over-other-apps permission. Once the permissions are granted, the user goes to
 * password recovery setup if no recovery value is stored yet, or else to the settings screen.
 * Rate, privacy policy and more-apps need a network connection at tap time, share opens a chooser,
 * and both the exit button and the back key open the exit dialog. The class also receives ad lists
 * through the two loaders' listener callbacks and fills a grid; a tap on a grid cell is reported
 * and then opens the chosen app.
 */
package quavatec.lock.screen.horse.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import quavatec.lock.screen.horse.MitUtils.AdsGridServiceUtils.AdsGridAdapter;
import quavatec.lock.screen.horse.MitUtils.AdsGridServiceUtils.AdsGridDialog;
import quavatec.lock.screen.horse.MitUtils.AdsGridServiceUtils.AdsGridItem;
import quavatec.lock.screen.horse.MitUtils.AdsGridServiceUtils.AltAdsLoader;
import quavatec.lock.screen.horse.MitUtils.AdsGridServiceUtils.GridAdsLoader;
import quavatec.lock.screen.horse.MitUtils.AdsGridServiceUtils.TrendingAdsDialog;
import quavatec.lock.screen.horse.MitUtils.AdsHelper;
import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.utils.ConnectivityReceiver;
import quavatec.lock.screen.horse.utils.Constants;
import quavatec.lock.screen.horse.utils.PrefUtils;

public class MainActivity extends RuntimePermissionsActivity implements View.OnClickListener, GridAdsLoader.AdsListener, AltAdsLoader.AdsListener {

    /**
     * Request code passed when opening the overlay settings screen and matched in
     * onActivityResult.
     */
    public static final int OVERLAY_REQUEST_CODE = 500;
    ImageView startButton, rateUsButton, hotAppButton, unusedImage;
    LinearLayout shareButton, privacyPolicyButton, moreAppsButton, exitAppButton;

    ArrayList<AdsGridItem> adItems;
    GridView adsGridView;
    TrendingAdsDialog hotAppDialog;
    AdsGridDialog exitDialog;

    GridAdsLoader adsLoader;
    AltAdsLoader adsFetcher;

    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        activity = MainActivity.this;

        initViews();
        initPreferences();

        // The loaders and dialogs take this activity as their context, so they are created after
        // setContentView and after activity is assigned.
        adsLoader = new GridAdsLoader(activity);
        exitDialog = new AdsGridDialog(activity);

        adsFetcher = new AltAdsLoader(activity);
        hotAppDialog = new TrendingAdsDialog(activity);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                // An empty stored recovery value, which is the default when none was ever saved,
                // sends the user to ForgetPwdRecoveryActivity first; any non-empty value skips
                // straight to SettingActivity.
                if (PrefUtils.getString(getApplicationContext(), "prf_set_forget_password", "").length() == 0)
                    startActivity(new Intent(getApplicationContext(), ForgetPwdRecoveryActivity.class));
                else
                    startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                break;
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode) {
    }

    private void initViews() {
        startButton = (ImageView) findViewById(R.id.btn_Start);
        adsGridView = (GridView) findViewById(R.id.ads_gridview);
        hotAppButton = (ImageView) findViewById(R.id.btn_hotapp);
        rateUsButton = (ImageView) findViewById(R.id.btn_Rate_US);
        shareButton = (LinearLayout) findViewById(R.id.btn_share);
        privacyPolicyButton = (LinearLayout) findViewById(R.id.btn_Privacy_Policy);
        moreAppsButton = (LinearLayout) findViewById(R.id.btn_More_App);
        exitAppButton = (LinearLayout) findViewById(R.id.btn_Exit_App);

        startButton.setOnClickListener(this);
        rateUsButton.setOnClickListener(this);
        hotAppButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        privacyPolicyButton.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);
        exitAppButton.setOnClickListener(this);
    }


    private void initPreferences(){
        // The flag is written only when it reads false, so after the first launch the stored value
        // is true and later launches leave it unchanged.
        boolean isSetDateTimeLock = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_datetime", false);
        if (!isSetDateTimeLock) {
            PrefUtils.putBoolean(getApplicationContext(), "prf_is_set_datetime", true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) { // Handles the different possible button clicks
            case R.id.btn_Start:
                // Both requests start from one tap; moving to the next screen depends only on
                // onPermissionsGranted, not on the result of the overlay request.
                requestAppPermissions();
                checkOverlayPermission();
                break;
            case R.id.btn_Rate_US:
                // Connectivity is checked once, at tap time; with no connection only a short toast
                // is shown.
                if (ConnectivityReceiver.isConnected()) {
                    AdsHelper.rateApp(activity);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_hotapp:
                if (hotAppDialog != null) {
                    hotAppDialog.show();
                }
                break;
            case R.id.btn_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.shareText);
                // Any exception from launching the chooser is printed and the tap is otherwise
                // ignored, so the screen stays open.
                try {
                    startActivity(Intent.createChooser(shareIntent, "Share App"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_Privacy_Policy:
                if (ConnectivityReceiver.isConnected()) {
                    // The policy address comes from a string resource and is opened with
                    // ACTION_VIEW, leaving the choice of handler to the system.
                    String url = getString(R.string.privacy_url);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_More_App:
                if (ConnectivityReceiver.isConnected()) {
                    AdsHelper.moreApps(activity);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_Exit_App:
                if (exitDialog != null) {
                    exitDialog.show();
                }
                break;
        }
    }

    public void checkOverlayPermission() {
        // Settings.canDrawOverlays only exists from API 23; on older versions the overlay
        // permission comes with installation, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                // The package: URI opens the overlay settings page for this app rather than the
                // list of all apps.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OVERLAY_REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the back key never closes this screen by itself;
        // leaving goes through the exit dialog.
        if (exitDialog != null) {
            exitDialog.show();
        }
    }


    @Override
    public void onGridAdsLoaded(final ArrayList<AdsGridItem> ads) {
        // A null list leaves the grid as it was; the grid is made visible only once a list
        // arrives.
        if (ads != null) {
            adsGridView.setVisibility(View.VISIBLE);

            // The adapter and the click handler use the same ads list, so a tapped position maps
            // to the item shown in that cell.
            AdsGridAdapter adsGridAdapter = new AdsGridAdapter(activity, R.layout.ads_griditem, ads);
            adsGridView.setAdapter(adsGridAdapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String packageName = ads.get(position).getPackageName();
                    // The click is reported through adsLoader before the app is opened, using the
                    // package name taken from the tapped item.
                    adsLoader.sendClickCount(packageName);
                    AdsHelper.openApp(activity, packageName);
                }
            });
        }
    }


    @Override
    public void onAdsLoaded(ArrayList<AdsGridItem> ads) {
        adItems = ads;
    }

}
