/*
 * Shows search results for the criteria passed in the starting intent, fetched from the server in
 * distance bands of 0–5, 5–10 and 10–20 around the stored coordinates. The first request goes out
 * through getDataFromWeb and its reply lands in getResponse. Further requests go through
 * getMoreData, which handles its own replies and moves to the next band whenever a page comes back
 * short. Both paths share minDistance, maxDistance, listSize, isLoading and whichList, and append
 * to finalListResult, the list CommonAdapter displays. When the server answers with any status
 * other than Success, callVenueWebService builds a venue list and swaps the recycler over to
 * VenueAdapter, whose favourite toggles go through callFavAndUnFavWebServ.
 */
package com.mirorex.wheretoday.MainWork;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirorex.wheretoday.Adapter.CommonAdapter;
import com.mirorex.wheretoday.AsyncTaskMain.AsyncTaskHelper;
import com.mirorex.wheretoday.AsyncTaskMain.OnTaskComplete;
import com.mirorex.wheretoday.MasterActivity;
import com.mirorex.wheretoday.Model.CommonModel;
import com.mirorex.wheretoday.NewAdaptersV2.VenueAdapter;
import com.mirorex.wheretoday.NewListenersV2.OnFavReverseListner;
import com.mirorex.wheretoday.NewListenersV2.OnFavouriteClickListener;
import com.mirorex.wheretoday.NewModelsV2.VenueModel;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.NetworkUrl;
import com.mirorex.wheretoday.Utils.ParseJson;
import com.mirorex.wheretoday.Utils.SettingPreferences;
import com.mirorex.wheretoday.Utils.SharedPrefUtils;
import com.mirorex.wheretoday.newActivitiesV2.EventActivity;
import com.mirorex.wheretoday.newActivitiesV2.EventSearchActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResults extends MasterActivity implements OnTaskComplete, SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    private static final String TAG = "SearchResults";
    private Toolbar toolbar;
    private ImageView ivBack;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout llSearchResultMain;
    private RelativeLayout rlSearchResultError;
    private TextView tvError;
    private ImageView ivErrorImage;
    private Button btTryAgain;
    private AsyncTaskHelper asyncTaskHelper;
    /**
     * Search criteria from the intent extras, plus coordinates from SettingPreferences; every
     * request URL-encodes all of them, and date is rewritten by initialize into a full timestamp
     * before any request is built.
     */
    private String currentCity, currentLocality, eventName, searchText, date, expensive, nightTypeValue,
            venueTypeValue,basicAmenitiesTypeValue, latitude, longitude;
    /**
     * progressBar covers the initial load, while tvLoading is the smaller indicator shown during
     * scroll paging and band changes.
     */
    private ProgressBar progressBar, tvLoading;
    /**
     * listResults collects the raw parsed pages, and finalListResult is the list handed to
     * CommonAdapter, so anything added to it must be followed by an adapter notify call.
     */
    private ArrayList<CommonModel> listResults, finalListResult;
    /**
     * Filled only when the server answers with the Venues status; favourite callbacks index into
     * it by adapter position.
     */
    private ArrayList<VenueModel> venueModelList;
    private Intent intent = null;
    private boolean isActivityVisible;
    /**
     * minDistance and maxDistance mark the current band, and listSize is the offset already
     * received within that band; listSize goes back to 0 whenever the band changes.
     */
    private int minDistance = 0, maxDistance = 5, listSize = 0;
    /**
     * isLoading blocks scroll-triggered requests while one is in flight or after the last band is
     * used up, and isPaging records that scrolling has started paging, so band changes then show
     * tvLoading.
     */
    private boolean isLoading = false, isPaging = false;
    private LinearLayoutManager linearLayoutManager;
    private CommonAdapter adapter;
    private VenueAdapter venueAdapter;
    /**
     * Which list is on screen: 0 before any reply, 1 for events, where scroll paging is allowed,
     * and 2 for venues.
     */
    int whichList = 0;
    int i = 0;
    private ImageView ivSearch;
    /**
     * Parses date after initialize has turned it into a full timestamp, only to get the weekday
     * name sent as searchDay.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    /**
     * Handed to CommonAdapter and matched in onActivityResult, so favourite changes made on a
     * detail screen come back here.
     */
    private int favRequestCode = 4;
    /**
     * Dry-day banner, filled from the first result's dryDay field on a full first page.
     */
    RelativeLayout rlDryDay;
    TextView tvDryDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result);
        initialize();
    }

    /**
     * Binds the views, reads the search extras, turns date into a timestamp, starts the first
     * request or shows the offline error, and finally wires the listeners. The date rewrite must
     * come before getDataFromWeb, because both request builders parse date with dateFormat.
     */
    private void initialize() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_search_results);
        setSupportActionBar(toolbar);
        ivBack = (ImageView) findViewById(R.id.iv_search_result_back);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.str_search_results);
        recyclerView = (RecyclerView) findViewById(R.id.rv_search_result_list);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        llSearchResultMain = (LinearLayout) findViewById(R.id.ll_serach_results_main);
        rlSearchResultError = (RelativeLayout) findViewById(R.id.ll_search_error);
        tvError = (TextView) findViewById(R.id.tv_serach_result_error);
        ivErrorImage = (ImageView) findViewById(R.id.iv_search_result_error_img);
        btTryAgain = (Button) rlSearchResultError.findViewById(R.id.bt_search_result_try_again);
        tvLoading = (ProgressBar) findViewById(R.id.tv_search_res_loading);
        progressBar = (ProgressBar) findViewById(R.id.pb_search_results);
        ivSearch = (ImageView) findViewById(R.id.iv_search_result_search);

        rlDryDay = (RelativeLayout) findViewById(R.id.rl_dry_day);
        tvDryDay = (TextView) findViewById(R.id.tv_search_dry_day);

        // Read once here and reused for every band request.
        latitude = SettingPreferences.getLatitude(contextActivity);
        longitude = SettingPreferences.getLongitude(contextActivity);

        venueModelList = new ArrayList<>();

        intent = getIntent();
        listResults = new ArrayList<>();
        finalListResult = new ArrayList<>();

        if (intent != null) {
            currentCity = intent.getStringExtra("currentCity");
            currentLocality = intent.getStringExtra("currentLocality");
            eventName = intent.getStringExtra("eventName");
            searchText = intent.getStringExtra("searchText");
            date = intent.getStringExtra("date");
            expensive = intent.getStringExtra("expensive");
            nightTypeValue = intent.getStringExtra("nightTypeValue");
            venueTypeValue = intent.getStringExtra("venueTypeValue");
            basicAmenitiesTypeValue = intent.getStringExtra("basicAmenitiesvalue");

            // The extra is expected as a plain day. If parsing fails, chosenDay stays null and the
            // comparison below receives null.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date chosenDay = null;
            try {
                chosenDay = sdf.parse(date);

            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
            // a past date searches from now, otherwise from the start of the chosen day
            Date today = new Date();
            // Today's own date parses as midnight, which is already past, so a search for today
            // also starts from the current time.
            if (today.compareTo(chosenDay) > 0) {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            } else {
                date = date + " 00:00:00";
            }
        }
        // Without a connection no request is made, and the error panel's retry button later calls
        // getMainView.
        if (commonFunctions.isNetworkConnected()) {
            getDataFromWeb();
        } else {
            showError(R.drawable.im_bad_network, getString(R.string.internet_not_available), true);
        }
        swipeRefreshLayout.setOnRefreshListener(this);
        btTryAgain.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);

        // Scroll paging: any scroll past the halfway row asks for the next page, but only on the
        // event list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int itemCounts = recyclerView.getLayoutManager().getItemCount();
                int visibleItemCount = recyclerView.getChildCount();
                int firstVisbleItem = linearLayoutManager.findFirstVisibleItemPosition();
                // For example, with 40 rows the request fires once the first visible row is at
                // position 20 or later.
                if (firstVisbleItem >= itemCounts / 2) {


                    // isLoading is set before the request goes out, so the many onScrolled calls
                    // that follow do not send duplicate requests.
                    if (!isLoading && whichList == 1) {
                        isLoading = true;
                        isPaging = true;
                        tvLoading.setVisibility(View.VISIBLE);
                        getMoreData();
                    }
                }
            }
        });

    }

    /**
     * Sends the next request for the current band and offset and handles the reply itself. It
     * appends rows, advances the band when a page holds fewer than 30 entries, and calls itself
     * again while the adapter shows fewer than 7 rows or a band returns only a message.
     */
    private void getMoreData() {

        // When listResults holds exactly one entry, the offset sent restarts at 0.
        if (listResults.size() == 1) {
            listSize = 0;
        }

        // fullListSize tells the server how many rows are already on screen, 0 before any adapter
        // exists.
        int fullListSize = 0;
        if(adapter == null){
            fullListSize = 0;
        }else{
            fullListSize = adapter.getItemCount();
        }


        // The pattern "EEEE" yields the full weekday name in the default locale, sent as
        // searchDay.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        Date d = null;
        try {
            d = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String dayOfTheWeek = sdf.format(d);
        String params = null;
        Log.e(TAG, "(SearchXXXXXX)getResponse: minDistance - " + minDistance + "    max distance - " + maxDistance
                + "   listSize - " + listSize);

        try {
            // Same parameter set as getDataFromWeb, except that fullListSize comes from the
            // adapter; categories is read from the static field on EventActivity.
            params = "os=" + URLEncoder.encode(SettingPreferences.getDeviceOS(getApplicationContext()), "UTF-8") +
                    "&make=" + URLEncoder.encode(SettingPreferences.getDeviceMake(getApplicationContext()), "UTF-8") +
                    "&model=" + URLEncoder.encode(SettingPreferences.getDeviceModel(getApplicationContext()), "UTF-8") +
                    "&userId=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "userId"), "UTF-8") +
                    "&sessionToken=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "sessionToken"), "UTF-8") +
                    "&latitude=" + URLEncoder.encode(latitude, "UTF-8") +
                    "&longitude=" + URLEncoder.encode(longitude, "UTF-8") +
                    "&listSize=" + URLEncoder.encode(String.valueOf(listSize), "UTF-8") +
                    "&searchDateTime=" + URLEncoder.encode(date, "UTF-8") +
                    "&city=" + URLEncoder.encode(currentCity, "UTF-8") +
                    "&minDistance=" + URLEncoder.encode(String.valueOf(minDistance), "UTF-8") +
                    "&maxDistance=" + URLEncoder.encode(String.valueOf(maxDistance), "UTF-8") +
                    "&searchDay=" + URLEncoder.encode(dayOfTheWeek, "UTF-8") +
                    "&categories=" + URLEncoder.encode(EventActivity.categoryName, "UTF-8") +
                    "&location=" + URLEncoder.encode(currentLocality, "UTF-8") +
                    "&searchName=" + URLEncoder.encode(searchText, "UTF-8") +
                    "&expensive=" + URLEncoder.encode(expensive, "UTF-8") +
                    "&nightType=" + URLEncoder.encode(nightTypeValue, "UTF-8") +
                    "&fullListSize=" + URLEncoder.encode(String.valueOf(fullListSize), "UTF-8") +
                    "&venueType=" + URLEncoder.encode(venueTypeValue, "UTF-8") +
                    "&amenities=" + URLEncoder.encode(basicAmenitiesTypeValue, "UTF-8");

            asyncTaskHelper = new AsyncTaskHelper(contextActivity, NetworkUrl.getEventlist, params, new OnTaskComplete() {
                @Override
                public void getResponse(String response) {
                    // Any reply, good or bad, hides both loading indicators and brings the list
                    // back.
                    tvLoading.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);

                    // A reply equal to the R.string.Error text is treated as a failed request and
                    // handled in the final else.
                    if (!response.equals(contextActivity.getString(R.string.Error))) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            String status = jsonResponse.getString("status");
                            if (status.equalsIgnoreCase("Success")) {
                                // Marks the event list as active, so scroll paging stays enabled.
                                whichList = 1;
                                ArrayList<CommonModel> commonModelArrayList = ParseJson.getParsedData(response);

                                Log.e(TAG, " (SearchXXXXXX) getResponse: ------------------------------------------>" + commonModelArrayList
                                        .size());


                                // An empty message on the first entry means the page holds real
                                // results; a non-empty one means the band had none and carries
                                // only the server's message.
                                if (commonModelArrayList.get(0).getMessage().equals("")) {
                                    // The offset grows by the page length, for example from 30 to
                                    // 60, and the next request in this band asks from there.
                                    listSize = listSize + commonModelArrayList.size();

                                    if (listSize == 0) {
                                        finalListResult.addAll(commonModelArrayList);
                                        setUpList(finalListResult);
                                    } else if (adapter == null) {
                                        listResults.addAll(commonModelArrayList);
                                        finalListResult.addAll(commonModelArrayList);
                                        setUpList(finalListResult);
                                    } else {
                                        listResults.addAll(commonModelArrayList);
                                        finalListResult.addAll(commonModelArrayList);
                                        try {
                                            // Inserts only the new range: with 12 rows shown and
                                            // 30 arriving, the start is 42 - 30 = 12 and the count
                                            // is 30.
                                            adapter.notifyItemRangeInserted(finalListResult.size() - commonModelArrayList.size(), commonModelArrayList.size());
                                        } catch (Exception e) {
                                            if (isActivityVisible)
                                                showError(R.drawable.im_bad_network, "Some error occurred, please try again later", true);
                                        }
                                    }

                                    // fewer than a full page: move on to the next distance band
                                    if (commonModelArrayList.size() < 30) {
                                        // From 0–5 to 5–10 with the offset reset and the lock
                                        // released; the next band is fetched at once only while
                                        // fewer than 7 rows show, otherwise it waits for a scroll.
                                        if (minDistance == 0 && maxDistance == 5) {
                                            minDistance = 5;
                                            maxDistance = 10;
                                            listSize = 0;
                                            isLoading = false;
                                            if (adapter.getItemCount() < 7) {
                                                getMoreData();
                                            }
                                        } else if (minDistance == 5 && maxDistance == 10) {
                                            minDistance = 10;
                                            maxDistance = 20;
                                            listSize = 0;
                                            isLoading = false;
                                            if (adapter.getItemCount() < 7) {
                                                getMoreData();
                                            }
                                        } else if (maxDistance == 20) {
                                            isLoading = true;
                                        }

                                    } else {
                                        // A full page of 30 or more releases the lock, so the next
                                        // scroll asks for the next offset in the same band.
                                        isLoading = false;
                                    }
                                } else {
                                    // A message-only reply in an inner band moves straight to the
                                    // next band and fetches it, whatever the row count; isLoading
                                    // stays set through the chained request.
                                    if (maxDistance != 20) {
                                        if (minDistance == 0 && maxDistance == 5) {
                                            minDistance = 5;
                                            maxDistance = 10;
                                            listSize = 0;
                                            if (isPaging) {
                                                tvLoading.setVisibility(View.VISIBLE);
                                            }
                                            getMoreData();
                                        } else if (minDistance == 5 && maxDistance == 10) {
                                            minDistance = 10;
                                            maxDistance = 20;
                                            listSize = 0;
                                            if (isPaging) {
                                                tvLoading.setVisibility(View.VISIBLE);
                                            }
                                            getMoreData();
                                        }
                                    } else {
                                        // Nothing in the last band either: paging stays locked and
                                        // the server's message is shown if no rows were ever
                                        // collected.
                                        isLoading = true;
                                        if (listResults.size() == 0) {
                                            if (isActivityVisible)
                                                showError(R.drawable.im_no_search_result, commonModelArrayList.get(0).getMessage(), false);
                                        }
                                        // Also shows the stored first entry's message when it is a
                                        // message entry and no adapter was ever created.
                                        if (!listResults.isEmpty() && !listResults.get(0).getMessage().equals("") && adapter == null) {

                                            if (isActivityVisible)
                                                showError(R.drawable.im_no_search_result, listResults.get(0).getMessage(), false);

                                        }
                                    }

                                }
                            } else {
                                // Any status other than Success is handed to the venue handling,
                                // which may switch the screen to venues.
                                callVenueWebService(response);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // an unreadable page releases the paging lock too, so a later scroll can retry
                            isLoading = false;
                        }
                    } else {
                        // A failed request releases the lock, so a later scroll can retry; the
                        // error panel appears only when no rows are on screen, otherwise the
                        // existing rows stay.
                        isLoading = false;
                        if (finalListResult.size() == 0) {
                            if (isActivityVisible)
                                showError(R.drawable.im_bad_network, getString(R.string.internet_not_available), true);
                        }
                    }
                }
            });
            asyncTaskHelper.execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the first request of a search using the current band and offset fields, so onRefresh
     * resets all three first and the retry button resets the band. The activity itself is the
     * callback, so the reply arrives in getResponse.
     */
    private void getDataFromWeb() {
        int fullListSize;
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        Date d = null;
        try {
            d = dateFormat.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        String dayOfTheWeek = sdf.format(d);
        String params = null;
        // On this path fullListSize is 0 whether or not an adapter exists.
        if(adapter == null){
            fullListSize = 0;
        }else{
            fullListSize = 0;
        }
        try {
            params = "os=" + URLEncoder.encode(SettingPreferences.getDeviceOS(getApplicationContext()), "UTF-8") +
                    "&make=" + URLEncoder.encode(SettingPreferences.getDeviceMake(getApplicationContext()), "UTF-8") +
                    "&model=" + URLEncoder.encode(SettingPreferences.getDeviceModel(getApplicationContext()), "UTF-8") +
                    "&userId=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "userId"), "UTF-8") +
                    "&sessionToken=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "sessionToken"), "UTF-8") +
                    "&latitude=" + URLEncoder.encode(latitude, "UTF-8") +
                    "&longitude=" + URLEncoder.encode(longitude, "UTF-8") +
                    "&listSize=" + URLEncoder.encode(String.valueOf(listSize), "UTF-8") +
                    "&searchDateTime=" + URLEncoder.encode(date, "UTF-8") +
                    "&city=" + URLEncoder.encode(currentCity, "UTF-8") +
                    "&minDistance=" + URLEncoder.encode(String.valueOf(minDistance), "UTF-8") +
                    "&maxDistance=" + URLEncoder.encode(String.valueOf(maxDistance), "UTF-8") +
                    "&searchDay=" + URLEncoder.encode(dayOfTheWeek, "UTF-8") +
                    "&categories=" + URLEncoder.encode(EventActivity.categoryName, "UTF-8") +
                    "&location=" + URLEncoder.encode(currentLocality, "UTF-8") +
                    "&searchName=" + URLEncoder.encode(searchText, "UTF-8") +
                    "&expensive=" + URLEncoder.encode(expensive, "UTF-8") +
                    "&nightType=" + URLEncoder.encode(nightTypeValue, "UTF-8") +
                    "&fullListSize=" + URLEncoder.encode(String.valueOf(fullListSize), "UTF-8") +
                    "&venueType=" + URLEncoder.encode(venueTypeValue, "UTF-8") +
                    "&amenities=" + URLEncoder.encode(basicAmenitiesTypeValue, "UTF-8");

            // Passing this routes the reply to getResponse below, unlike getMoreData's own
            // callback.
            asyncTaskHelper = new AsyncTaskHelper(contextActivity, NetworkUrl.getEventlist, params, this);
            asyncTaskHelper.execute();
            Log.e(TAG, "(SearchXXXXXX)getResponse: minDistance - " + minDistance + "    max distance - " + maxDistance
                    + "   listSize - " + listSize);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call creates a new CommonAdapter and replaces the recycler's adapter; callers pass
     * finalListResult, so later appends plus notify calls act on the same list.
     */
    private void setUpList(ArrayList<CommonModel> listResults) {
        adapter = new CommonAdapter(this, listResults, favRequestCode);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Handles the reply to getDataFromWeb: it stores the first page, fills the list or chains
     * getMoreData, sets the dry-day banner, and stops the refresh spinner after a Success reply.
     */
    @Override
    public void getResponse(String response) {
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        try {
            if (response.equals(getString(R.string.Error))) {
                if (isActivityVisible)
                    showError(R.drawable.im_bad_network, getString(R.string.internet_not_available), true);
            } else {
                JSONObject jsonResponse = new JSONObject(response);
                String status = jsonResponse.getString("status");
                if (status.equalsIgnoreCase("Success")) {
                    whichList = 1;
                    // The first page replaces listResults entirely, while finalListResult keeps
                    // accumulating, which is why onRefresh clears it beforehand.
                    listResults = new ArrayList<>();
                    listResults = ParseJson.getParsedData(response);
                    Log.e(TAG, " (SearchXXXXXX) getResponse: ------------------------------------------>" + listResults.size());
                    // A short first page jumps straight to the 5–10 band and fetches more; any
                    // real rows are shown first, and the loader then covers the list until the
                    // chained reply hides it.
                    if (listResults.size() < 30) {

                        minDistance = 5;
                        maxDistance = 10;
                        listSize = 0;
                        if (listResults.size() > 0) {
                            if (listResults.get(0).getMessage().equals("")) {
                                finalListResult.addAll(listResults);
                                setUpList(finalListResult);
                            }
                        }
                        getMoreData();

                        progressBar.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    } else {
                        // A full page whose first entry is only a message asks getMoreData for
                        // more without changing the band.
                        if(!listResults.get(0).getMessage().equals("")){
                            getMoreData();

                            progressBar.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                        }else{
                            // The banner is set only on this full-page path, from the first
                            // entry's dryDay field.
                            if (!listResults.get(0).getDryDay().equals("")) {
                                showDryDay(true, listResults.get(0).getDryDay());
                            } else {
                                showDryDay(false, "");
                            }




                            // Sets the offset to the page length, for example 30, so the first
                            // scroll-triggered request continues from there.
                            listSize = listResults.size();

                            try {
                                finalListResult.addAll(listResults);
                                setUpList(finalListResult);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // The pull-to-refresh spinner is stopped here only for Success replies; the
                    // venue path stops it itself.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    Log.e(TAG, "getResponse: calling venue webservice");
                    callVenueWebService(response);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the non-Success replies. "Venues" builds the venue list and sets whichList to 2.
     * "Error" and "Venues" with an empty array show the reply's message. Any other status shows the
     * offline error. Any exception in here, such as a venue missing a field, shows the error panel.
     */
    public void callVenueWebService(String response){
        try{
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.getString("status").equalsIgnoreCase("Venues")) {
                Log.e(TAG, " (no events, got venues) getResponse: " + " success " + jsonObject);

                JSONArray jsonArray = jsonObject.getJSONArray("response");
                // Switching whichList to 2 turns off scroll paging, because the venue list is not
                // paged.
                whichList = 2;

                int arrLen = jsonArray.length();

                if (arrLen != 0) {

                    // Cleared before refilling, so a refresh that returns venues again does not
                    // duplicate rows.
                    venueModelList.clear();

                    for (int i = 0; i < arrLen; ++i) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String id = obj.getString("id");
                        String name = obj.getString("name");
                        String address1 = obj.getString("address_1");
                        String address2 = obj.getString("address_2");
                        String locality = obj.getString("locality");
                        String tel1 = obj.getString("tel_1");
                        // Each non-empty phone number gets the fixed prefix; empty ones stay
                        // empty, and the same rule applies to all three numbers.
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
                        for (int j = 0; j < menuArrLen; ++j) {
                            // Each menu entry becomes a full image URL built from a fixed base,
                            // the stored city in lower case, and the file name from the reply.
                            menu.add("http://www.venue-images.example/app/images/" + SharedPrefUtils
                                    .getString(getApplicationContext(), "city").toLowerCase() + "/venues/menus/" + menuArr
                                    .getString(j));
                        }

                        venueModelList.add(new VenueModel(id, name, address1, address2, locality, tel1, tel2, tel3, latitude,
                                longitude, image1, cuisines, distance, favourite, menu));
                    }

                    // Hides every loader and the error panel and shows the list before the venue
                    // adapter is attached.
                    progressBar.setVisibility(View.GONE);
                    tvLoading.setVisibility(View.GONE);
                    rlSearchResultError.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    llSearchResultMain.setVisibility(View.VISIBLE);

                    // Replaces any event adapter with VenueAdapter over venueModelList.
                    initializeRecyclerView();
                } else {
                    // A Venues reply with an empty array hides everything, dry-day banner
                    // included, and shows the server's message without a retry button.
                    rlDryDay.setVisibility(View.GONE);
                    tvDryDay.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    tvLoading.setVisibility(View.GONE);
                    llSearchResultMain.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setVisibility(View.GONE);

                    showError(R.drawable.im_no_search_result, jsonObject.getString("message"), false);

                }

            }else if(jsonObject.getString("status").equalsIgnoreCase("Error")){
                Log.e(TAG, " (get Venue Clicked) getResponse: " + "error " + jsonObject);

                rlDryDay.setVisibility(View.GONE);
                tvDryDay.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tvLoading.setVisibility(View.GONE);
                llSearchResultMain.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setVisibility(View.GONE);

                // the reply's own message: listResults holds none when the first reply is an Error
                showError(R.drawable.im_no_search_result, jsonObject.getString("message"), false);

            }else {
                Log.e(TAG, " (get Venue Clicked) getResponse: " + "failure " + jsonObject);

                rlDryDay.setVisibility(View.GONE);
                tvDryDay.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tvLoading.setVisibility(View.GONE);
                llSearchResultMain.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setVisibility(View.GONE);

                // Any unknown status is shown as the offline error, with the retry button.
                showError(R.drawable.im_bad_network, getString(R.string.internet_not_available), true);
            }

        }catch (Exception e){
            showError(R.drawable.im_bad_network, "Some error occurred, please try again later", true);
        }
    }

    /**
     * Pull to refresh resets the band, the offset and both lists, and notifies the adapter so the
     * old rows disappear at once before the new request goes out. isLoading is released after the
     * request starts, so scrolling can page again once rows return. Offline, it only stops the
     * spinner.
     */
    @Override
    public void onRefresh() {
        if (commonFunctions.isNetworkConnected()) {
            listSize = 0;
            minDistance = 0;
            maxDistance = 5;
            listResults.clear();
            finalListResult.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            getDataFromWeb();
            isLoading = false;
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Hides the list and the main loader and shows the error panel with the given image and
     * message; toShowBtn decides whether the retry button appears.
     */
    public void showError(int id, String msg, boolean toShowBtn) {
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.GONE);
        llSearchResultMain.setVisibility(View.GONE);
        rlSearchResultError.setVisibility(View.VISIBLE);
        if (toShowBtn) {
            btTryAgain.setVisibility(View.VISIBLE);
        } else {
            btTryAgain.setVisibility(View.GONE);
        }
        ivErrorImage.setImageResource(id);
        tvError.setText(msg);
    }

    /**
     * The venue adapter gets the favourite listener, so every toggle goes through
     * callFavAndUnFavWebServ.
     */
    private void initializeRecyclerView() {
        venueAdapter = new VenueAdapter(this, venueModelList, getOnFavClickListener());
        recyclerView.setAdapter(venueAdapter);
    }
    /**
     * Forwards each favourite tap from VenueAdapter with the url it chose, the row position, and
     * the callback that updates that row.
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
     * Sends the favourite request to the url given by the adapter, identifying the venue by the id
     * at the given position in venueModelList; the reply goes to getFavUnFavResponse with the same
     * position and callback.
     */
    private void callFavAndUnFavWebServ(String url, int position, OnFavReverseListner favReverseListner) {
        try {
            String params = "os=" + URLEncoder.encode(SettingPreferences.getDeviceOS(getApplicationContext()), "UTF-8") +
                    "&make=" + URLEncoder.encode(SettingPreferences.getDeviceMake(getApplicationContext()), "UTF-8") +
                    "&model=" + URLEncoder.encode(SettingPreferences.getDeviceModel(getApplicationContext()), "UTF-8") +
                    "&userId=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "userId"), "UTF-8") +
                    "&sessionToken=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "sessionToken"), "UTF-8") +
                    "&city=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "city"), "UTF-8") +
                    "&venueId=" + URLEncoder.encode(venueModelList.get(position).getId(), "UTF-8");
            AsyncTaskHelper taskHelper = new AsyncTaskHelper(getApplicationContext(), url, params,
                    getFavUnFavResponse(position, favReverseListner));
            taskHelper.execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Settles the favourite state after the server replies. On a failed request, an Error status
     * or any other status, the stored value is flipped between "1" and "0" and passed to
     * onReverseResult; on Success the stored value is passed back unchanged. A value other than
     * "1" or "0" is left alone and the callback is not called.
     */
    private OnTaskComplete getFavUnFavResponse(int position, OnFavReverseListner favReverseListner) {
        return new OnTaskComplete() {
            @Override
            public void getResponse(String response) {
                // The R.string.Error text marks a request that never reached the server.
                if (response.equalsIgnoreCase(getString(R.string.Error))) {
                    if (venueModelList.get(position).getFavourite().equalsIgnoreCase("1")) {
                        venueModelList.get(position).setFavourite("0");
                        favReverseListner.onReverseResult("0");
                    } else if (venueModelList.get(position).getFavourite().equalsIgnoreCase("0")) {
                        venueModelList.get(position).setFavourite("1");
                        favReverseListner.onReverseResult("1");
                    }
                } else {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // Success keeps whatever value the row already holds and only reports it
                        // back.
                        if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                            Log.e(TAG, " (favourites Clicked) getResponse: " + " success " + jsonObject + "/" + position);
                            if (venueModelList.get(position).getFavourite().equalsIgnoreCase("1")) {
                                venueModelList.get(position).setFavourite("1");
                                favReverseListner.onReverseResult("1");
                            } else if (venueModelList.get(position).getFavourite().equalsIgnoreCase("0")) {
                                venueModelList.get(position).setFavourite("0");
                                favReverseListner.onReverseResult("0");
                            }

                        } else if(jsonObject.getString("status").equalsIgnoreCase("Error")){
                            Log.e(TAG, " (favourites Clicked) getResponse: " + "error " + jsonObject + "/" + position);
                            if (venueModelList.get(position).getFavourite().equalsIgnoreCase("1")) {
                                venueModelList.get(position).setFavourite("0");
                                favReverseListner.onReverseResult("0");
                            } else if (venueModelList.get(position).getFavourite().equalsIgnoreCase("0")) {
                                venueModelList.get(position).setFavourite("1");
                                favReverseListner.onReverseResult("1");
                            }
                        } else {
                            Log.e(TAG, " (favourites Clicked) getResponse: " + "failure " + "/" + position);

                            if (venueModelList.get(position).getFavourite().equalsIgnoreCase("1")) {
                                venueModelList.get(position).setFavourite("0");
                                favReverseListner.onReverseResult("0");
                            } else if (venueModelList.get(position).getFavourite().equalsIgnoreCase("0")) {
                                venueModelList.get(position).setFavourite("1");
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
     * Handles the back, search and retry buttons; the retry button resets only the band, leaving
     * listSize unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_result_back:
                onBackPressed();
                break;
            case R.id.iv_search_result_search:
                Intent intent = new Intent(this, EventSearchActivity.class);
                startActivity(intent);
                // finish closes this screen, so going back from the new search screen does not
                // return to stale results.
                finish();
                break;
            case R.id.bt_search_result_try_again:
                minDistance = 0;
                maxDistance = 5;
                getMainView();
        }
    }

    /**
     * Restores the main view with the loader and hides the error panel before refetching, or shows
     * the offline error again when there is still no connection.
     */
    public void getMainView() {
        llSearchResultMain.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        rlSearchResultError.setVisibility(View.GONE);
        if (commonFunctions.isNetworkConnected()) {
            getDataFromWeb();
        } else {
            showError(R.drawable.im_bad_network, getString(R.string.internet_not_available), true);
        }
    }

    /**
     * Shows the banner with msg when visible is true, otherwise hides it; the text is left
     * unchanged when hidden.
     */
    private void showDryDay(boolean visible, String msg) {

        if (visible) {
            rlDryDay.setVisibility(View.VISIBLE);
            tvDryDay.setText(msg);
        } else {
            rlDryDay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isActivityVisible gates the showError calls made from network callbacks, so replies
        // arriving while the screen is stopped do not switch it to the error panel.
        isActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityVisible = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: ");
        // Only results for request code 4 carry favourite changes. The position extra indexes
        // finalListResult, the adapter's list, defaulting to 0 when missing.
        if (requestCode == favRequestCode) {
            if (resultCode == RESULT_OK) {
                if(data.getBooleanExtra("isFavChanged",false)){

                    // The returned position indexes finalListResult, the same list the adapter
                    // shows, and notifyDataSetChanged then redraws every row.
                    CommonModel model = finalListResult.get(data.getIntExtra("position", 0));
                    model.setIsFavourite(data.getStringExtra("favourite"));
                    adapter.notifyDataSetChanged();


                }
            }
        }

    }
}
