/*
 * Robolectric tests that drive the date-time and label screens through their dialogs and read the
 * results back from PrefUtils and from the screens' views. A further test reads the RewardPrefs
 * counters after screens are opened and left. Dialogs are reached with
 * ShadowDialog.getLatestDialog, so each helper opens its dialog just before using it. pickFont and
 * pickColour also assert that the dialog is closed afterwards, and find walks the view tree to
 * reach the colour picker.
 */
package quavatec.lock.screen.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quavatec.lock.screen.horse.MitUtils.RewardPrefs;
import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.utils.Constants;
import quavatec.lock.screen.horse.utils.PrefUtils;

/** Date and time, the unlock label, and the ad counters of the settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void dateTimeSwitchFontAndColourAreStored() {
        DateTimeSetActivity screen = Robolectric.buildActivity(DateTimeSetActivity.class).setup().get();
        TextView status = (TextView) screen.findViewById(R.id.txt_DateTimeLockStatus);
        // A fresh preference store shows the OFF status; one click both stores true and relabels
        // the status.
        assertEquals("Current Status : OFF", status.getText().toString());
        screen.findViewById(R.id.switch_LockDateTime).performClick();
        assertTrue(PrefUtils.getBoolean(app, "prf_is_set_datetime", false));
        assertEquals("Current Status : ON", status.getText().toString());

        // Picks index 2, so the stored name must equal Constants.fontNames[2].
        pickFont(screen, R.id.rel_DateTimeFont, R.id.lvFont, 2);
        assertEquals(Constants.fontNames[2], PrefUtils.getString(app, "prf_set_date_font_name", ""));

        // Swatch 0 confirmed with OK gives red, which must reach both the preference and the
        // preview swatch's background.
        int red = pickColour(screen, R.id.rel_SetColor, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.RED, red);
        assertEquals(red, PrefUtils.getInt(app, "prf_set_color_code", 0));
        assertEquals(red, ((ColorDrawable) screen.findViewById(R.id.img_SelColor).getBackground()).getColor());
        // Swatch 3 with Cancel must leave the earlier red in place, showing that only OK writes
        // the colour.
        pickColour(screen, R.id.rel_SetColor, 3, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(red, PrefUtils.getInt(app, "prf_set_color_code", 0));
    }

    @Test
    public void labelNameFontAndColourAreStored() {
        NameStyleActivity screen = Robolectric.buildActivity(NameStyleActivity.class).setup().get();
        TextView name = (TextView) screen.findViewById(R.id.txt_SetName);
        assertEquals("Slide To Unlock", name.getText().toString());
        name.performClick();
        // The name dialog is the latest one shown after the label is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_displayName)).setText("Horse");
        dialog.findViewById(R.id.dialogbtnok).performClick();
        assertEquals("Horse", PrefUtils.getString(app, "prf_set_dis_lock_name", ""));
        assertEquals("Horse", name.getText().toString());
        assertEquals("Set Name Successfully", ShadowToast.getTextOfLatestToast());

        pickFont(screen, R.id.rel_SetNameFontStyle, R.id.lvNameFont, 1);
        assertEquals(Constants.fontNames[1], PrefUtils.getString(app, "prf_set_name_font_style", ""));

        // Swatch 4's colour is taken from the picker itself, so the test does not depend on the
        // palette's values.
        int colour = pickColour(screen, R.id.rel_SetNameColor, 4, DialogInterface.BUTTON_POSITIVE);
        assertEquals(colour, PrefUtils.getInt(app, "prf_set_name_color", 0));
        assertEquals(colour, ((ColorDrawable) screen.findViewById(R.id.img_SelNameColor).getBackground()).getColor());
    }

    @Test
    public void adsRunOnTheStandInsAndTheCountersMove() {
        // Each opening counts a launch; at splashInterval the count wraps to 0.
        RewardPrefs.setSplash(app, RewardPrefs.splashInterval);
        Robolectric.buildActivity(SlideLockWithFrameSetActivity.class).setup();
        assertEquals(0, RewardPrefs.getSplash(app));
        Robolectric.buildActivity(SlideLockWithFrameSetActivity.class).setup();
        assertEquals(1, RewardPrefs.getSplash(app));
        // Ten StartApp ads since the last interstitial stop the counting.
        RewardPrefs.setMitSplash(app, 10);
        DateTimeSetActivity screen = Robolectric.buildActivity(DateTimeSetActivity.class).setup().get();
        assertEquals(1, RewardPrefs.getSplash(app));
        // Idling the main looper runs the posted tasks, after which the native ad view must be
        // hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.native_adsview).getVisibility());

        // No interstitial is filled: Back falls back to StartApp, which fills none, so the counts stay.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back still finishes the screen although no ad was shown, and all three counters keep
        // their values: RewardG and Reward at 0, MitSplash at 10.
        assertTrue(screen.isFinishing());
        assertEquals(0, RewardPrefs.getRewardG(app));
        assertEquals(0, RewardPrefs.getReward(app));
        assertEquals(10, RewardPrefs.getMitSplash(app));
        // At rewardGInterval the rewarded video is asked for; it resets Reward only when one is shown.
        RewardPrefs.setReward(app, RewardPrefs.rewardGInterval);
        NameStyleActivity name = Robolectric.buildActivity(NameStyleActivity.class).setup().get();
        // Here the screen's own back button is used rather than onBackPressed.
        name.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(name.isFinishing());
        assertEquals(RewardPrefs.rewardGInterval, RewardPrefs.getReward(app));
    }

    /**
     * Opens the font dialog from row and checks that the list has one entry per
     * Constants.fontNames item. It then taps the entry at position, using a view built by the
     * list's adapter, so position must be below that length. The tap must also close the dialog.
     */
    private static void pickFont(Activity screen, int row, int list, int position) {
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView fonts = (ListView) dialog.findViewById(list);
        assertEquals(Constants.fontNames.length, fonts.getAdapter().getCount());
        fonts.performItemClick(fonts.getAdapter().getView(position, null, fonts), position, position);
        assertFalse(dialog.isShowing());
    }

    /** Opens the colour picker, taps a swatch and presses OK or Cancel; returns the swatch's colour. */
    private static int pickColour(Activity screen, int row, int swatch, int button) {
        screen.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is found by searching the dialog's whole view tree rather than by id.
        ColorPickerView picker = find(dialog.getWindow().getDecorView());
        // The child index is assumed to match the index in getAllColors, which the return value
        // relies on.
        picker.getChildAt(swatch).performClick();
        dialog.getButton(button).performClick();
        // Idling runs the main-thread work posted by the button before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return picker.getAllColors()[swatch];
    }

    /**
     * Depth-first search that returns the first ColorPickerView in pre-order, or null when the
     * tree has none; the loop condition skips the children of views that are not ViewGroups.
     */
    private static ColorPickerView find(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ColorPickerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
