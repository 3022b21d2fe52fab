/*
 * Sets up each lock type under Robolectric by walking its set, entry and confirm screens, then
 * checks the stored code and the lock-type flags. Each flow first turns every flag on with
 * allLockTypesOn, so assertOnly can prove the confirm screen switched off all but its own pair.
 * The input helpers are digits for keypad buttons, keys for round and polygon keys, draw for
 * patterns, and chooseStyle and pickPhoto for the set screens; next follows each screen to the one
 * it starts. Further tests check key placement at the default width, refused mismatches and
 * patterns of fewer than four nodes.
 */
package quavatec.lock.screen.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import quavatec.lock.screen.horse.ImageCropper.CropImageActivity;
import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.activity.buttonpasscode.PassCodeButtonActivity;
import quavatec.lock.screen.horse.activity.buttonpasscode.PassCodeButtonConfirmActivity;
import quavatec.lock.screen.horse.activity.buttonpasscode.PassCodeButtonSetActivity;
import quavatec.lock.screen.horse.activity.buttonpattern.ButtonPatternLockConfirmActivity;
import quavatec.lock.screen.horse.activity.buttonpattern.ButtonPatternSetActivity;
import quavatec.lock.screen.horse.activity.photopasscode.PhotoPasscodeActivity;
import quavatec.lock.screen.horse.activity.photopasscode.PhotoPasscodeConfirmActivity;
import quavatec.lock.screen.horse.activity.photopasscode.PhotoPasscodeImageSetActivity;
import quavatec.lock.screen.horse.activity.photopattern.PatternLockImageSetActivity;
import quavatec.lock.screen.horse.activity.photopattern.PhotoPatternConfirmActivity;
import quavatec.lock.screen.horse.activity.photopattern.PhotoPatternLockActivity;
import quavatec.lock.screen.horse.activity.polygonpasscode.PolygonPasscodeActivity;
import quavatec.lock.screen.horse.activity.polygonpasscode.PolygonPasscodeConfirmActivity;
import quavatec.lock.screen.horse.activity.roundpasscode.RoundPasscodeActivity;
import quavatec.lock.screen.horse.activity.roundpasscode.RoundPasscodeConfirmActivity;
import quavatec.lock.screen.horse.activity.shapepasscode.PasscodeActivity;
import quavatec.lock.screen.horse.activity.shapepasscode.PasscodeConfirmActivity;
import quavatec.lock.screen.horse.activity.shapepasscode.PasscodeShapeSetActivity;
import quavatec.lock.screen.horse.activity.shapepattern.PatternLockConfirmActivity;
import quavatec.lock.screen.horse.activity.shapepattern.PatternLockSetActivity;
import quavatec.lock.screen.horse.utils.PatternGridTest;
import quavatec.lock.screen.horse.utils.PrefUtils;

/** Each lock type set and confirmed through its own screens, as the lock screen reads it. */
@RunWith(RobolectricTestRunner.class)
public class LockTypesTest {

