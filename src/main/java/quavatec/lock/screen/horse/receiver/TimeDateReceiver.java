/*
 * Each broadcast it receives, whatever its action, makes one DateTimeUpdater, built with the two
 * views given at construction, rewrite both views.
 */
package quavatec.lock.screen.horse.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import quavatec.lock.screen.horse.utils.DateTimeUpdater;

/** Registered for ACTION_TIME_TICK: rewrites the time and date each minute. */
public class TimeDateReceiver extends BroadcastReceiver {

    private final DateTimeUpdater updater;

    public TimeDateReceiver(TextView timeView, TextView dateView) {
        updater = new DateTimeUpdater(timeView, dateView);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        updater.update();
    }
}
