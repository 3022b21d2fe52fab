/*
 * Robolectric tests of the two ways the lock gets started. In the first, a started
 * LockTriggerService reacts to a screen-off broadcast by setting the ISLOCK flag in
 * LockStateHolder and starting NewLockscreenViewService, and it stops reacting once destroyed. In
 * the second, PermissionActivity opens the overlay-permission settings screen for this package on
 * setup; when the result arrives with overlays allowed, it publishes true to OverlaySettings'
 * permission stream and finishes.
 */
package quavatec.lock.screen.horse.serviceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import quavatec.lock.screen.horse.activity.PermissionActivity;
import quavatec.lock.screen.horse.utils.LockStateHolder;
import quavatec.lock.screen.horse.utils.OverlaySettings;

/** The parts that start the lock: the screen-off trigger and the overlay permission screen. */
@RunWith(RobolectricTestRunner.class)
public class LockTriggerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void screenOffMarksTheLockAndStartsTheLockScreenUntilStopped() {
        // The service is created and started before any broadcast, so whatever it listens with is
        // in place when screen-off is sent.
        ServiceController<LockTriggerService> trigger = Robolectric.buildService(LockTriggerService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcasts are queued on the main looper; without idling it, the receiver would not have
        // run when the asserts check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LockStateHolder.getBoolean("ISLOCK"));
        // getNextStartedService removes the recorded start, so the null check after destroy sees
        // only starts caused by the second broadcast.
        assertEquals(NewLockscreenViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        trigger.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void permissionActivityAsksTheOverlayAndFeedsTheAnswer() {
        List<Boolean> answers = new ArrayList<>();
        // Subscribing before the activity is built lets the list catch the answer published on
        // result.
        OverlaySettings.getInstance(app).permissionResult().subscribe(answers::add);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertEquals("package:" + app.getPackageName(), ask.intent.getDataString());
        assertFalse(activity.isFinishing());

        // Overlay access is granted before the result is delivered, so the answer list must hold
        // exactly one true.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(List.of(true), answers);
        assertTrue(activity.isFinishing());
    }
}