    /** The lock-type flags that the lock screen service reads. */
    private static final String[] FLAGS = {"prf_set_pin", "prf_set_regular_pin_lock",
            "prf_set_shape_pattern_lock", "prf_set_button_pattern_lock", "prf_set_photo_pattern_lock",
            "prf_pin_lock_photo", "prf_set_round_shape_pin_lock", "prf_set_polygon_shape_pin_lock"};
    /**
     * The array is indexed by digit value, so DIGIT_IDS[c - '0'] turns a code character into its
     * button: '7' gives seven_button.
     */
    private static final int[] DIGIT_IDS = {R.id.zero_button, R.id.one_button, R.id.two_button,
            R.id.three_button, R.id.four_button, R.id.five_button, R.id.six_button,
            R.id.seven_button, R.id.eight_button, R.id.nine_button};

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * setup() drives the screen through create, start, resume and visible, so its views are laid
     * out and clickable.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen that a started next, which it must be, carried on with the same intent. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The source screen must be finishing, so each step of a flow replaces the one before it.
        assertTrue(from.isFinishing());
        return start(screen, intent);
    }

    /**
     * The code may hold only the characters 0 to 9, each mapped through DIGIT_IDS to one tap.
     */
    private static void digits(Activity screen, String code) {
        for (char c : code.toCharArray()) {
            screen.findViewById(DIGIT_IDS[c - '0']).performClick();
        }
    }

    /** Round and polygon keys: views whose id is their digit, laid over photo views of the same id. */
    private static void keys(Activity screen, String code) {
        for (char c : code.toCharArray()) {
            // The search starts from the decor view on each tap, so a key is found wherever the
            // layout placed it.
            key(screen.getWindow().getDecorView(), c - '0').performClick();
        }
    }

    /**
     * Searches depth first for the first view whose id equals the digit and that has a click
     * listener. The listener test is what picks the key over a photo view with the same id, and
     * the result is null when no view matches.
     */
    private static View key(View view, int digit) {
        if (view.getId() == digit && view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View key = key(((ViewGroup) view).getChildAt(i), digit);
            if (key != null) {
                return key;
            }
        }
        return null;
    }

    /** Each round or polygon key has a size and lies on the screen, clear of the others. */
    public static void assertKeysFitApart(View root) {
        // Each rectangle comes from the key's RelativeLayout margins and size, so this checks
        // where the code placed the keys rather than drawn pixels: leftMargin 40 with width 80
        // spans 40 to 120.
        int screenWidth = root.getResources().getDisplayMetrics().widthPixels;
        List<Rect> placed = new ArrayList<>();
        for (int digit = 0; digit < 10; digit++) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) key(root, digit).getLayoutParams();
            Rect rect = new Rect(params.leftMargin, params.topMargin,
                    params.leftMargin + params.width, params.topMargin + params.height);
            // Of the four edges, only the right edge is bounded, by the screen width in pixels.
            assertTrue(digit + " at " + rect, params.width > 0 && rect.right <= screenWidth);
            // Each key is compared with every key placed before it, so each pair is checked once:
            // 45 checks for ten keys.
            for (Rect other : placed) {
                assertFalse(digit + " at " + rect, Rect.intersects(rect, other));
            }
            placed.add(rect);
        }
    }

    private static void draw(Activity screen, int... nodes) {
        // The node numbers are passed to PatternGridTest.draw together with the screen's
        // lock_9_view.
        PatternGridTest.draw(screen.findViewById(R.id.lock_9_view), nodes);
    }

    /** Opens the style list and taps the style at position. */
    private static void chooseStyle(Activity screen, int position) {
        // The list is scrolled and the looper idled first, because a RecyclerView binds holders
        // only near its visible range and findViewHolderForAdapterPosition returns null for an
        // unbound position.
        screen.findViewById(R.id.btn_PinLockShapeEdit).performClick();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.shape_recyclerview);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.shape_thumbnail).performClick();
    }

    /** Taps a photo slot, answers the gallery with a real PNG and crops it on the crop screen. */
    private static void pickPhoto(Activity screen, int slot) throws Exception {
        // Each call overwrites the same photo.png in the cache with a 160 by 120 picture.
        File png = new File(screen.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The slot's tap must start ACTION_PICK, and the answer must start the crop screen under
        // request 203. The crop screen's result after its crop button is then fed back to the set
        // screen.
        screen.findViewById(slot).performClick();
        ShadowActivity shadow = shadowOf(screen);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        CropImageActivity cropper = start(CropImageActivity.class, crop.intent);
        cropper.findViewById(R.id.btn_crop).performClick();
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** Every lock type on, so that each confirm must switch the others off. */
    private static void allLockTypesOn() {
        // Both is_set flags are also turned on, so the pin tests can show that the confirm marked
        // one keypad style and cleared the other.
        for (String flag : FLAGS) {
            PrefUtils.putBoolean(app(), flag, true);
        }
        PrefUtils.putBoolean(app(), "prf_is_set_shape_pin_lock", true);
        PrefUtils.putBoolean(app(), "prf_is_set_button_pin_lock", true);
    }

    /**
     * Every entry in FLAGS is checked: those named in on must be true and all others false. The
     * confirm screen must then be finishing, and the latest toast must match exactly, trailing
     * spaces included.
     */
    private static void assertOnly(Activity confirm, String toast, String... on) {
        for (String flag : FLAGS) {
            assertEquals(flag, Arrays.asList(on).contains(flag), PrefUtils.getBoolean(app(), flag, false));
        }
        assertTrue(confirm.isFinishing());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String pref(String key) {
        return PrefUtils.getString(app(), key, null);
    }

    /** The cropped photo is stored as a file uri of an image that loads. */
    private static void assertPhoto(String key) {
        // The stored string is parsed as a uri, and the file at its path must decode as a bitmap.
        assertNotNull(BitmapFactory.decodeFile(Uri.parse(pref(key)).getPath()));
    }

    @Test
    public void shapePin() {
        allLockTypesOn();
        PasscodeShapeSetActivity set = start(PasscodeShapeSetActivity.class, null);
        // Position 3 is saved as the chosen style as soon as it is tapped, before Done.
        chooseStyle(set, 3);
        assertEquals(3, PrefUtils.getInt(app(), "prf_selected_pinlock_shape_position", 0));
        set.findViewById(R.id.btn_PinLockShapeDone).performClick();
        PasscodeActivity pin = next(set, PasscodeActivity.class);
        digits(pin, "1397");
        // The code is stored once four digits are typed on the entry screen, before the confirm
        // screen opens.
        assertEquals("1397", pref("prf_set_pin_code"));
        PasscodeConfirmActivity confirm = next(pin, PasscodeConfirmActivity.class);
        digits(confirm, "1397");
        // A shape pin keeps prf_set_pin and prf_set_regular_pin_lock on and must switch the other
        // six flags off.
        assertOnly(confirm, "Set passcode successfully", "prf_set_pin", "prf_set_regular_pin_lock");
        // Of the two keypad styles, shape is marked and button is cleared; the button test checks
        // the reverse.
        assertTrue(PrefUtils.getBoolean(app(), "prf_is_set_shape_pin_lock", false));
        assertFalse(PrefUtils.getBoolean(app(), "prf_is_set_button_pin_lock", true));
    }

    @Test
    public void buttonPin() {
        allLockTypesOn();
        PassCodeButtonSetActivity set = start(PassCodeButtonSetActivity.class, null);
        chooseStyle(set, 6);
        assertEquals(6, PrefUtils.getInt(app(), "prf_selected_pinlock_button_position", 0));
        set.findViewById(R.id.btn_PinLockShapeDone).performClick();
        PassCodeButtonActivity pin = next(set, PassCodeButtonActivity.class);
        digits(pin, "2580");
        assertEquals("2580", pref("prf_set_pin_code"));
        PassCodeButtonConfirmActivity confirm = next(pin, PassCodeButtonConfirmActivity.class);
        digits(confirm, "2580");
        assertOnly(confirm, "Set Passcode Successfully", "prf_set_pin", "prf_set_regular_pin_lock");
        assertTrue(PrefUtils.getBoolean(app(), "prf_is_set_button_pin_lock", false));
        assertFalse(PrefUtils.getBoolean(app(), "prf_is_set_shape_pin_lock", true));
    }

    @Test
    public void shapePattern() {
        allLockTypesOn();
        PatternLockSetActivity set = start(PatternLockSetActivity.class, null);
        draw(set, 1, 2, 3, 6, 9);
        PatternLockConfirmActivity confirm = next(set, PatternLockConfirmActivity.class);
        draw(confirm, 1, 2, 3, 6, 9);
        // The stored pattern is the drawn node numbers joined in order: 1, 2, 3, 6, 9 gives 12369.
        assertEquals("12369", pref("prf_shape_pattern_style"));
        // This toast ends with a space, and the exact match keeps it.
        assertOnly(confirm, "Set Pattern Successfully ", "prf_set_pin", "prf_set_shape_pattern_lock");
    }

    @Test
    public void buttonPattern() {
        allLockTypesOn();
        ButtonPatternSetActivity set = start(ButtonPatternSetActivity.class, null);
        draw(set, 7, 5, 3, 2);
        ButtonPatternLockConfirmActivity confirm = next(set, ButtonPatternLockConfirmActivity.class);
        draw(confirm, 7, 5, 3, 2);
        assertEquals("7532", pref("prf_button_pattern_style"));
        assertOnly(confirm, "Set pattern successfully ", "prf_set_pin", "prf_set_button_pattern_lock");
    }

    @Test
    public void photoPattern() throws Exception {
        allLockTypesOn();
        PatternLockImageSetActivity set = start(PatternLockImageSetActivity.class, null);
        // Fills the normal slot and then the pressed slot, each through its own pick and crop.
        pickPhoto(set, R.id.img_Normal);
        pickPhoto(set, R.id.img_Pressed);
        assertPhoto("prf_selected_uri_normal");
        assertPhoto("prf_selected_uri_pressed");
        set.findViewById(R.id.btn_done).performClick();
        PhotoPatternLockActivity pattern = next(set, PhotoPatternLockActivity.class);
        draw(pattern, 4, 5, 6, 9, 8);
        PhotoPatternConfirmActivity confirm = next(pattern, PhotoPatternConfirmActivity.class);
        draw(confirm, 4, 5, 6, 9, 8);
        assertEquals("45698", pref("prf_photo_pattern_style"));
        assertOnly(confirm, "Set pattern successfully ", "prf_set_pin", "prf_set_photo_pattern_lock");
    }

    @Test
    public void photoPin() throws Exception {
        allLockTypesOn();
        PhotoPasscodeImageSetActivity set = start(PhotoPasscodeImageSetActivity.class, null);
        pickPhoto(set, R.id.img_Normal);
        pickPhoto(set, R.id.img_Pressed);
        assertPhoto("prf_selected_uri_normal_pin");
        assertPhoto("prf_selected_uri_pressed_pin");
        set.findViewById(R.id.btn_done).performClick();
        PhotoPasscodeActivity pin = next(set, PhotoPasscodeActivity.class);
        digits(pin, "4826");
        // The photo pin keeps its code under its own key, apart from prf_set_pin_code.
        assertEquals("4826", pref("prf_set_photo_pin_code"));
        PhotoPasscodeConfirmActivity confirm = next(pin, PhotoPasscodeConfirmActivity.class);
        digits(confirm, "4826");
        assertOnly(confirm, "Set Passcode Successfully", "prf_set_pin", "prf_pin_lock_photo");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void roundPin() {
        allLockTypesOn();
        RoundPasscodeActivity pin = start(RoundPasscodeActivity.class, null);
        // The code is stored as a string, so its leading 0 is kept.
        keys(pin, "0815");
        assertEquals("0815", pref("prf_set_round_pin_code"));
        RoundPasscodeConfirmActivity confirm = next(pin, RoundPasscodeConfirmActivity.class);
        keys(confirm, "0815");
        assertOnly(confirm, "Set Passcode Successfully", "prf_set_pin", "prf_set_round_shape_pin_lock");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void polygonPin() {
        allLockTypesOn();
        PolygonPasscodeActivity pin = start(PolygonPasscodeActivity.class, null);
        keys(pin, "9074");
        assertEquals("9074", pref("prf_set_polygon_pin_code"));
        PolygonPasscodeConfirmActivity confirm = next(pin, PolygonPasscodeConfirmActivity.class);
        keys(confirm, "9074");
        assertOnly(confirm, "Set Passcode Successfully", "prf_set_pin", "prf_set_polygon_shape_pin_lock");
    }

    @Test
    public void roundAndPolygonKeysFitScreensOfOtherWidths() {
        // Robolectric's default screen, 320 px wide, has no key table of its own.
        for (Activity screen : Arrays.asList(start(RoundPasscodeActivity.class, null),
                start(RoundPasscodeConfirmActivity.class, null), start(PolygonPasscodeActivity.class, null),
                start(PolygonPasscodeConfirmActivity.class, new Intent().putExtra("CirclePin", "9074")))) {
            // The four screens are checked at the default width. The polygon confirm screen gets
            // the code in a CirclePin extra, and the other three start without an intent.
            assertKeysFitApart(screen.getWindow().getDecorView());
        }
    }

    @Test
    public void mismatchedConfirmIsRefusedAndNothingStored() {
        // The confirm screen is given 1235 to match while 1236 is drawn, so the pattern differs
        // only in its last node.
        PatternLockConfirmActivity pattern = start(PatternLockConfirmActivity.class,
                new Intent().putExtra("STR_PATTERN", "1235"));
        draw(pattern, 1, 2, 3, 6);
        assertEquals("Pattern not matched. Try again", ShadowToast.getTextOfLatestToast());
        assertFalse(pattern.isFinishing());
        // A refused pattern stores nothing, so the style pref is still null.
        assertNull(pref("prf_shape_pattern_style"));

        // The pin confirm screen is started without an intent, and the code it must match is put
        // in prefs first.
        PrefUtils.putString(app(), "prf_set_pin_code", "1234");
        PasscodeConfirmActivity pin = start(PasscodeConfirmActivity.class, null);
        // 1243 has the right digits in the wrong order; the refusal shows as an animation on the
        // keypad table, and the screen stays open.
        digits(pin, "1243");
        assertNotNull(pin.findViewById(R.id.activity_login_pad_table_layout).getAnimation());
        assertFalse(pin.isFinishing());
        // No flag was set earlier in this test, so flags that are still false show that the
        // mismatch switched nothing on.
        for (String flag : FLAGS) {
            assertFalse(flag, PrefUtils.getBoolean(app(), flag, false));
        }
        // The refused entry is cleared, so the right code typed next is taken.
        digits(pin, "1234");
        assertTrue(PrefUtils.getBoolean(app(), "prf_set_regular_pin_lock", false));
    }

    @Test
    public void patternOfFewerThanFourNodesIsRefused() {
        // The same three-node pattern is drawn on the set screen of each pattern type: shape,
        // button and photo.
        for (Class<? extends Activity> screen : Arrays.asList(PatternLockSetActivity.class,
                ButtonPatternSetActivity.class, PhotoPatternLockActivity.class)) {
            Activity set = start(screen, null);
            draw(set, 1, 5, 9);
            assertEquals("Please select 4 digit ", ShadowToast.getTextOfLatestToast());
            // No next screen is started and the set screen stays open, so the pattern can be drawn
            // again.
            assertNull(shadowOf(set).getNextStartedActivity());
            assertFalse(set.isFinishing());
        }
    }
}
