/*
 * Shows the user's favourite venues, fetched from a web service, and lets the user unfavourite
 * them in place. onActivityCreated looks up the views and starts the list request. getResponse
 * parses the JSON into venueModelList, chooses which of the progress, list, error and no-result
 * views to show, and only then attaches the RecyclerView adapter. A heart tap in the adapter
 * reaches callFavAndUnFavWebServ through getOnFavClickListener. That request has its own callback,
 * which confirms or undoes the flag and drops venues that were unfavourited. isFragmentVisible
 * gates the list callback, onStop cancels an unfinished list request, and onStart makes it again.
 */
package com.mirorex.wheretoday.NewFragmentsV2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirorex.wheretoday.AsyncTaskMain.AsyncTaskHelper;
import com.mirorex.wheretoday.AsyncTaskMain.OnTaskComplete;
import com.mirorex.wheretoday.MasterFragment;
import com.mirorex.wheretoday.NewAdaptersV2.VenueAdapter;
import com.mirorex.wheretoday.NewListenersV2.OnFavReverseListner;
import com.mirorex.wheretoday.NewListenersV2.OnFavouriteClickListener;
import com.mirorex.wheretoday.NewModelsV2.VenueModel;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.NetworkUrl;
import com.mirorex.wheretoday.Utils.SettingPreferences;
import com.mirorex.wheretoday.Utils.SharedPrefUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the callback for the venue-list request only. Each favourite toggle gets its own
 * OnTaskComplete from getFavUnFavResponse, so the two kinds of reply never share a handler.
 */
public class FavouriteVenueFrag extends MasterFragment implements OnTaskComplete {

    private static final String TAG = "FavouriteVenueFrag";
    private RecyclerView rvVenue;
    private ProgressBar pbVenue;
    private View errorView, noResponseView;
    private ImageView ivError, ivNoResponse;
    private TextView tvErrorMsg, tvNoResponse;
    private Button btTryAgain;
    private LinearLayoutManager manager;
    /**
     * Created in findViews and handed to VenueAdapter, so the adapter and the favourite callbacks
     * read and change the same list. Tap positions index into it.
     */
    private ArrayList<VenueModel> venueModelList;
    private VenueAdapter venueAdapter;
    private AsyncTaskHelper asyncTaskHelper;
    private RelativeLayout rlDryDay;
    private TextView tvDryDay;
    /**
     * Starts true, so a reply that arrives before the first onStart is still drawn. onStop and
     * onDetach set it false, and getResponse then drops the list reply.
     */
    private boolean isFragmentVisible = true;

