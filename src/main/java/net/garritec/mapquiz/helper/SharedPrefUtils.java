/*
 * Wraps one private SharedPreferences file with typed getters and setters, plus helpers for the
 * first-start flag, its timestamp and a purchase flag for each SKU. Every write goes through
 * apply, which updates the in-memory values at once and saves them to disk in the background.
 */
package net.garritec.mapquiz.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads and writes the app's one SharedPreferences file.
 */
public class SharedPrefUtils {
    private static final String PREFS_NAME = "mapquiz_prefs";
    private static final String KEY_FIRST_START = "first_start";
    private static final String KEY_FIRST_START_DATE = "first_start_date";
    private static final String KEY_PURCHASE_PREFIX = "purchase_";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static int getInt(Context context, String key) {
        // A key that was never written reads as 0.
        return getPrefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isFirstStart(Context context) {
        // Defaults to true, so a fresh install counts as a first start until setFirstStart(false)
        // is stored.
        return getBoolean(context, KEY_FIRST_START, true);
    }

    public static void setFirstStart(Context context, boolean isFirstStart) {
        putBoolean(context, KEY_FIRST_START, isFirstStart);
    }

    public static void setFirstStartDate(Context context) {
        // Stores the current time as text in Constants.TIME_STAMP_FORMAT, using the device's
        // default locale and time zone.
        getPrefs(context).edit().putString(KEY_FIRST_START_DATE,
                new SimpleDateFormat(Constants.TIME_STAMP_FORMAT).format(new Date())).apply();
    }

    public static void savePurchase(Context context, String sku, boolean isPurchased) {
        // Each SKU gets its own key, made of purchase_ followed by the SKU.
        putBoolean(context, KEY_PURCHASE_PREFIX + sku, isPurchased);
    }
}
