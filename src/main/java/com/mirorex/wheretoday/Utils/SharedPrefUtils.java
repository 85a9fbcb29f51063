package com.mirorex.wheretoday.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors for the user's data, kept in one private SharedPreferences file
 * (Constants.USER_DATA). clearAll empties that file, e.g. on log out.
 */
public class SharedPrefUtils {

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(Constants.USER_DATA, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        // apply() changes the in-memory copy at once and writes the file in the background, so a
        // get right after a put sees the new value.
        getPref(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, boolean value) {
        getPref(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        getPref(context).edit().putInt(key, value).apply();
    }

    /**
     * Returns null when the key was never saved.
     */
    public static String getString(Context context, String key) {
        return getPref(context).getString(key, null);
    }

    /**
     * Returns false when the key was never saved.
     */
    public static boolean getBoolean(Context context, String key) {
        return getPref(context).getBoolean(key, false);
    }

    /**
     * Returns -1 when the key was never saved.
     */
    public static int getInt(Context context, String key) {
        // A stored -1 reads the same as a key that was never saved.
        return getPref(context).getInt(key, -1);
    }

    public static void clearAll(Context context) {
        // Removes every key in USER_DATA, not only the signed-in user's fields.
        getPref(context).edit().clear().apply();
    }
}