    /**
     * The arguments bundle is empty; the fragment reads all its inputs from preferences when it
     * makes the request.
     */
    public static FavouriteVenueFrag newInstance() {
        FavouriteVenueFrag fragment = new FavouriteVenueFrag();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_favourite_venue, container, false);
        return view;
    }

    /**
     * findViews must run before the request. getResponse writes to the view fields and appends to
     * venueModelList, both of which findViews sets.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        callVenueListWebService();
    }

    /**
     * Besides looking up views, this creates a fresh venueModelList, so calling it again would
     * discard loaded venues.
     */
    private void findViews() {
        venueModelList = new ArrayList<>();
        pbVenue = (ProgressBar) view.findViewById(R.id.pb_venue);
        rvVenue = (RecyclerView) view.findViewById(R.id.rv_venue);
        errorView=view.findViewById(R.id.error_view);
        noResponseView=view.findViewById(R.id.no_response_view);
        tvDryDay= (TextView) view.findViewById(R.id.tv_dry_day);
        rlDryDay= (RelativeLayout) view.findViewById(R.id.rl_dry_day);
    }

    /**
     * Called only after a successful, non-empty reply. Each call builds a new adapter over the
     * same venueModelList, so a retry replaces the old adapter rather than adding to it.
     */
    private void initializeRecyclerView() {
        manager = new LinearLayoutManager(contextFrag);
        venueAdapter = new VenueAdapter(contextFrag, venueModelList, getOnFavClickListener());
        rvVenue.setLayoutManager(manager);
        rvVenue.setAdapter(venueAdapter);

    }

    /**
     * The adapter supplies the endpoint to call, the tapped row's position and a listener through
     * which the settled flag is pushed back to that row.
     */
    private OnFavouriteClickListener getOnFavClickListener() {

        return new OnFavouriteClickListener() {
            @Override
            public void onFavClick(String url, int position, OnFavReverseListner favReverseListner) {
                Log.e(TAG, "onFavClick: " + url + " / " + position);
                callFavAndUnFavWebServ(url, position, favReverseListner);
            }
        };
    }

    /**
     * Builds a form-style parameter string in which every value is URL-encoded as UTF-8, so a
     * saved city "New Delhi" is sent as "New+Delhi". If encoding throws, only the stack trace is
     * printed, no request starts and asyncTaskHelper keeps whatever it held before.
     */
    private void callVenueListWebService() {

        try {

            String params = "os=" + URLEncoder.encode(SettingPreferences.getDeviceOS(contextFrag.getApplicationContext()), "UTF-8")
                    + "&make=" + URLEncoder.encode(SettingPreferences.getDeviceMake(contextFrag.getApplicationContext()), "UTF-8")
                    + "&model=" + URLEncoder.encode(SettingPreferences.getDeviceModel(contextFrag.getApplicationContext()), "UTF-8")
                    + "&userId=" + URLEncoder.encode(SharedPrefUtils.getString(contextFrag.getApplicationContext(), "userId"), "UTF-8")
                    + "&sessionToken=" + URLEncoder.encode(SharedPrefUtils.getString(contextFrag.getApplicationContext(), "sessionToken"), "UTF-8")
                    +"&latitude=" + URLEncoder.encode(SettingPreferences.getLatitude(contextFrag.getApplicationContext()), "UTF-8")
                    +"&longitude=" + URLEncoder.encode(SettingPreferences.getLongitude(contextFrag.getApplicationContext()), "UTF-8")
                    + "&city=" + URLEncoder.encode(SharedPrefUtils.getString(contextFrag.getApplicationContext(), "city"), "UTF-8");


            // The request is kept in a field so that onStop can cancel it and onStart can check
            // whether it was cancelled. Passing this routes the reply to getResponse.
            asyncTaskHelper = new AsyncTaskHelper(contextFrag.getApplicationContext(), NetworkUrl.getGetFavouriteVenues, params, this);
            asyncTaskHelper.execute();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

    /**
     * The reply is either the text of R.string.Error, meaning the request got no network result,
     * or a JSON body.
     */
    @Override
    public void getResponse(String response) {
        if(isFragmentVisible) {
            if (response.equalsIgnoreCase(getString(R.string.Error))) {

                rlDryDay.setVisibility(View.GONE);
                tvDryDay.setVisibility(View.GONE);
                pbVenue.setVisibility(View.GONE);
                noResponseView.setVisibility(View.GONE);
                rvVenue.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);

                showError(R.drawable.im_bad_network, getString(R.string.internet_not_available));

            } else {

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // getString throws when "dryDay" is absent, so a reply without it falls into
                    // the catch and shows the generic no-result error even if its status is
                    // Success.
                    if (!jsonObject.getString("dryDay").isEmpty()) {
                        tvDryDay.setVisibility(View.VISIBLE);
                        rlDryDay.setVisibility(View.VISIBLE);
                        tvDryDay.setText(jsonObject.getString("dryDay"));

                    } else {
                        tvDryDay.setVisibility(View.GONE);
                    }

                    // The match ignores case, so "SUCCESS" and "success" count the same. Any
                    // status other than Success or Error takes the last branch.
                    if (jsonObject.getString("status").equalsIgnoreCase("Success")) {

                        Log.e(TAG, " (get Venue Clicked) getResponse:  success " + jsonObject);
                        JSONArray jsonArray = jsonObject.getJSONArray("response");

                        int arrLen = jsonArray.length();

                        // A successful reply with an empty array is shown as the no-result view
                        // with the server's message, not as an empty list.
                        if (arrLen != 0) {

                            // Every field is read with getString, so one item missing a key throws
                            // and ends the loop. Items parsed before it stay in venueModelList
                            // until a retry clears the list.
                            for (int i = 0; i < arrLen; i++) {

                                JSONObject obj = jsonArray.getJSONObject(i);
                                String id = obj.getString("venueId");
                                String name = obj.getString("name");
                                String address1 = obj.getString("address_1");
                                String address2 = obj.getString("address_2");
                                String locality = obj.getString("locality");
                                String tel1 = obj.getString("tel_1");
                                // A non-empty number gets the "+91 " prefix, and an empty one
                                // stays empty. The same rule is repeated for tel_2 and tel_3.
                                if (!tel1.isEmpty()) {
                                    tel1 = "+91 " + tel1;
                                } else {
                                    tel1 = "";
                                }
                                String tel2 = obj.getString("tel_2");
                                if (!tel2.isEmpty()) {
                                    tel2 = "+91 " + tel2;
                                } else {
                                    tel2 = "";
                                }
                                String tel3 = obj.getString("tel_3");
                                if (!tel3.isEmpty()) {
                                    tel3 = "+91 " + tel3;
                                } else {
                                    tel3 = "";
                                }
                                String latitude = obj.getString("latitude");
                                String longitude = obj.getString("longitude");
                                String image1 = obj.getString("venue_image");
                                String cuisines = obj.getString("cuisines");
                                String distance = obj.getString("distance");
                                String favourite = obj.getString("favourite");

                                JSONArray menuArr = obj.getJSONArray("menu");
                                ArrayList<String> menu = new ArrayList<>();
                                int menuArrLen = menuArr.length();

                                // Each menu entry is a file name turned into a full image address.
                                // The address is built from the saved city in lower case, then
                                // /venues/menus/, then the name, so city "Pune" with "m1.jpg" ends
                                // in "pune/venues/menus/m1.jpg".
                                for (int j = 0; j < menuArrLen; j++) {

                                    menu.add("http://www.cityguide.example/app/images/" + SharedPrefUtils.getString(contextFrag.getApplicationContext(), "city").toLowerCase() + "/venues/menus/" + menuArr.getString(j));

                                }


                                venueModelList.add(new VenueModel(id, name, address1, address2,
                                                locality, tel1, tel2, tel3, latitude, longitude, image1,
                                                cuisines, distance, favourite, menu));

                            }

                            // The views are switched before the adapter is attached, so the list
                            // becomes visible once it has been filled.
                            pbVenue.setVisibility(View.GONE);
                            noResponseView.setVisibility(View.GONE);
                            errorView.setVisibility(View.GONE);
                            rvVenue.setVisibility(View.VISIBLE);

                            initializeRecyclerView();
                        } else {

                            pbVenue.setVisibility(View.GONE);
                            rvVenue.setVisibility(View.GONE);
                            errorView.setVisibility(View.GONE);
                            noResponseView.setVisibility(View.VISIBLE);
                            showNoResponse(jsonObject.getString("message"));
                        }

                    } else if (jsonObject.getString("status").equalsIgnoreCase("Error")) {

                        Log.e(TAG, " (get Venue Clicked) getResponse: error " + jsonObject);
                        pbVenue.setVisibility(View.GONE);
                        noResponseView.setVisibility(View.GONE);
                        rvVenue.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        showError(R.drawable.im_no_search_result, jsonObject.getString("message"));

                    } else {

                        Log.e(TAG, " (get Venue Clicked) getResponse: failure ");
                        pbVenue.setVisibility(View.GONE);
                        noResponseView.setVisibility(View.GONE);
                        rvVenue.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        showError(R.drawable.im_no_search_result, jsonObject.getString("message"));
                    }

                } catch (JSONException e) {
                    pbVenue.setVisibility(View.GONE);
                    noResponseView.setVisibility(View.GONE);
                    rvVenue.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    showError(R.drawable.im_no_search_result, "No search result's found! ");
                }

            }


        }
    }


    /**
     * The adapter passes the endpoint, so this one method serves both favourite and unfavourite
     * calls. The venueId is read at the tapped position now, and each request gets its own
     * callback bound to that venue.
     */
    private void callFavAndUnFavWebServ(String url, final int position, final OnFavReverseListner favReverseListner) {
        try {
            String params="os="+ URLEncoder.encode(SettingPreferences.getDeviceOS(contextFrag.getApplicationContext()), "UTF-8")
                    +"&make="+URLEncoder.encode(SettingPreferences.getDeviceMake(contextFrag.getApplicationContext()),"UTF-8")
                    +"&model="+URLEncoder.encode(SettingPreferences.getDeviceModel(contextFrag.getApplicationContext()),"UTF-8")
                    +"&userId="+URLEncoder.encode(SharedPrefUtils.getString(contextFrag.getApplicationContext(), "userId"),"UTF-8")
                    +"&sessionToken="+URLEncoder.encode(SharedPrefUtils.getString(contextFrag.getApplicationContext(), "sessionToken"),"UTF-8")
                    +"&city="+URLEncoder.encode(SharedPrefUtils.getString(contextFrag.getApplicationContext(), "city"),"UTF-8")
                    +"&venueId="+URLEncoder.encode(venueModelList.get(position).getId(), "UTF-8");

            AsyncTaskHelper taskHelper = new AsyncTaskHelper(contextFrag.getApplicationContext(),
                    url,
                    params,
                    getFavUnFavResponse(position, favReverseListner));

            taskHelper.execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback reads the item's favourite flag as it stands after the tap. "1" means it was
     * just favourited and "0" means it was just removed. A failure flips the flag back and tells
     * the adapter through favReverseListner. The venue is kept rather than its position, since a
     * reply to an earlier tap may first remove a venue above it.
     */
    private OnTaskComplete getFavUnFavResponse(final int position, final OnFavReverseListner favReverseListner) {

        // The venue is read at tap time, before any earlier reply can remove rows and shift
        // positions.
        final VenueModel venue = venueModelList.get(position);
        return new OnTaskComplete() {
            @Override
            public void getResponse(String response) {

                // The venue's position now; a venue no longer in the list has nothing to update.
                int position = venueModelList.indexOf(venue);
                if (position < 0)
                    return;

                // No network result: the tap is undone in both the model and the view. The text is
                // read through contextFrag, as the fragment may have been detached by now.
                if (response.equalsIgnoreCase(contextFrag.getString(R.string.Error))) {

                    if (venueModelList.get(position).getFavourite().equalsIgnoreCase("1")) {
                        venueModelList.get(position).setFavourite("0");
                        favReverseListner.onReverseResult("0");

                    } else if (venueModelList.get(position).getFavourite().equalsIgnoreCase("0")) {

                        venueModelList.get(position).setFavourite("1");
                        favReverseListner.onReverseResult("1");

                    }


                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(response);


                        // A reply without a status is taken as a failure, so the tap is undone.
                        if (jsonObject.optString("status").equalsIgnoreCase("Success")) {

                            Log.e(TAG, " (favourites Clicked) getResponse:  success " + jsonObject + "/" + position);

                            // When the flag is "1", the favourite is confirmed: the flag is
                            // rewritten unchanged, the row is told "1" and the venue stays in the
                            // list.
                            if (venueModelList.get(position).getFavourite().equalsIgnoreCase("1")) {
                                venueModelList.get(position).setFavourite("1");
                                favReverseListner.onReverseResult("1");

                            } else if (venueModelList.get(position).getFavourite().equalsIgnoreCase("0")) {

                                venueModelList.get(position).setFavourite("0");
                                favReverseListner.onReverseResult("0");

                                // Later items shift down one place after this removal; callbacks
                                // still pending for them look their venues up again.
                                venueModelList.remove(position);

                                // The whole list is redrawn rather than one row, because every row
                                // after the removed one has moved up a place.
                                venueAdapter.notifyDataSetChanged();

                                // When the last favourite has been removed, the no-result view
                                // shows a hint about the heart icon.
                                if (venueModelList.size() == 0) {
                                    noResponseView.setVisibility(View.VISIBLE);
                                    showNoResponse("" +
                                            "To set a favorites click on the heart icon on any venue.");
                                }else{
                                    noResponseView.setVisibility(View.GONE);
                                }
                            }


                        } else if (jsonObject.optString("status").equalsIgnoreCase("Error")) {

                            Log.e(TAG, " (favourites Clicked) getResponse: error " + jsonObject + "/" + position);

                            // An Error status undoes the tap exactly as a network failure does:
                            // "1" goes back to "0" and "0" back to "1", and the row is told the
                            // restored value.
                            if (venueModelList.get(position).getFavourite().equalsIgnoreCase("1")) {
                                venueModelList.get(position).setFavourite("0");
                                favReverseListner.onReverseResult("0");

                            } else if (venueModelList.get(position).getFavourite().equalsIgnoreCase("0")) {

                                venueModelList.get(position).setFavourite("1");
                                favReverseListner.onReverseResult("1");

                            }

                        } else {

                            Log.e(TAG, " (favourites Clicked) getResponse: failure /" + position);

                            // Any status other than Success or Error is treated as a failure, and
                            // the tap is undone as well.
                            if (venueModelList.get(position).getFavourite().equalsIgnoreCase("1")) {
                                venueModelList.get(position).setFavourite("0");
                                favReverseListner.onReverseResult("0");

                            } else if (venueModelList.get(position).getFavourite().equalsIgnoreCase("0")) {

                                venueModelList.get(position).setFavourite("1");
                                favReverseListner.onReverseResult("1");

                            }

                        }
                    } catch (Exception ex) {

                    }

                }

            }
        };

    }


    /**
     * The error views are looked up on each call, and setting the retry listener replaces any
     * listener set before. The caller has already made errorView visible.
     */
    private void showError(int image, String msg) {

        ivError = (ImageView) view.findViewById(R.id.iv_error_image);
        tvErrorMsg = (TextView) view.findViewById(R.id.tv_error_msg);
        btTryAgain = (Button) view.findViewById(R.id.bt_try_again);

        ivError.setVisibility(View.VISIBLE);
        tvErrorMsg.setVisibility(View.VISIBLE);
        btTryAgain.setVisibility(View.VISIBLE);

        ivError.setImageResource(image);
        tvErrorMsg.setText(msg);

        // A retry clears the list, hides the error, shows the progress bar and makes the request
        // again, so a successful reply then builds a new adapter.
        btTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry starts from an empty list, as venues read before a parse error stay in it.
                venueModelList.clear();
                errorView.setVisibility(View.GONE);
                pbVenue.setVisibility(View.VISIBLE);
                callVenueListWebService();
            }
        });

    }

    /**
     * Sets only the image and the text. Callers must make noResponseView visible themselves.
     */
    void showNoResponse(String msg) {

        Log.e(TAG, "showNoResponse: " + msg);

        ivNoResponse = (ImageView) view.findViewById(R.id.iv_no_response_image);
        ivNoResponse.setImageResource(R.drawable.im_no_search_result);

        tvNoResponse = (TextView) view.findViewById(R.id.tv_no_response_msg);

        tvNoResponse.setText(msg);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * onActivityCreated runs before the first onStart, so asyncTaskHelper has normally been set by
     * now. Setting the flag back to true lets list replies be drawn again.
     */
    @Override
    public void onStart() {
        super.onStart();
        isFragmentVisible = true;
        // A list request that onStop cancelled is made again.
        if (asyncTaskHelper.isCancelled())
            callVenueListWebService();
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here on getResponse ignores list replies. Favourite-toggle callbacks do not check
        // this flag and still run.
        isFragmentVisible = false;
        // asyncTaskHelper is set only after the request string encodes without error. If encoding
        // failed, this call has no object to act on. Only a request still under way is cancelled,
        // so onStart makes only that one again.
        if (asyncTaskHelper.getStatus() != AsyncTask.Status.FINISHED)
            asyncTaskHelper.cancel(true);
    }

    /**
     * Clearing the flag here also covers a detach that happens without a matching onStop.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        isFragmentVisible = false;
    }
}
