/*
 * Reverse-geocodes the latitude and longitude held in SettingPreferences into a city name on a
 * background thread and saves it under Constants.CITY. The task returns nothing, so the result is
 * seen only through the stored preference.
 */
package com.mirorex.wheretoday.Utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * A class to get city name from latitude and longitude using Android's Geocoder
 */


public class GetLocationAsyncTask extends AsyncTask {
    private Geocoder gcd;
    private static final String TAG ="GetLocationAsyncTask" ;
    List<Address> addresses = null;
    Context context;

    public GetLocationAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            gcd = new Geocoder(context, Locale.getDefault());

            // Both coordinates are stored as strings and parsed here; only one address is
            // requested, and a parse error, Geocoder IO error or null list is caught below,
            // leaving the saved city unchanged.
            addresses = gcd.getFromLocation(Double.valueOf(SettingPreferences.getLatitude(context.getApplicationContext())), Double.valueOf(SettingPreferences.getLongitude(context.getApplicationContext())), 1);
            if (addresses.size() > 0) {
                String city = addresses.get(0).getLocality();
                Log.e(TAG,city);
                SharedPrefUtils.put(context.getApplicationContext(),Constants.CITY,city);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
