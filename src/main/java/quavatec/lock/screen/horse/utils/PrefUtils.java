package quavatec.lock.screen.horse.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one preferences file ("preferencename", the file the screens' own
 * array readers use), so a value written under one method name is read under any other.
 */
public class PrefUtils {

    public static boolean patternLockActive;
    public static boolean isSettingPattern;
    public static boolean isButtonPatternConfirm;
    public static boolean confirmingPattern;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getPref(Context context, String key, String defValue) { return getString(context, key, defValue); }
    public static int getPref(Context context, String key, int defValue) { return getInt(context, key, defValue); }
    public static boolean getPref(Context context, String key, boolean defValue) { return getBoolean(context, key, defValue); }
    public static void setPref(Context context, String key, String value) { setString(context, key, value); }
    public static void setPref(Context context, String key, int value) { setInt(context, key, value); }
    public static void setPref(Context context, String key, boolean value) { setBoolean(context, key, value); }
    public static void putString(Context context, String key, String value) { setString(context, key, value); }
    public static void putInt(Context context, String key, int value) { setInt(context, key, value); }
    public static void putBoolean(Context context, String key, boolean value) { setBoolean(context, key, value); }
}
