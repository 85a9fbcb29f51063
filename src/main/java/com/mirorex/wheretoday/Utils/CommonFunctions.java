package com.mirorex.wheretoday.Utils;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

/**
 * Helpers shared by the screens: network and location state, null-safe text and the reminder
 * pop-up.
 */
public class CommonFunctions {

    private static final String TAG = "CommonFunctions";
    /**
     * Every method uses this context except showPopUp, which takes its own.
     */
    private Context context;

    public CommonFunctions(Context context) {
        this.context = context;
    }

    /**
     * This returns false when there is no active network. A connection without internet access
     * still gives true.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * With a location permission and a last known location (network, else GPS), saves its
     * latitude and longitude as text in SettingPreferences and returns true; else returns false
     * and leaves the saved values as they are.
     */
    public boolean isLocationAvailable() {
        // Either fine or coarse permission is enough.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "isLocationAvailable: no location permission");
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only cached fixes are read, network first and then GPS. No new fix is requested, so the
        // location may be old.
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location == null) {
            Log.e(TAG, "isLocationAvailable: no last known location");
            return false;
        }
        // Values are saved as text, for example "12.9716".
        SettingPreferences.setLatitude(context, String.valueOf(location.getLatitude()));
        SettingPreferences.setLongitude(context, String.valueOf(location.getLongitude()));
        return true;
    }

    /**
     * Null becomes "", and any other value is returned unchanged.
     */
    public String checkIsNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Tells the user that the event reminder is set. Needs an activity context for the dialog.
     */
    public void showPopUp(Context context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(true);
        // The hours named here must match the lead time of the reminder alarm.
        dialog.setMessage("Reminder set! We will notify you 4 hours before the event starts.");
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }
}
