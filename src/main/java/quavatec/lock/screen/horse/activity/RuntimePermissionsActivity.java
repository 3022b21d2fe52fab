/*
 * Base activity that checks a fixed list of permissions and reports the outcome through two
 * abstract callbacks. requestAppPermissions calls onPermissionsGranted at once when every
 * permission is already held. Otherwise it asks for the whole list, and the system's answer comes
 * to onRequestPermissionsResult, which picks the granted or the denied callback.
 */
package quavatec.lock.screen.horse.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the home screen: asks the runtime permissions the app needs (the gallery photos) and
 * reports the answer through onPermissionsGranted or onPermissionsDenied.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    public static final int PERMISSIONS_REQUEST_CODE = 200;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};

    public abstract void onPermissionsGranted(int requestCode);

    public abstract void onPermissionsDenied(int requestCode);

    public void requestAppPermissions() {
        // One missing permission is enough to ask for the whole list; the return holds back the
        // granted callback until the answer arrives.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSIONS_REQUEST_CODE);
                return;
            }
        }
        onPermissionsGranted(PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result starts as not granted and so counts as denied; otherwise every entry
        // must be PERMISSION_GRANTED.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else {
            onPermissionsDenied(requestCode);
        }
    }
}
