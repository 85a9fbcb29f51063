/*
 * Shows one event's detail screen. onCreate reads the event id, list position and favourite flag
 * from the starting intent, fills the header views and image from the other extras, then asks the
 * server for the description. The description reply comes back to this activity's getResponse,
 * which hides the progress bar and shows either the text or a fallback message. A tap on the heart
 * changes the favourite field first, then posts the change through a separate listener that undoes
 * it on an error reply, a non-Success status or unreadable JSON. onBackPressed compares favourite
 * with the value received and reports whether it changed.
 */
package com.mirorex.wheretoday.MainWork;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirorex.wheretoday.AsyncTaskMain.AsyncTaskHelper;
import com.mirorex.wheretoday.AsyncTaskMain.OnTaskComplete;
import com.mirorex.wheretoday.MasterActivity;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.NetworkUrl;
import com.mirorex.wheretoday.Utils.SettingPreferences;
import com.mirorex.wheretoday.Utils.SharedPrefUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The detail screen of one event (an activity, despite its name). It shows what the list row sent
 * and loads the description; leaving it returns "isFavChanged", "position" and "favourite" to the
 * list that started it.
 */
public class DetailScreeFrag extends MasterActivity implements OnTaskComplete {

    private static final String TAG = "DetailScreeFrag";
    private Toolbar toolbar;
    private ImageView ivImage, ivFavourite;
    private TextView tvName, tvCategory, tvDate, tvTime, tvPlace, tvDescription;
    private ProgressBar pbDescription;
    /**
     * Holds only the details request. Each favourite request builds its own local helper.
     */
    private AsyncTaskHelper asyncTaskHelper;

