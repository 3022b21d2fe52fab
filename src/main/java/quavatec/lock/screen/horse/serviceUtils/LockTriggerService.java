package quavatec.lock.screen.horse.serviceUtils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import quavatec.lock.screen.horse.utils.LockStateHolder;

/**
 * Runs while the lock is on: each time the screen turns off it marks the lock as due ("ISLOCK")
 * and starts the lock screen. SCREEN_OFF is only delivered to receivers registered in code.
 */
public class LockTriggerService extends Service {

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is set before the lock screen service starts, so that service reads it as
            // set.
            LockStateHolder.setBoolean("ISLOCK", true);
            context.startService(new Intent(context, NewLockscreenViewService.class));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before the receiver can fire, because setBoolean uses the context stored
        // here.
        LockStateHolder.init(this);
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, which registers
        // the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // This undoes the registration made in onCreate.
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
