/*
 * Shows a paged, pull-to-refresh list of venues for the category passed in the "venueName" extra,
 * which is loaded from a web service through AsyncTaskHelper. Each reply is parsed into VenueModel
 * rows that are appended to venueModelList, and the VenueAdapter displays that list. The scroll
 * listener, the request builder and the reply callback share listSize, responseSize and isLoading
 * to tell a first page from a later one and to decide whether to ask for more. Pull-to-refresh
 * keeps the current rows in tempList so that a failed reload can restore them. Tapping a favourite
 * sends a separate request whose reply confirms or reverts the row's flag.
 */
package com.mirorex.wheretoday.newActivitiesV2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirorex.wheretoday.AsyncTaskMain.AsyncTaskHelper;
import com.mirorex.wheretoday.AsyncTaskMain.OnTaskComplete;
import com.mirorex.wheretoday.NewAdaptersV2.VenueAdapter;
import com.mirorex.wheretoday.NewListenersV2.OnFavReverseListner;
import com.mirorex.wheretoday.NewListenersV2.OnFavouriteClickListener;
import com.mirorex.wheretoday.NewModelsV2.VenueModel;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.CommonFunctions;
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
 * Holds every list, counter and view the request and reply code share, so its methods are meant to
 * run on the UI thread, one reply at a time.
 */
public class VenueActivity extends AppCompatActivity {

