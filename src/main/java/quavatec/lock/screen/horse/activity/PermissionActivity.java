package quavatec.lock.screen.horse.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import quavatec.lock.screen.horse.utils.OverlaySettings;

/**
 * Opened by the lock screen service when it may not draw over other apps: asks for the overlay
 * permission and hands the answer to OverlaySettings, which the service listens to.
 */
public class PermissionActivity extends AppCompatActivity {

    public static final int OVERLAY_REQUEST_CODE = 501;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The answer is read from Settings.canDrawOverlays when this screen returns, not from its
        // result code.
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName())), OVERLAY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_REQUEST_CODE) {
            OverlaySettings.getInstance(this).notifyPermissionResult(Settings.canDrawOverlays(this));
            // The screen closes only after answering this request. Other request codes are
            // ignored.
            finish();
        }
    }
}
