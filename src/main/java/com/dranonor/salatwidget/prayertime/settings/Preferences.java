/*
 * Wraps the default SharedPreferences in static getters and setters, fetching them on every call;
 * strings default to null and booleans to false.
 */
package com.dranonor.salatwidget.prayertime.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default shared preferences.
 */
public final class Preferences {

    private static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key) {
        return get(context).getString(key, null);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return get(context).getInt(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key) {
        return get(context).getBoolean(key, false);
    }

    /**
     * commit writes before returning, so a read right after sees the new value.
     */
    public static void setString(Context context, String key, String value) {
        get(context).edit().putString(key, value).commit();
    }

    public static void setInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).commit();
    }
}