    private static final String TAG = "VenueActivity";
    private Intent intent;
    /**
     * The category shown as the title, passed on to the search screen and sent as the "categories"
     * request parameter.
     */
    private String venueName;
    private ImageView ivBack, ivError, ivFilter;
    private TextView tvVenueTitle, tvNoResponse, tvErrorMsg, tvDryDay;
    private Button btTryAgain;
    private ProgressBar pbVenue, pbPaging;
    private LinearLayoutManager manager;
    private VenueAdapter venueAdapter;
    private SwipeRefreshLayout srlVenue;
    private RecyclerView rvVenue;
    private AsyncTaskHelper asyncTaskHelper;
    private View errorView, noResponseView;
    /**
     * listSize is the number of rows held and also the offset sent to the server. responseSize is
     * the length of the last non-empty page. tempResponseSize keeps responseSize across a refresh
     * so that a restored list can page again.
     */
    private int listSize = 0, responseSize = 0, tempResponseSize = 0;
    /**
     * Gates scrollVenueList so that only one page request is in flight at a time.
     */
    private boolean isLoading = false;
    /**
     * venueModelList is the adapter's backing list, handed to VenueAdapter by reference. tempList
     * is the snapshot taken before a refresh.
     */
    private ArrayList<VenueModel> venueModelList, tempList;
    CommonFunctions functions;
    private RelativeLayout rlDryDay;
    private String dryDay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue);
        intent = getIntent();
        venueName = intent.getStringExtra("venueName");
        functions = new CommonFunctions(VenueActivity.this);
        // Must run before the first request, because the reply callback uses the lists and views
        // that findViews creates.
        findViews();
        // listSize is still 0 here, so the reply takes the first-page branches and builds the
        // adapter.
        callVenueListWebService();
    }

    /**
     * Looks up views, wires the back, filter, refresh and scroll listeners, and creates both
     * lists. The recycler gets no adapter or layout manager here; initializeRecyclerView attaches
     * them once the first page arrives.
     */
    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        venueModelList = new ArrayList<>();
        tempList = new ArrayList<>();
        tvVenueTitle = (TextView) findViewById(R.id.tv_venue_title);
        tvVenueTitle.setText(venueName);
        ivFilter = (ImageView) findViewById(R.id.iv_filter);
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same category on so the search screen works within it.
                startActivity(new Intent(VenueActivity.this, VenueSearchActivity.class)
                        .putExtra("venueName", venueName));
            }
        });
        pbVenue = (ProgressBar) findViewById(R.id.pb_venue);
        srlVenue = (SwipeRefreshLayout) findViewById(R.id.srl_venue);
        srlVenue.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // keep the current list so it can be restored if the reload fails
                    copyList();
                    venueModelList.clear();
                    // With listSize back at 0, the reload requests offset 0 and its reply is
                    // handled as a first page.
                    listSize = 0;
                    // responseSize is saved and then zeroed, so scrollVenueList cannot start
                    // paging while the reload runs, and a failed reload can put the old value
                    // back.
                    tempResponseSize = responseSize;
                    responseSize = 0;
                    // Detaches the adapter while its backing list is empty; a fresh one is
                    // attached when the reply, or the restore after a failure, calls
                    // initializeRecyclerView.
                    rvVenue.setAdapter(null);
                    callVenueListWebService();
                } catch (Exception e) {

                }
            }
        });
        rvVenue = (RecyclerView) findViewById(R.id.rv_venue);
        errorView = findViewById(R.id.error_view);
        noResponseView = findViewById(R.id.no_response_view);
        pbPaging = (ProgressBar) findViewById(R.id.pb_paging);
        tvDryDay = (TextView) findViewById(R.id.tv_dry_day);
        rlDryDay = (RelativeLayout) findViewById(R.id.rl_dry_day);
        // Every scroll movement re-runs the paging check, and isLoading keeps the repeated checks
        // from firing extra requests.
        rvVenue.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollVenueList();
            }
        });
    }

    /**
     * Copies the first listSize rows, which is the whole list, because listSize is set to
     * venueModelList.size() after each page and after each restore. The same VenueModel objects
     * are shared, so a favourite change made during the reload carries over. For example, with 60
     * rows loaded, tempList gets all 60.
     */
    void copyList() {
        tempList.clear();
        for (int i = 0; i < listSize; i++) {
            tempList.add(venueModelList.get(i));
        }
    }

    /**
     * Refills venueModelList in place rather than replacing it, so the field keeps pointing at the
     * same list object that the next adapter is built on.
     */
    void reverseCopy() {
        venueModelList.clear();
        for (int j = 0; j < tempList.size(); j++) {
            venueModelList.add(tempList.get(j));
        }

    }

    /**
     * Paging runs only while the last non-empty page held at least 30 items, so a shorter page is
     * treated as the end of the list. For example, with listSize 30 the next request fires once
     * item 20 is on screen, however many rows show and however fast the list is flung.
     */
    private void scrollVenueList() {
        if (responseSize >= 30) {
            // manager is set by this point: responseSize only becomes non-zero in a reply that
            // also runs initializeRecyclerView for a first page, or after a restore that calls it.
            // With listSize 60, the next page fires once position 50 is visible.
            if (((listSize - 10) <= manager.findLastVisibleItemPosition()) && !isLoading) {
                // Set before the request so repeated onScrolled calls don't start duplicate page
                // loads. It goes back to false after a non-empty page, or a failed or unparsable
                // one so that scrolling asks again; an empty page leaves further paging blocked.
                isLoading = true;
                callVenueListWebService();
                Log.e(TAG, "scrollVenueList: paging is called ");
            }
        }
    }

    /**
     * Builds a new manager and adapter each time it is called, which happens on a first page and
     * when restoring after a failed refresh. Later pages only notify the existing adapter, because
     * it holds the same venueModelList object.
     */
    private void initializeRecyclerView() {
        manager = new LinearLayoutManager(VenueActivity.this);
        venueAdapter = new VenueAdapter(VenueActivity.this, venueModelList, getOnFavClickListener());
        rvVenue.setLayoutManager(manager);
        rvVenue.setAdapter(venueAdapter);
    }

    /**
     * The adapter calls this with the request URL, the row position and a callback that sets the
     * row's shown favourite state.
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
     * Sends the form-encoded list request, with every value URL-encoded as UTF-8. UTF-8 is a
     * charset every Java platform must support, so the catch branch is not reached in practice.
     */
    private void callVenueListWebService() {
        try {
            // listSize tells the server how many rows the client already has, which acts as the
            // page offset.
            String params = "os=" + URLEncoder.encode(SettingPreferences.getDeviceOS(getApplicationContext()), "UTF-8") +
                    "&make=" + URLEncoder.encode(SettingPreferences.getDeviceMake(getApplicationContext()), "UTF-8") +
                    "&model=" + URLEncoder.encode(SettingPreferences.getDeviceModel(getApplicationContext()), "UTF-8") +
                    "&userId=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "userId"), "UTF-8") +
                    "&sessionToken=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "sessionToken"), "UTF-8") +
                    "&city=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "city"), "UTF-8") +
                    "&latitude=" + URLEncoder.encode(SettingPreferences.getLatitude(getApplicationContext()), "UTF-8") +
                    "&longitude=" + URLEncoder.encode(SettingPreferences.getLongitude(getApplicationContext()), "UTF-8") +
                    "&listSize=" + URLEncoder.encode(String.valueOf(listSize), "UTF-8") +
                    "&categories=" + URLEncoder.encode(venueName, "UTF-8");
            // A new helper is created for each request, and its reply goes to the callback from
            // getVenueResponse.
            asyncTaskHelper = new AsyncTaskHelper(getApplicationContext(), NetworkUrl.getVenue, params, getVenueResponse());
            asyncTaskHelper.execute();
            // Only later pages show the small paging spinner; a first load relies on pbVenue.
            if (listSize != 0) {
                pbPaging.setVisibility(View.VISIBLE);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches first on whether the reply equals the R.string.Error marker, which means the
     * request itself failed, and otherwise parses it as JSON. In every branch listSize == 0
     * separates a first load or refresh from a later page.
     */
    private OnTaskComplete getVenueResponse() {
        return new OnTaskComplete() {
            @Override
            public void getResponse(String response) {
                if (response.equalsIgnoreCase(getString(R.string.Error))) {
                    rlDryDay.setVisibility(View.GONE);
                    tvDryDay.setVisibility(View.GONE);
                    // A failure with nothing loaded. An empty tempList means there is nothing to
                    // restore, so the full-screen error shows; otherwise this was a refresh of a
                    // list that had rows.
                    if (listSize == 0) {
                        if (tempList.size() == 0) {
                            pbVenue.setVisibility(View.GONE);
                            noResponseView.setVisibility(View.GONE);
                            srlVenue.setRefreshing(false);
                            srlVenue.setVisibility(View.GONE);
                            rvVenue.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                            showError(R.drawable.im_bad_network, getString(R.string.internet_not_available));

                        } else {
                            // Restores the list from before the refresh. For example, 60 rows with
                            // a last page of 30 come back as listSize 60 and responseSize 30, so
                            // scrolling can page again from offset 60.
                            reverseCopy();
                            tempList.clear();
                            listSize = venueModelList.size();
                            responseSize = tempResponseSize;
                            tempResponseSize = 0;
                            pbVenue.setVisibility(View.GONE);
                            srlVenue.setVisibility(View.VISIBLE);
                            rvVenue.setVisibility(View.VISIBLE);
                            initializeRecyclerView();
                            srlVenue.setRefreshing(false);
                            Log.e(TAG, "getResponse: " + listSize + "/" + responseSize);
                        }
                    } else {
                        // A failed later page keeps the rows already shown and clears isLoading,
                        // so the next scroll near the end asks for the page again.
                        pbPaging.setVisibility(View.GONE);
                        isLoading = false;
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // "dryDay" is read from every parsed reply before the status is checked; a
                        // missing key throws JSONException and takes the catch path. Non-empty
                        // text shows the banner, and empty text hides it.
                        if(!jsonObject.getString("dryDay").isEmpty()){
                            tvDryDay.setVisibility(View.VISIBLE);
                            rlDryDay.setVisibility(View.VISIBLE);
                            tvDryDay.setText(jsonObject.getString("dryDay"));
                        }
                        else {
                            tvDryDay.setVisibility(View.GONE);
                            rlDryDay.setVisibility(View.GONE);
                        }
                        // Status values are compared without regard to case, and anything other
                        // than Success or Error takes the last branch.
                        if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                            Log.e(TAG, " (get Venue Clicked) getResponse:  success " + jsonObject);
                            JSONArray jsonArray = jsonObject.getJSONArray("response");
                            int arrLen = jsonArray.length();
                            // responseSize changes only for a non-empty page, so the paging
                            // threshold always reflects the last page that had rows.
                            if (arrLen != 0) {
                                responseSize = arrLen;
                                String id, name, address1, address2, locality, tel1, tel2, tel3, latitude, longitude, image1, cuisines, distance, favourite;
                                JSONObject obj;
                                // Each field is read with getString, so a row missing any of these
                                // keys throws JSONException and sends the whole reply to the catch
                                // path.
                                for (int i = 0; i < arrLen; i++) {
                                    obj = jsonArray.getJSONObject(i);
                                    id = obj.getString("id");
                                    name = obj.getString("name");
                                    address1 = obj.getString("address_1");
                                    address2 = obj.getString("address_2");
                                    locality = obj.getString("locality");
                                    tel1 = obj.getString("tel_1");
                                    // A non-empty phone number gets the "+91 " prefix and an empty
                                    // one stays empty; tel_2 and tel_3 below follow the same rule.
                                    if (!tel1.isEmpty())
                                        tel1 = "+91 " + tel1;
                                    else
                                        tel1 = "";
                                    tel2 = obj.getString("tel_2");
                                    if (!tel2.isEmpty())
                                        tel2 = "+91 " + tel2;
                                    else
                                        tel2 = "";
                                    tel3 = obj.getString("tel_3");
                                    if (!tel3.isEmpty())
                                        tel3 = "+91 " + tel3;
                                    else
                                        tel3 = "";
                                    latitude = obj.getString("latitude");
                                    longitude = obj.getString("longitude");
                                    image1 = obj.getString("venue_image");
                                    cuisines = obj.getString("cuisines");
                                    distance = obj.getString("distance");
                                    favourite = obj.getString("favourite");
                                    // Each menu entry is a file name that is made into a full
                                    // image URL, using the city from preferences in lower case.
                                    JSONArray menuArr = obj.getJSONArray("menu");
                                    ArrayList<String> menu = new ArrayList<>();
                                    int menuArrLen = menuArr.length();
                                    for (int j = 0; j < menuArrLen; j++) {
                                        menu.add("http://www.venues.example/app/images/" + SharedPrefUtils.getString(getApplicationContext(), "city").toLowerCase() + "/venues/menus/" + menuArr.getString(j));
                                    }
                                    venueModelList.add(new VenueModel(id, name, address1, address2, locality, tel1, tel2, tel3, latitude, longitude, image1, cuisines, distance, favourite, menu));
                                }
                                pbVenue.setVisibility(View.GONE);
                                pbPaging.setVisibility(View.GONE);
                                noResponseView.setVisibility(View.GONE);
                                errorView.setVisibility(View.GONE);
                                srlVenue.setRefreshing(false);
                                srlVenue.setVisibility(View.VISIBLE);
                                rvVenue.setVisibility(View.VISIBLE);
                                // A first page builds the adapter over the list that was just
                                // filled; a later page was appended to the same list, so a notify
                                // is enough. For example, listSize 30 plus a 30-row page gives 60,
                                // and the next request asks from offset 60.
                                if (listSize == 0) {
                                    Log.e(TAG, "list Size:----   " + listSize);
                                    listSize = venueModelList.size();
                                    isLoading = false;
                                    initializeRecyclerView();
                                    Log.e(TAG, "list Size:----   " + listSize);
                                } else {
                                    listSize = venueModelList.size();
                                    isLoading = false;
                                    venueAdapter.notifyDataSetChanged();
                                    Log.e(TAG, "list Size:----   " + listSize);
                                }

                            } else {
                                // An empty first page shows the server's message in the no-result
                                // view instead of an error image.
                                if (listSize == 0) {
                                    pbVenue.setVisibility(View.GONE);
                                    srlVenue.setVisibility(View.GONE);
                                    srlVenue.setRefreshing(false);
                                    rvVenue.setVisibility(View.GONE);
                                    errorView.setVisibility(View.GONE);
                                    noResponseView.setVisibility(View.VISIBLE);
                                    showNoResponse(jsonObject.getString("message"));
                                } else {
                                    pbPaging.setVisibility(View.GONE);
                                }

                            }
                        } else if (jsonObject.getString("status").equalsIgnoreCase("Error")) {
                            Log.e(TAG, " (get Venue Clicked) getResponse: error " + jsonObject);
                            // A server-reported error on a first load replaces the list area with
                            // the error view and the server's message; on a later page only the
                            // paging spinner is hidden.
                            if (listSize == 0) {
                                pbVenue.setVisibility(View.GONE);
                                noResponseView.setVisibility(View.GONE);
                                srlVenue.setRefreshing(false);
                                srlVenue.setVisibility(View.GONE);
                                rvVenue.setVisibility(View.GONE);
                                errorView.setVisibility(View.VISIBLE);
                                showError(R.drawable.im_no_search_result, jsonObject.getString("message"));
                            } else {
                                pbPaging.setVisibility(View.GONE);
                                isLoading = false;
                            }
                        } else {
                            Log.e(TAG, " (get Venue Clicked) getResponse: failure ");
                            // Same handling as the Error status, for any other status value.
                            if (listSize == 0) {
                                pbVenue.setVisibility(View.GONE);
                                noResponseView.setVisibility(View.GONE);
                                srlVenue.setRefreshing(false);
                                srlVenue.setVisibility(View.GONE);
                                rvVenue.setVisibility(View.GONE);
                                errorView.setVisibility(View.VISIBLE);
                                showError(R.drawable.im_no_search_result, jsonObject.getString("message"));
                            } else {
                                pbPaging.setVisibility(View.GONE);
                                isLoading = false;

                            }
                        }
                    } catch (JSONException e) {
                        if (listSize == 0) {
                            pbVenue.setVisibility(View.GONE);
                            noResponseView.setVisibility(View.GONE);
                            srlVenue.setVisibility(View.GONE);
                            srlVenue.setRefreshing(false);
                            rvVenue.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                            showError(R.drawable.im_no_search_result, "No search result's found! ");
                        } else {
                            pbPaging.setVisibility(View.GONE);
                            isLoading = false;
                        }
                    }
                }
            }
        };
    }

    /**
     * position must be a valid index into venueModelList when the tap happens, because the venue
     * id sent is read from that row.
     */
    private void callFavAndUnFavWebServ(String url, final int position, final OnFavReverseListner favReverseListner) {
        try {

            String params = "os=" + URLEncoder.encode(SettingPreferences.getDeviceOS(getApplicationContext()), "UTF-8") +
                    "&make=" + URLEncoder.encode(SettingPreferences.getDeviceMake(getApplicationContext()), "UTF-8") +
                    "&model=" + URLEncoder.encode(SettingPreferences.getDeviceModel(getApplicationContext()), "UTF-8") +
                    "&userId=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "userId"), "UTF-8") +
                    "&sessionToken=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "sessionToken"), "UTF-8") +
                    "&city=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "city"), "UTF-8") +
                    "&venueId=" + URLEncoder.encode(venueModelList.get(position).getId(), "UTF-8");
            AsyncTaskHelper taskHelper = new AsyncTaskHelper(getApplicationContext(), url, params, getFavUnFavResponse(position, favReverseListner));
            taskHelper.execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The venue is captured when the request is made, so a refresh that replaces the list before
     * the reply arrives leaves the reply with the venue that was tapped.
     */
    private OnTaskComplete getFavUnFavResponse(final int position, final OnFavReverseListner favReverseListner) {
        final VenueModel venue = venueModelList.get(position);
        return new OnTaskComplete() {
            @Override
            public void getResponse(String response) {
                // A failed request flips the venue's flag from its current value and passes the
                // new value to favReverseListner. Only "1" and "0" are handled; any other value
                // leaves the venue unchanged and the listener uncalled.
                if (response.equalsIgnoreCase(getString(R.string.Error))) {
                    if (venue.getFavourite().equalsIgnoreCase("1")) {
                        venue.setFavourite("0");
                        favReverseListner.onReverseResult("0");
                    } else if (venue.getFavourite().equalsIgnoreCase("0")) {
                        venue.setFavourite("1");
                        favReverseListner.onReverseResult("1");
                    }

                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // On success the venue keeps the value it already holds, which is set
                        // again and reported to the listener so the row shows it.
                        if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                            Log.e(TAG, " (favourites Clicked) getResponse:  success " + jsonObject + "/" + position);
                            if (venue.getFavourite().equalsIgnoreCase("1")) {
                                venue.setFavourite("1");
                                favReverseListner.onReverseResult("1");
                            } else if (venue.getFavourite().equalsIgnoreCase("0")) {
                                venue.setFavourite("0");
                                favReverseListner.onReverseResult("0");
                            }
                        } else if (jsonObject.getString("status").equalsIgnoreCase("Error")) {
                            Log.e(TAG, " (favourites Clicked) getResponse: error " + jsonObject + "/" + position);
                            if (venue.getFavourite().equalsIgnoreCase("1")) {
                                venue.setFavourite("0");
                                favReverseListner.onReverseResult("0");
                            } else if (venue.getFavourite().equalsIgnoreCase("0")) {
                                venue.setFavourite("1");
                                favReverseListner.onReverseResult("1");
                            }
                        } else {

                            Log.e(TAG, " (favourites Clicked) getResponse: failure /" + position);
                            if (venue.getFavourite().equalsIgnoreCase("1")) {
                                venue.setFavourite("0");
                                favReverseListner.onReverseResult("0");
                            } else if (venue.getFavourite().equalsIgnoreCase("0")) {
                                venue.setFavourite("1");
                                favReverseListner.onReverseResult("1");
                            }
                        }
                    } catch (JSONException e) {
                        // an unreadable reply is a failed request too: the row returns to its other state
                        getResponse(getString(R.string.Error));
                    }
                }
            }
        };
    }

    /**
     * Looks up the error view's children on each call and replaces the try-again listener each
     * time. Every caller runs with listSize == 0, so a retry always requests the first page, with
     * pbVenue shown in place of the error.
     */
    private void showError(int image, String msg) {
        ivError = (ImageView) findViewById(R.id.iv_error_image);
        tvErrorMsg = (TextView) findViewById(R.id.tv_error_msg);
        btTryAgain = (Button) findViewById(R.id.bt_try_again);
        ivError.setVisibility(View.VISIBLE);
        tvErrorMsg.setVisibility(View.VISIBLE);
        btTryAgain.setVisibility(View.VISIBLE);
        ivError.setImageResource(image);
        tvErrorMsg.setText(msg);
        btTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                pbVenue.setVisibility(View.VISIBLE);
                callVenueListWebService();
            }
        });
    }

    /**
     * Sets only the message text; the caller has already made noResponseView visible and hidden
     * the list.
     */
    void showNoResponse(String msg) {
        Log.e(TAG, "showNoResponse: " + msg);
        tvNoResponse = (TextView) findViewById(R.id.tv_no_response);
        tvNoResponse.setText(msg);
    }
}