    /**
     * Must be present in the intent, because both requests pass it to URLEncoder.encode, which
     * does not accept null.
     */
    private String eventId;
    /**
     * The row's position in the caller's list, handed back unchanged.
     */
    private int position;
    /**
     * "1" favourite, "0" not; the value received is kept to tell whether it changed.
     */
    private String favourite;
    /**
     * Set once in onCreate and never changed afterwards. A missing extra becomes "", so the later
     * equals and equalsIgnoreCase calls never run on null.
     */
    private String receivedFavourite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_screen);
        Intent intent = getIntent();
        eventId = intent.getStringExtra(getString(R.string.eventId));
        // Falls back to 0 when the extra is missing, and is returned to the caller unchanged.
        position = intent.getIntExtra("position", 0);
        receivedFavourite = intent.getStringExtra("favouriteValue");
        // A missing extra would leave favourite null as well. With "" instead, the heart shows
        // empty, because only "1" counts as favourite.
        if (receivedFavourite == null) {
            receivedFavourite = "";
        }
        favourite = receivedFavourite;
        // Views are bound before the request starts, because getResponse writes to pbDescription
        // and tvDescription.
        findViews(intent);
        callEventDetailsWebService();
    }

    private void findViews(Intent intent) {
        toolbar = (Toolbar) findViewById(R.id.toolbar_detail);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar arrow through onBackPressed, so the favourite result is
                // returned this way too.
                onBackPressed();
            }
        });

        ivImage = (ImageView) findViewById(R.id.iv_detail_image);
        // The image bytes are optional. Without them, the image view keeps whatever the layout
        // gives it.
        byte[] imageInByte = intent.getByteArrayExtra(getString(R.string.image));
        if (imageInByte != null) {
            ivImage.setImageBitmap(BitmapFactory.decodeByteArray(imageInByte, 0, imageInByte.length));
        }

        tvName = (TextView) findViewById(R.id.tv_detail_name);
        tvCategory = (TextView) findViewById(R.id.tv_detail_category);
        tvDate = (TextView) findViewById(R.id.tv_detail_date);
        tvTime = (TextView) findViewById(R.id.tv_detail_time);
        tvPlace = (TextView) findViewById(R.id.tv_detail_place);
        tvDescription = (TextView) findViewById(R.id.tv_detail_description);
        pbDescription = (ProgressBar) findViewById(R.id.pb_detail_description);

        tvName.setText(intent.getStringExtra(getString(R.string.eventName)));
        tvCategory.setText(intent.getStringExtra(getString(R.string.eventCategory)));
        tvDate.setText(intent.getStringExtra(getString(R.string.eventDate)));
        tvTime.setText(intent.getStringExtra(getString(R.string.eventTime)));
        tvPlace.setText(intent.getStringExtra(getString(R.string.eventPlace)));

        ivFavourite = (ImageView) findViewById(R.id.iv_detail_favourite);
        // Draws the heart for the received value before any tap can change it.
        showFavourite();
        ivFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests (userId "0") get the login prompt instead of a favourite toggle, as in
                // CommonAdapter.
                if (!SharedPrefUtils.getString(getApplicationContext(), "userId").equalsIgnoreCase("0")) {
                    changeFavourite();
                } else {
                    showAlert();
                }
            }
        });
    }

    private void showFavourite() {
        // Any value other than "1", including "", shows the empty heart.
        if (favourite.equalsIgnoreCase("1")) {
            ivFavourite.setImageResource(R.drawable.btn_favorite_filled);
        } else {
            ivFavourite.setImageResource(R.drawable.btn_favorite_empty);
        }
    }

    private void showAlert() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(true);
        dialog.setMessage("To use this feature, please login via facebook or Google");
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.create().show();
    }

    /**
     * Flips the heart at once; the reply handler flips it back if the server refuses.
     */
    private void changeFavourite() {
        // Example: favourite "1" becomes "0", the empty heart is drawn, and the unfavourite URL is
        // called. If the reply fails, reverseFavourite sets it back to "1".
        if (favourite.equalsIgnoreCase("1")) {
            favourite = "0";
            showFavourite();
            callFavUnFavWebService(NetworkUrl.unfavourite);
        } else {
            favourite = "1";
            showFavourite();
            callFavUnFavWebService(NetworkUrl.favourite);
        }
    }

    private void reverseFavourite() {
        // After changeFavourite the value is always "0" or "1", so flipping it restores the state
        // from before the tap.
        favourite = favourite.equalsIgnoreCase("1") ? "0" : "1";
        showFavourite();
    }

    private void callFavUnFavWebService(String url) {
        try {
            // The same fields CommonAdapter sends for a favourite tap.
            String params = "os=" + URLEncoder.encode(SettingPreferences.getDeviceOS(getApplicationContext()), "UTF-8") +
                    "&make=" + URLEncoder.encode(SettingPreferences.getDeviceMake(getApplicationContext()), "UTF-8") +
                    "&model=" + URLEncoder.encode(SettingPreferences.getDeviceModel(getApplicationContext()), "UTF-8") +
                    "&userId=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "userId"), "UTF-8") +
                    "&sessionToken=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "sessionToken"), "UTF-8") +
                    "&city=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "city"), "UTF-8") +
                    "&eventId=" + URLEncoder.encode(eventId, "UTF-8");

            // Each tap gets a new helper with its own reply listener. That reply never reaches
            // this activity's getResponse, which handles only the details.
            AsyncTaskHelper taskHelper = new AsyncTaskHelper(getApplicationContext(), url, params, getFavUnFavResponse());
            taskHelper.execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private OnTaskComplete getFavUnFavResponse() {
        return new OnTaskComplete() {
            @Override
            public void getResponse(String response) {
                // A reply equal to the R.string.Error text counts as a failed request, and the
                // optimistic change is undone.
                if (response.equalsIgnoreCase(getString(R.string.Error))) {
                    reverseFavourite();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // On success the new value stays as it is, and the reply is only logged.
                        if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                            Log.e(TAG, "getResponse: favourite changed to " + favourite);
                        } else {
                            Log.e(TAG, "getResponse: favourite refused " + jsonObject);
                            reverseFavourite();
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "getResponse: favourite reply unreadable " + response);
                        reverseFavourite();
                    }
                }
            }
        };
    }

    private void callEventDetailsWebService() {
        try {
            // Same device, user and session fields as the favourite request, but without city.
            String params = "os=" + URLEncoder.encode(SettingPreferences.getDeviceOS(getApplicationContext()), "UTF-8") +
                    "&make=" + URLEncoder.encode(SettingPreferences.getDeviceMake(getApplicationContext()), "UTF-8") +
                    "&model=" + URLEncoder.encode(SettingPreferences.getDeviceModel(getApplicationContext()), "UTF-8") +
                    "&userId=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "userId"), "UTF-8") +
                    "&sessionToken=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "sessionToken"), "UTF-8") +
                    "&eventId=" + URLEncoder.encode(eventId, "UTF-8");

            // Passes this activity as the listener, so the reply lands in getResponse below.
            asyncTaskHelper = new AsyncTaskHelper(getApplicationContext(), NetworkUrl.eventDetails, params, this);
            asyncTaskHelper.execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply of the event details: "status" and a "response" array whose first item holds
     * "description".
     */
    @Override
    public void getResponse(String response) {
        // The progress bar goes away on every reply, failures included.
        pbDescription.setVisibility(View.GONE);
        tvDescription.setVisibility(View.VISIBLE);
        // An error reply shows the no-internet text and skips JSON parsing.
        if (response.equalsIgnoreCase(getString(R.string.Error))) {
            tvDescription.setText(getString(R.string.internet_not_available));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                // Only the first item is read. An empty array throws JSONException, which ends in
                // the catch and shows the fallback text.
                JSONObject obj = jsonObject.getJSONArray("response").getJSONObject(0);
                tvDescription.setText(obj.getString("description"));
            } else {
                Log.e(TAG, "getResponse: details error " + jsonObject);
                tvDescription.setText("Details are not available for this event.");
            }
        } catch (JSONException e) {
            Log.e(TAG, "getResponse: details unreadable " + response);
            tvDescription.setText("Details are not available for this event.");
        }
    }

    /**
     * Hands the favourite state back to the list that opened this screen.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // True only when the value at leaving differs from the one received. Example: received "1"
        // and tapped twice gives "1" again, so false; a change the server refused and that was
        // reversed also gives false.
        data.putExtra("isFavChanged", !favourite.equals(receivedFavourite));
        data.putExtra("position", position);
        data.putExtra("favourite", favourite);
        // The result must be set before super.onBackPressed finishes the activity, or it would not
        // reach the caller.
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }
}
