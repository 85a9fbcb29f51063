/*
 * Stores app settings, device details, location and counters in one private SharedPreferences
 * file, with each value under its own key. Each setter writes through apply(), which updates the
 * in-memory values at once and saves to disk in the background, so a following getter already sees
 * the new value. Getters return false, "" or 0 when a key was never written. Latitude and
 * longitude are kept as strings, and an empty value is read back as "0.0".
 */
package com.mirorex.wheretoday.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingPreferences {

    /**
     * All accessors share this single file name, so any change here makes every earlier saved
     * value unreachable.
     */
    private static final String PREF_NAME = "Where_Today?";
    private static final String IS_FIRST_TIME = "Pref_first_time";
    private static final String DEVICE_MODEL = "Pref_device_model";
    private static final String DEVICE_MAKE = "Pref_device_make";
    private static final String DEVICE_OS = "Pref_device_os";
    private static final String PARSE_USER_ID = "Pref_parse_user_id";
    private static final String LATITUDE = "Pref_latitude";
    private static final String LONGITUDE = "Pref_longitude";
    private static final String RATE_COUNTER = "Pref_rate_counter";
    private static final String IS_RATED = "Pref_is_rated";
    private static final String COACH_COUNTER = "Pref_coach_counter";

    /**
     * Every accessor calls this, so all values live in one app-private file.
     */
    public static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }


    public static void setIsFirstTime(Context context, boolean value) {
        getPref(context).edit().putBoolean(IS_FIRST_TIME, value).apply();
    }

    public static boolean getIsFirstTime(Context context) {
        // Returns false until setIsFirstTime has been called at least once.
        return getPref(context).getBoolean(IS_FIRST_TIME, false);
    }

    public static void setDeviceModel(Context context, String value) {
        getPref(context).edit().putString(DEVICE_MODEL, value).apply();
    }

    public static String getDeviceModel(Context context) {
        return getPref(context).getString(DEVICE_MODEL, "");
    }

    public static void setDeviceMake(Context context, String value) {
        getPref(context).edit().putString(DEVICE_MAKE, value).apply();
    }

    public static String getDeviceMake(Context context) {
        return getPref(context).getString(DEVICE_MAKE, "");
    }

    public static void setDeviceOS(Context context, String value) {
        getPref(context).edit().putString(DEVICE_OS, value).apply();
    }

    public static String getDeviceOS(Context context) {
        return getPref(context).getString(DEVICE_OS, "");
    }

    public static void setParseUserId(Context context, String value) {
        getPref(context).edit().putString(PARSE_USER_ID, value).apply();
    }

    public static String getParseUserId(Context context) {
        return getPref(context).getString(PARSE_USER_ID, "");
    }

    public static void setLatitude(Context context, String value) {
        getPref(context).edit().putString(LATITUDE, value).apply();
    }

    public static String getLatitude(Context context) {
        // An unset or empty latitude becomes "0.0", so callers can parse it as a number without
        // checking for "".
        String lat = getPref(context).getString(LATITUDE, "");
        if (lat.equals(""))
            lat = "0.0";
        return lat;
    }

    public static void setLongitude(Context context, String value) {
        getPref(context).edit().putString(LONGITUDE, value).apply();
    }

    public static String getLongitude(Context context) {
        // Follows the same rule as latitude: an empty or unset value becomes "0.0".
        String longi = getPref(context).getString(LONGITUDE, "");
        if (longi.equals(""))
            longi = "0.0";
        return longi;
    }

    public static void setRateCounter(Context context, int value) {
        getPref(context).edit().putInt(RATE_COUNTER, value).apply();
    }

    public static int getRateCounter(Context context) {
        // Starts at 0; callers read this value, change it and write it back with setRateCounter.
        return getPref(context).getInt(RATE_COUNTER, 0);
    }

    public static void setIsRated(Context context, boolean value) {
        getPref(context).edit().putBoolean(IS_RATED, value).apply();
    }

    public static boolean getIsRated(Context context) {
        return getPref(context).getBoolean(IS_RATED, false);
    }

    public static void setCoachCounter(Context context, int value) {
        getPref(context).edit().putInt(COACH_COUNTER, value).apply();
    }

    public static int getCoachCounter(Context context) {
        // Defaults to 0 when never set, so a fresh install reads as zero.
        return getPref(context).getInt(COACH_COUNTER, 0);
    }
}
