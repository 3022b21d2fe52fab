package quavatec.lock.screen.horse.utils;

import android.content.Context;

/**
 * Lock state flags ("ISLOCK") kept in PrefUtils' preferences, so the lock screen service started
 * later reads what the lock trigger wrote. init must be called before the other methods.
 */
public class LockStateHolder {

    private static Context appContext;

    public static void init(Context context) {
        // Only the application context is kept, so the static field never holds a service or
        // activity.
        appContext = context.getApplicationContext();
    }

    public static boolean getBoolean(String key) {
        // Keys that were never set read as false.
        return PrefUtils.getBoolean(appContext, key, false);
    }

    public static void setBoolean(String key, boolean value) {
        PrefUtils.putBoolean(appContext, key, value);
    }
}
