/*
 * Static getters and setters for four integer counters kept in the SharedPreferences file named
 * after the app's package, the same file the ad loaders use for their install flag. Each counter
 * reads as 0 until first set. Each setter uses apply, so the next get sees the new value at once
 * while the disk write happens in the background. The three public intervals are plain mutable
 * statics, separate from the stored values, and changing them alters no stored counter.
 */
package quavatec.lock.screen.horse.MitUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class RewardPrefs {

    public static int rewardInterval = 3;
    public static int rewardGInterval = 5;
    public static int splashInterval = 3;

    /**
     * The four keys differ from each other and from install_pref, so the counters never overwrite
     * one another or the loaders' flag.
     */
    private static String rewardKey = "reward";
    private static String rewardGKey = "rewardg";
    private static String mitSplashKey = "mitusplash";
    private static String splashKey = "splash";

    /**
     * Stores val as given, with no range check.
     */
    public static void setReward(Context context, int val) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putInt(rewardKey, val).apply();
    }

    public static int getReward(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getInt(rewardKey, 0);
    }

    public static void setRewardG(Context context, int val) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putInt(rewardGKey, val).apply();
    }

    public static int getRewardG(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getInt(rewardGKey, 0);
    }

    public static void setMitSplash(Context context, int val) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putInt(mitSplashKey, val).apply();
    }

    public static int getMitSplash(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getInt(mitSplashKey, 0);
    }

    public static void setSplash(Context context, int val) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putInt(splashKey, val).apply();
    }

    public static int getSplash(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getInt(splashKey, 0);
    }

}
