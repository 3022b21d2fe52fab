/*
 * Robolectric tests of the settings hub, SettingActivity. The first test clicks each row and pops
 * the shadow's queue of started activities after every click, so each row must start exactly the
 * screen paired with it. The second test drives the lock switch and reads back the
 * "prf_is_set_lock" preference and the LockTriggerService start or stop intents. It then stores
 * the flag directly and runs pause and resume to check that the switch and the service follow the
 * stored value.
 */
package quavatec.lock.screen.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.activity.buttonpasscode.PassCodeButtonSetActivity;
import quavatec.lock.screen.horse.activity.buttonpattern.ButtonPatternSetActivity;
import quavatec.lock.screen.horse.activity.photopasscode.PhotoPasscodeImageSetActivity;
import quavatec.lock.screen.horse.activity.photopattern.PatternLockImageSetActivity;
import quavatec.lock.screen.horse.activity.polygonpasscode.PolygonPasscodeActivity;
import quavatec.lock.screen.horse.activity.roundpasscode.RoundPasscodeActivity;
import quavatec.lock.screen.horse.activity.shapepasscode.PasscodeShapeSetActivity;
import quavatec.lock.screen.horse.activity.shapepattern.PatternLockSetActivity;
import quavatec.lock.screen.horse.serviceUtils.LockTriggerService;
import quavatec.lock.screen.horse.utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void everyRowOpensItsScreen() {
        // setup() runs create, start and resume, so the views exist and are clickable before any
        // click.
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // rows and screens are parallel arrays: the row at index i must open the class at the same
        // index, so a new row goes at the same position in both.
        int[] rows = {R.id.txt_LockerStyle, R.id.txt_DateTime, R.id.txt_NameStyle, R.id.txt_ShapePin,
                R.id.txt_ButtonPin, R.id.txt_ShapePattern, R.id.txt_ButtonPattern, R.id.txt_PhotoPattern,
                R.id.txt_PhotoPin, R.id.txt_RoundPin, R.id.txt_PolygonPin};
        Class<?>[] screens = {LockerStyleActivity.class, DateTimeSetActivity.class, NameStyleActivity.class,
                PasscodeShapeSetActivity.class, PassCodeButtonSetActivity.class, PatternLockSetActivity.class,
                ButtonPatternSetActivity.class, PatternLockImageSetActivity.class, PhotoPasscodeImageSetActivity.class,
                RoundPasscodeActivity.class, PolygonPasscodeActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // getNextStartedActivity removes the intent it returns, so checking right after each
            // click pairs every intent with the row that caused it.
            hub.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        // An empty queue here shows that no click started a second screen.
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void switchTurnsTheLockOnAndOff() {
        ShadowApplication shadowApp = shadowOf(app);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SwitchCompat lockSwitch = (SwitchCompat) controller.get().findViewById(R.id.switch_Lock);
        assertFalse(lockSwitch.isChecked());
        // Discards any stop intent queued during setup, so the later getNextStoppedService reads
        // the one caused by the second click.
        shadowApp.getNextStoppedService();

        lockSwitch.performClick();
        // The default is false here and true on the second read, so each assertion passes only if
        // the click really wrote the value.
        assertTrue(PrefUtils.getBoolean(app, "prf_is_set_lock", false));
        assertEquals(LockTriggerService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        lockSwitch.performClick();
        assertFalse(PrefUtils.getBoolean(app, "prf_is_set_lock", true));
        assertEquals(LockTriggerService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());

        // The slide lock's Done stores the flag; back on the hub, the switch and the trigger follow it.
        PrefUtils.putBoolean(app, "prf_is_set_lock", true);
        // Pausing and resuming reruns the hub's resume path; the switch check after it shows that
        // path rereads the flag stored above.
        controller.pause().resume();
        assertTrue(lockSwitch.isChecked());
        assertEquals(LockTriggerService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }
}
