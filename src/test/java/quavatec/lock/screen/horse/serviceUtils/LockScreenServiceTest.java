/*
 * Robolectric tests of the lock screen. Each test stores lock settings through PrefUtils and sends
 * ACTION_SCREEN_OFF to a created LockTriggerService, checking that it starts
 * NewLockscreenViewService. It then starts that service with the same intent and takes the last
 * view added to the shadow WindowManager as the overlay. Tests tap, type or drag on that overlay;
 * unlocked means the overlay has left the window manager and the service stopped itself. screenOff
 * must run first, because clickAll, typeKeys, codeKey and both assertions use the overlay and
 * lockScreen fields it fills.
 */
package quavatec.lock.screen.horse.serviceUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import quavatec.lock.screen.horse.MitUtils.bitmap.ThemeAssets;
import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.activity.LockTypesTest;
import quavatec.lock.screen.horse.activity.PermissionActivity;
import quavatec.lock.screen.horse.adapter.CustomViewPager;
import quavatec.lock.screen.horse.utils.BitmapHelper;
import quavatec.lock.screen.horse.utils.Constants;
import quavatec.lock.screen.horse.utils.LockStateHolder;
import quavatec.lock.screen.horse.utils.PrefUtils;

/** The screen going off lays the lock screen over everything; each lock type unlocks it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi") // 540 px wide: the round and polygon keys are placed
public class LockScreenServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its shadow records every view added as a window; the overlay is read from that list.
     */
    private final WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    /**
     * Created on the first screenOff and kept, so later screen-off broadcasts in the same test
     * reach the same trigger; JUnit builds a new instance per test, so it starts null each time.
     */
    private ServiceController<LockTriggerService> trigger;
    /**
     * Replaced on every screenOff with the service started for that screen-off.
     */
    private ServiceController<NewLockscreenViewService> lockScreen;
    private View overlay;

    @Test
    public void screenOffShowsSlidePageAndSlidingUnlocksWithoutPin() throws Exception {
        set("prf_is_set_datetime", true);
        set("prf_set_dis_lock_name", "Horse Lock");
        set("prf_is_set_frame_lock", true);
        // A solid red 60 by 60 PNG in the cache directory; its path is stored as the chosen photo.
        String photo = photo(Color.RED);
        set("prf_selected_uri", photo);
        set("prf_selected_frame_position", 1);
        screenOff();

        assertTrue(LockStateHolder.getBoolean("ISLOCK"));
        TextView time = overlay.findViewById(R.id.txtview_time);
        // Only checks the shape HH:mm, two digits on each side of a colon, not the actual time.
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals(new SimpleDateFormat("EEEE, dd MMMM", Locale.getDefault()).format(new Date()),
                ((TextView) overlay.findViewById(R.id.txtview_date)).getText().toString());
        assertEquals("Horse Lock", ((TextView) overlay.findViewById(R.id.txt_Shimmer)).getText().toString());
        ImageView framed = overlay.findViewById(R.id.imageview_service_mask);
        assertEquals(View.VISIBLE, framed.getVisibility());
        Bitmap framedPhoto = ((BitmapDrawable) framed.getDrawable()).getBitmap();
        // The centre pixel of the framed photo keeps the photo's red.
        assertEquals(Color.RED, framedPhoto.getPixel(framedPhoto.getWidth() / 2, framedPhoto.getHeight() / 2));
        ThemeAssets frames = new ThemeAssets(app);
        // The expected image is built by the same masking helper with frame 1's mask and frame,
        // matching prf_selected_frame_position 1.
        assertTrue(framedPhoto.sameAs(BitmapHelper.maskWithFrame(
                BitmapFactory.decodeFile(photo), frames.getFrameMask(1), frames.getFrame(1))));

        CustomViewPager pager = overlay.findViewById(R.id.pager);
        // The pager opens on page 1; moving to page 0 unlocks because no code lock is set in this
        // test.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertUnlocked();
    }

    @Test
    public void shapePinUnlocks() {
        pin("prf_set_regular_pin_lock", "prf_set_pin_code", "1234");
        set("prf_is_set_shape_pin_lock", true);
        screenOff();
        // A non-null key background is the check that the shape-styled keypad was built.
        assertNotNull(overlay.findViewById(R.id.one_button).getBackground());
        clickAll(R.id.one_button, R.id.two_button, R.id.three_button, R.id.four_button);
        assertUnlocked();
    }

    @Test
    public void buttonPinUnlocks() {
        pin("prf_set_regular_pin_lock", "prf_set_pin_code", "9070");
        set("prf_is_set_button_pin_lock", true);
        screenOff();
        assertNotNull(overlay.findViewById(R.id.nine_button).getBackground());
        // Code 9070 presses the zero key twice, so repeated digits must be accepted.
        clickAll(R.id.nine_button, R.id.zero_button, R.id.seven_button, R.id.zero_button);
        assertUnlocked();
    }

    @Test
    public void photoPinUnlocks() throws Exception {
        pin("prf_pin_lock_photo", "prf_set_photo_pin_code", "5821");
        set("prf_selected_uri_normal_pin", photo(Color.BLUE));
        set("prf_selected_uri_pressed_pin", photo(Color.GREEN));
        screenOff();
        // The key image must be set once the photo keypad is built.
        assertNotNull(((ImageView) overlay.findViewById(R.id.five_button_img)).getDrawable());
        clickAll(R.id.five_button_img, R.id.eight_button_img, R.id.two_button_img, R.id.one_button_img);
        assertUnlocked();
    }

    @Test
    public void roundPinUnlocks() {
        pin("prf_set_round_shape_pin_lock", "prf_set_round_pin_code", "3067");
        screenOff();
        ImageView key = codeKey(R.id.rel_round_Pinlayout, 3);
        // hdpi scales 360 dp to 540 px, so the key's left margin must come from the 540 px table
        // ROUND_LEFT_540 at index 3.
        assertEquals(Constants.ROUND_LEFT_540[3], ((RelativeLayout.LayoutParams) key.getLayoutParams()).leftMargin);
        typeKeys(R.id.rel_round_Pinlayout, 3, 0, 6, 7);
        assertUnlocked();
    }

    @Test
    public void polygonPinUnlocks() {
        pin("prf_set_polygon_shape_pin_lock", "prf_set_polygon_pin_code", "4419");
        screenOff();
        ImageView key = codeKey(R.id.rel_polygon_Pinlayout, 9);
        // The same 540 px width selects POLYGON_TOP_540 for the top margin of key 9.
        assertEquals(Constants.POLYGON_TOP_540[9], ((RelativeLayout.LayoutParams) key.getLayoutParams()).topMargin);
        typeKeys(R.id.rel_polygon_Pinlayout, 4, 4, 1, 9);
        assertUnlocked();
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-mdpi") // 320 px wide: no key table of its own
    public void roundAndPolygonKeysFitScreensOfOtherWidths() {
        pin("prf_set_round_shape_pin_lock", "prf_set_round_pin_code", "3067");
        screenOff();
        LockTypesTest.assertKeysFitApart(overlay.findViewById(R.id.rel_round_Pinlayout));
        set("prf_set_round_shape_pin_lock", false);
        pin("prf_set_polygon_shape_pin_lock", "prf_set_polygon_pin_code", "4419");
        screenOff();
        LockTypesTest.assertKeysFitApart(overlay.findViewById(R.id.rel_polygon_Pinlayout));
    }

    @Test
    public void shapePatternUnlocks() {
        pin("prf_set_shape_pattern_lock", "prf_shape_pattern_style", "1478");
        // Nodes are numbered row by row, so 1, 4, 7, 8 runs down the left column and ends at the
        // bottom middle.
        draw(screenOff().findViewById(R.id.lock_9_view), 1, 4, 7, 8);
        assertUnlocked();
    }

    @Test
    public void buttonPatternUnlocks() {
        pin("prf_set_button_pattern_lock", "prf_button_pattern_style", "3579");
        draw(screenOff().findViewById(R.id.buttonlock_9_view), 3, 5, 7, 9);
        assertUnlocked();
    }

    @Test
    public void photoPatternUnlocks() {
        pin("prf_set_photo_pattern_lock", "prf_photo_pattern_style", "2586");
        // 2, 5, 8 runs down the middle column, then 6 steps to the middle right.
        draw(screenOff().findViewById(R.id.Photolock_9_view), 2, 5, 8, 6);
        assertUnlocked();
    }

    @Test
    public void recoveryPasswordUnlocksFromForgetPasswordPanel() {
        set("prf_set_forget_password", "Stable door");
        pin("prf_set_regular_pin_lock", "prf_set_pin_code", "1234");
        screenOff();
        // The forget-password link swaps the main layout for the recovery panel.
        overlay.findViewById(R.id.forget_password).performClick();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.rel_forgetpwd).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.rel_main_layout).getVisibility());

        EditText password = overlay.findViewById(R.id.edt_password);
        // A near-miss password leaves the screen locked.
        password.setText("Stable gate");
        overlay.findViewById(R.id.btn_confirm).performClick();
        assertLocked();
        password.setText("Stable door");
        overlay.findViewById(R.id.btn_confirm).performClick();
        assertUnlocked();
    }

    @Test
    public void wrongCodeOrPatternIsRefused() {
        pin("prf_set_regular_pin_lock", "prf_set_pin_code", "1234");
        screenOff();
        // The last digit 5 differs from the stored 1234; after the fourth digit the entry is
        // refused and the field cleared.
        clickAll(R.id.one_button, R.id.two_button, R.id.three_button, R.id.five_button);
        assertLocked();
        assertEquals("", ((EditText) overlay.findViewById(R.id.edt_pass)).getText().toString());

        // Each part switches the previous type off and the next one on, then takes a new
        // screen-off, so only one lock type is set at a time.
        pin("prf_set_polygon_shape_pin_lock", "prf_set_polygon_pin_code", "4419");
        set("prf_set_regular_pin_lock", false);
        screenOff();
        typeKeys(R.id.rel_polygon_Pinlayout, 4, 4, 1, 8);
        assertLocked();
        assertEquals("", ((EditText) overlay.findViewById(R.id.edt_polygon_shape_pin_lock)).getText().toString());

        pin("prf_set_shape_pattern_lock", "prf_shape_pattern_style", "1478");
        set("prf_set_polygon_shape_pin_lock", false);
        screenOff();
        // Only three of the four stored nodes are drawn.
        draw(overlay.findViewById(R.id.lock_9_view), 1, 4, 7);
        assertLocked();
        TextView title = overlay.findViewById(R.id.txtViewShapeWPattern);
        assertEquals("Wrong Pattern", title.getText().toString());
        // Advancing the main looper two seconds runs the delayed task that clears the Wrong
        // Pattern message.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", title.getText().toString());
    }

    @Test
    public void missingOverlayPermissionIsAskedThenOverlayAdded() {
        // Without overlay permission nothing is added to the window manager, so overlay() gives
        // null.
        assertNull(screenOff(false));
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());

        Activity permission = Robolectric.buildActivity(PermissionActivity.class, asked).setup().get();
        // The permission screen sends the user to the system overlay settings for a result.
        Intent settings = shadowOf(permission).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // Granting before the result is delivered lets the overlay be added once the answer
        // arrives.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(permission).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        assertTrue(permission.isFinishing());
        // Rereads the window manager, since this overlay was added after the permission result
        // rather than during screenOff.
        CustomViewPager pager = overlay().findViewById(R.id.pager);
        assertNotNull(pager);
        // Unlocked by sliding, so this service adds nothing when a later answer comes.
        pager.setCurrentItem(0);
        assertUnlocked();
    }

    /** Turns one lock type on with its code, as its confirm screen stores them. */
    private void pin(String typeKey, String codeKey, String code) {
        set("prf_set_pin", true);
        set(typeKey, true);
        set(codeKey, code);
    }

    /**
     * Picks the PrefUtils writer by runtime type; anything that is neither Boolean nor Integer is
     * cast to String, so a Long or Float would throw ClassCastException.
     */
    private void set(String key, Object value) {
        if (value instanceof Boolean) {
            PrefUtils.putBoolean(app, key, (Boolean) value);
        } else if (value instanceof Integer) {
            PrefUtils.putInt(app, key, (Integer) value);
        } else {
            PrefUtils.putString(app, key, (String) value);
        }
    }

    /**
     * Writes a solid 60 by 60 bitmap as a PNG into a new temp file in the cache directory and
     * returns its absolute path; PNG is lossless, so the colour survives decoding unchanged.
     */
    private String photo(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("photo", ".png", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private View screenOff() {
        return screenOff(true);
    }

    /** The screen goes off while the lock is on: the trigger starts the lock screen it asks for. */
    private View screenOff(boolean canDrawOverlays) {
        // Set before the broadcast so the trigger and the lock screen see the chosen permission
        // state.
        ShadowSettings.setCanDrawOverlays(canDrawOverlays);
        if (trigger == null) {
            trigger = Robolectric.buildService(LockTriggerService.class).create();
        }
        // The broadcast is delivered on the main looper, so idling is needed before the started
        // service is read.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        // Pops the next started service, which must be the lock screen service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NewLockscreenViewService.class.getName(), started.getComponent().getClassName());
        // Builds the lock screen from the intent the trigger sent and runs onStartCommand with
        // flags 0 and start id 1.
        lockScreen = Robolectric.buildService(NewLockscreenViewService.class, started).create().startCommand(0, 1);
        // Idles again so that work the service posts while showing the overlay has run.
        shadowOf(getMainLooper()).idle();
        return overlay();
    }

    private List<View> views() {
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    private View overlay() {
        List<View> views = views();
        // The last added view is taken as the overlay and kept in the field; the result is null
        // when nothing was added.
        return overlay = views.isEmpty() ? null : views.get(views.size() - 1);
    }

    private void assertLocked() {
        // Locked means the overlay is still attached and the service has not stopped itself;
        // assertUnlocked checks the reverse of both.
        assertTrue(views().contains(overlay));
        assertFalse(shadowOf(lockScreen.get()).isStoppedBySelf());
    }

    private void assertUnlocked() {
        assertFalse(views().contains(overlay));
        assertTrue(shadowOf(lockScreen.get()).isStoppedBySelf());
    }

    private void clickAll(int... ids) {
        for (int id : ids) {
            overlay.findViewById(id).performClick();
        }
    }

    /** The round and polygon keys are added in code, each with its digit as id; clickable, unlike the photos behind. */
    private ImageView codeKey(int layoutId, int digit) {
        // Returns the first child whose id equals digit and that is clickable; throws
        // AssertionError when none matches.
        ViewGroup layout = overlay.findViewById(layoutId);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child.getId() == digit && child.isClickable()) {
                return (ImageView) child;
            }
        }
        throw new AssertionError("no key " + digit);
    }

    private void typeKeys(int layoutId, int... digits) {
        for (int digit : digits) {
            codeKey(layoutId, digit).performClick();
        }
    }

    /** Drags across the nodes (1 to 9, row by row) of a laid-out pattern view, then lifts. */
    private static void draw(View view, int... nodes) {
        // The view must already be laid out, or every node would land at 0, 0.
        assertTrue(view.getWidth() > 0);
        // Each cell is a third of the shorter side, and the 3 by 3 grid is centred. For a 300 by
        // 450 view, cell is 100, left is 0 and top is 75; node 8 gives column (8-1)%3 = 1, so x =
        // 150, and row (8-1)/3 = 2, so y = 325.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - 3 * cell) / 2, top = (view.getHeight() - 3 * cell) / 2;
        long now = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < nodes.length; i++) {
            x = left + cell * ((nodes[i] - 1) % 3 + 0.5f);
            y = top + cell * ((nodes[i] - 1) / 3 + 0.5f);
            // The first node is sent as DOWN and each later one as MOVE, all with the same
            // timestamps.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // UP at the last point ends the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
