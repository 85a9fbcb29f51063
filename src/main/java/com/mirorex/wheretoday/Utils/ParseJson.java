/*
 * Turns an event-listing JSON response into a list of CommonModel items for the caller. The
 * top-level object must hold "status", "message" and "dryDay"; "response" may be a single event
 * object or an array of them, and each event becomes one model carrying the shared message and
 * dryDay values. Dates are reformatted and start and end times joined along the way. The method
 * never returns an empty list: if nothing parsed, it returns one message-only model.
 */
package com.mirorex.wheretoday.Utils;

import android.util.Log;

import com.mirorex.wheretoday.Model.CommonModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJson {
    private static final String TAG = "ParseJson";


    /**
     * Both exception types are caught and logged, so a caller never sees them.
     */
    public static ArrayList<CommonModel> getParsedData(String json_res) {

        Log.e(TAG, "getParsedData:  " + json_res);
        // Starts empty so the fallback model still has a value when parsing fails before "message"
        // is read.
        String status_detailed = "";
        ArrayList<CommonModel> model_list = new ArrayList<>();
        try {
            //get JsonObject
            JSONObject jsonObject = new JSONObject(json_res);
            Log.e(TAG, "getParsedData:(later) " + json_res);

            jsonObject.getString("status");
            status_detailed = jsonObject.getString("message");


            // getString throws JSONException if this key is missing, so a response without dryDay
            // yields only the fallback model.
            String dry_day = jsonObject.getString("dryDay");

            //do for jsonobject
            //if the jsonresponse is jsonobject
            if (jsonObject.get("response") instanceof JSONObject) {
                Log.e(TAG, "getParsedData: ----      JsonObject  " );

                JSONObject response = jsonObject.getJSONObject("response");
                String event_id = response.getString("eventId");
                String event_title = response.getString("eventName");
                String category = response.getString("category");
                String date = response.getString("whenDate");
                String time = response.getString("whenTime");
                String venue = response.getString("venueName");
                String locality = response.getString("locality");
                String image = response.getString("listImageName");
                String end_time = response.getString("showWhenEndTime");
                String is_fav = response.getString("favourite");


                // SimpleDateFormat uses the device's default locale, so the month name follows the
                // system language; "MMMM" gives the full month name.
                DateFormat date_formetter = new SimpleDateFormat("yyyy-MM-dd");
                Date parsed_date = date_formetter.parse(date);
                DateFormat output_format = new SimpleDateFormat("dd MMMM");
                date = output_format.format(parsed_date);

                // Joins start and end into one display string, for example whenTime "18:00" and
                // showWhenEndTime "22:00" give "18:00 - 22:00".
                time = time + " - " + end_time;

                CommonModel model = new CommonModel(event_id, category, event_title, venue, locality, time, date, image, status_detailed, dry_day,is_fav);
                model_list.add(model);

            }
            //do for jsonarray
            //if the jsonresponse is jsonarray
            else if (jsonObject.get("response") instanceof JSONArray) {

                Log.d(TAG, "getParsedData: ----      JsonResponse  "+jsonObject);

                JSONArray jsonArray=jsonObject.getJSONArray("response");

                Log.e(TAG, " getParsedData: array length -----"+ jsonArray.length());
                for (int i=0;i<jsonArray.length();i++) {
                    JSONObject response = jsonArray.getJSONObject(i);
                    String event_id = response.getString("eventId");
                    String event_title = response.getString("eventName");
                    String category = response.getString("category");
                    String date = response.getString("whenDate");
                    String time = response.getString("whenTime");
                    String venue = response.getString("venueName");
                    String locality = response.getString("locality");
                    String image = response.getString("listImageName");
                    String end_time = response.getString("showWhenEndTime");
                    String is_fav = response.getString("favourite");

                    DateFormat date_formetter = new SimpleDateFormat("yyyy-MM-dd");
                    Date parsed_date = date_formetter.parse(date);
                    // Unlike the single-object branch, "MMM" gives an abbreviated month name, so
                    // list items show shorter dates.
                    DateFormat output_format = new SimpleDateFormat("dd MMM");
                    date = output_format.format(parsed_date);

                    time = time + " - " + end_time;

                    CommonModel model = new CommonModel(event_id, category, event_title, venue, locality, time, date, image, status_detailed, dry_day, is_fav);
                    model_list.add(model);
                }
            }
            //JsonException handle
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, " <ParseJson>  getParsedData:    ---- JsonException  ");

        }catch (ParseException e)
        {
            e.printStackTrace();
            Log.e(TAG, " <ParseJson>  getParsedData:    ---- JsonException  ");
        }


        // An empty list can come from an empty array, an unrecognised "response" type or an early
        // exception; the caller then receives status_detailed, which may be "".
        if (model_list.size() <= 0) {
            CommonModel model = new CommonModel(status_detailed);
            model_list.add(model);
        }
        //return to calling procedure
        return model_list;
    }



}
