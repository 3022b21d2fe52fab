/*
 * Tests MainActivity under Robolectric: the application object and full-screen flag, and the Start
 * button's permission and overlay steps through recovery to settings. It also covers the store,
 * privacy and share buttons online and offline, and the ad grid and dialogs fed from AdService.
 * started reads the next started intent as a class name or data string, clicks reads click counts
 * from a local counts page, and goOffline cuts the network. The last test calls GridAdsLoader's
 * private parseAdsResponse by reflection to see which answers reach its listener.
 */
package quavatec.lock.screen.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import quavatec.lock.screen.horse.AdService;
import quavatec.lock.screen.horse.MitUtils.AdsGridServiceUtils.AdsGridItem;
import quavatec.lock.screen.horse.MitUtils.AdsGridServiceUtils.AppController;
import quavatec.lock.screen.horse.MitUtils.AdsGridServiceUtils.GridAdsLoader;
import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.utils.Constants;
import quavatec.lock.screen.horse.utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * An intent with a component gives its class name, and one without, such as a store or web
     * page, gives its data uri. If nothing was started, the intent is null and the call fails.
     */
    private static String started(ShadowActivity shadow) {
        Intent intent = shadow.getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    /** Draws the dialog and checks that each app name stands apart from what lies behind it. */
    private static void assertNamesReadable(Dialog dialog) {
        // Idling lets the dialog's grid lay out and draw its children before the screenshot is
        // taken.
        ShadowLooper.idleMainLooper();
        View root = dialog.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        GridView grid = (GridView) dialog.findViewById(R.id.grid_ads);
        assertTrue(grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = (TextView) grid.getChildAt(i).findViewById(R.id.txt_grid_appname);
            int[] at = new int[2];
            name.getLocationInWindow(at);
            // Samples the pixel one step right and down from the name's top-left corner, inside
            // its box. Luminance runs from 0 to 1, so white text at 1.0 passes only over a
            // background below 0.5.
            float behind = Color.luminance(shot.getPixel(at[0] + 1, at[1] + 1));
            assertTrue(name.getText().toString(), Math.abs(Color.luminance(name.getCurrentTextColor()) - behind) > 0.5f);
        }
    }

    private static int clicks(String packageName) {
        // Splitting on the \A delimiter makes Scanner return the whole response as one token, and
        // optInt reads 0 for a package with no clicks. Any read or parse failure becomes an
        // AssertionError so the test fails at this point.
        try (InputStream in = new URL("http://127.0.0.1:8790/counts").openStream()) {
            return new JSONObject(new Scanner(in).useDelimiter("\\A").next()).getJSONObject("clicks").optInt(packageName);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void goOffline() {
        // A null active network is how the shadow connectivity manager reports no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void startsFullScreenThroughAppController() {
        MainActivity activity = start();
        // The running application must be AppController, and its static instance must be that same
        // object.
        assertTrue(app instanceof AppController);
        assertSame(app, AppController.getInstance());
        assertSame(app, activity.getApplication());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void startAsksPermissionsThenOpensRecoveryFirstAndSettingsAfter() {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_Start).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // One Start tap asks for permissions under request code 200, READ_EXTERNAL_STORAGE among
        // them, and also opens the overlay settings for this package. Clearing the started list
        // afterwards leaves only what the permission answer starts.
        assertEquals(200, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        ShadowActivity.IntentForResult overlay = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.intent.getDataString());
        shadow.clearNextStartedActivities();

        // A denial must start nothing; a grant, with the permissions also granted on the shadow
        // app, starts the recovery screen.
        activity.onRequestPermissionsResult(200, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(200, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent recoveryIntent = shadow.getNextStartedActivity();
        assertEquals(ForgetPwdRecoveryActivity.class.getName(), recoveryIntent.getComponent().getClassName());

        ForgetPwdRecoveryActivity recovery = Robolectric.buildActivity(ForgetPwdRecoveryActivity.class, recoveryIntent).setup().get();
        ((EditText) recovery.findViewById(R.id.edt_password)).setText("stable7");
        // Recover stores the typed password under prf_set_forget_password and moves on to
        // settings.
        recovery.findViewById(R.id.btn_recover).performClick();
        assertEquals("stable7", PrefUtils.getString(app, "prf_set_forget_password", ""));
        assertEquals(SettingActivity.class.getName(), started(shadowOf(recovery)));
        assertTrue(recovery.isFinishing());

        // With the overlay permission now granted and a recovery password stored, a second Start
        // must open settings directly and nothing else.
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.btn_Start).performClick();
        assertEquals(SettingActivity.class.getName(), started(shadow));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void rateMoreAppsPrivacyOpenTheirPagesAndShareOpensAChooser() {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_Rate_US).performClick();
        // Each button's started intent is read as its data string: the store page for this
        // package, the publisher search and the privacy url resource.
        assertEquals("market://details?id=" + app.getPackageName(), started(shadow));
        activity.findViewById(R.id.btn_More_App).performClick();
        assertEquals("market://search?q=pub:Quavatec", started(shadow));
        activity.findViewById(R.id.btn_Privacy_Policy).performClick();
        assertEquals(activity.getString(R.string.privacy_url), started(shadow));

        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent sits inside the chooser and is read back from EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Constants.shareText, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateMoreAppsPrivacyOfflineOnlyToast() {
        MainActivity activity = start();
        goOffline();
        for (int id : new int[]{R.id.btn_Rate_US, R.id.btn_More_App, R.id.btn_Privacy_Policy}) {
            // The toast record is reset for each button so the assert sees that button's own
            // toast.
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void gridShowsTheServiceAdsAndAClickCountsAndOpensTheStorePage() throws Exception {
        AdService.start();
        MainActivity activity = start();
        GridView grid = (GridView) activity.findViewById(R.id.ads_gridview);
        // The wait needs more than two children, so child 2 exists to be clicked, and a loaded
        // first icon.
        AdService.waitUntil(() -> grid.getChildCount() > 2
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.appicon)).getDrawable() != null);
        assertEquals(4, grid.getCount());
        assertEquals("Pebble Puzzle Garden", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_grid_appname)).getText().toString());

        String clicked = "com.standin.marblerun";
        // The count is read before the click because the service may already hold earlier clicks;
        // the click is counted asynchronously, so the test waits for the count to grow.
        int before = clicks(clicked);
        // Position 2 with id 2 acts as a tap on the third app in the grid.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("market://details?id=" + clicked, started(shadowOf(activity)));
        AdService.waitUntil(() -> clicks(clicked) > before);
    }

    @Test
    public void hotAppsAndExitDialogsShowTheAdsAndExitFinishes() throws Exception {
        AdService.start();
        MainActivity activity = start();
        GridView homeGrid = (GridView) activity.findViewById(R.id.ads_gridview);
        // The test waits for both the home grid and adItems because they are filled separately.
        AdService.waitUntil(() -> homeGrid.getCount() > 0 && activity.adItems != null);
        // AltAdsLoader (adtype 4) hands its ads to MainActivity and to the dialogs' shared list.
        List<String> altPackages = new ArrayList<>();
        for (AdsGridItem item : activity.adItems) {
            altPackages.add(item.getPackageName());
        }
        assertEquals(Arrays.asList("com.standin.lanternnotes", "com.standin.cloudkite"), altPackages);

        activity.findViewById(R.id.btn_hotapp).performClick();
        Dialog hot = ShadowDialog.getLatestDialog();
        assertTrue(hot.isShowing());
        assertEquals("Hot Apps", ((TextView) hot.findViewById(R.id.txt_AdsTitle)).getText().toString());
        assertNamesReadable(hot);
        GridView hotGrid = (GridView) hot.findViewById(R.id.grid_ads);
        assertTrue(hotGrid.getCount() > 0);
        AdsGridItem first = (AdsGridItem) hotGrid.getItemAtPosition(0);
        // A null view is passed because the click is taken by position, and the first item's
        // package decides which store page opens.
        hotGrid.performItemClick(null, 0, 0);
        assertEquals("market://details?id=" + first.getPackageName(), started(shadowOf(activity)));
        hot.findViewById(R.id.btn_Cancel).performClick();
        // Cancel closes the dialog without finishing the activity.
        assertTrue(!hot.isShowing() && !activity.isFinishing());

        activity.findViewById(R.id.btn_Exit_App).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing() && exit != hot);
        assertNamesReadable(exit);
        exit.findViewById(R.id.btn_Cancel).performClick();
        assertTrue(!exit.isShowing() && !activity.isFinishing());

        // Back must show the same exit dialog object again rather than a new one, and its Exit
        // button finishes the activity.
        activity.onBackPressed();
        assertSame(exit, ShadowDialog.getLatestDialog());
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_Exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAnswerWithoutAdsDeliversNothing() throws Exception {
        MainActivity activity = start();
        goOffline();
        GridAdsLoader loader = new GridAdsLoader(activity);
        List<AdsGridItem> delivered = new ArrayList<>();
        loader.setListener(delivered::addAll);
        // parseAdsResponse is private, so it is reached by reflection and given raw response
        // strings.
        Method answer = GridAdsLoader.class.getDeclaredMethod("parseAdsResponse", String.class);
        answer.setAccessible(true);
        String oneAd = "[{\"app_name\":\"A\",\"package_name\":\"p.a\",\"app_icon\":\"i\"}]";
        // Three answers must deliver nothing: success 0 with an ad, success 1 with an empty list,
        // and text that is not JSON.
        answer.invoke(loader, "{\"success\":0,\"data\":" + oneAd + "}");
        answer.invoke(loader, "{\"success\":1,\"data\":[]}");
        answer.invoke(loader, "not json");
        assertTrue(delivered.isEmpty());
        // Success 1 with a non-empty data array reaches the listener, whose first item has the
        // package p.a.
        answer.invoke(loader, "{\"success\":1,\"data\":" + oneAd + "}");
        assertEquals("p.a", delivered.get(0).getPackageName());
    }
}
