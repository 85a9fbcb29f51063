/*
 * Shows venue search results from the server one page at a time in a RecyclerView, with
 * pull-to-refresh, error and no-result panels, and favourite toggling. onCreate reads the search
 * inputs from the intent, findViews wires the views and lists, and callVenueListWebService sends
 * the first request. Each reply goes to getVenueResponse, which parses the rows into
 * venueModelList and then either builds the adapter for a first page or notifies it for later
 * pages. The scroll listener, the request builder and the reply handler all share listSize,
 * responseSize and isLoading, and these three decide when the next page is requested. A refresh
 * saves the loaded rows in tempList so a failed refresh can put them back. A favourite tap sends
 * its own request, and that reply settles the row's favourite flag and reports it through
 * OnFavReverseListner.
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

public class VenueSearchResultActivity extends AppCompatActivity {

    private static final String TAG = "VenueActivity";
    private RecyclerView rvVenue;
    private ProgressBar pbVenue, pbPaging;
    private SwipeRefreshLayout srlVenue;
    private LinearLayoutManager manager;
    private VenueAdapter venueAdapter;
    /**
     * Rows parsed from every page so far, in server order. initializeRecyclerView passes this list
     * to the adapter, and later pages are appended to it before notifyDataSetChanged.
     */
    private ArrayList<VenueModel> venueModelList;
    private View errorView, noResponseView;
    private ImageView ivError;
    private TextView tvErrorMsg, tvVenueTitle,tvNoResponse,tvDryDay;
    private Button btTryAgain;
    private CommonFunctions functions;
    private AsyncTaskHelper asyncTaskHelper;
    private Intent intent;
    private String venueName, currentCity, currentLocality,searchText;
    private ImageView ivBack, ivFilter;
    /**
     * listSize counts the rows loaded so far and is sent as the paging offset; at 0 the next reply
     * is handled as a first page. responseSize is the row count of the last non-empty page, and
     * tempResponseSize holds it while a refresh is in flight.
     */
    private int listSize = 0, responseSize = 0,tempResponseSize=0;
    /**
     * Set before a paging request goes out so further scroll events don't send more requests for
     * the same offset.
     */
    private boolean isLoading = false;
    private RelativeLayout rlDryDay;
    /**
     * Copy of the rows taken when a refresh starts. A refresh that fails with the network error
     * text restores the list from it.
     */
    private ArrayList<VenueModel> tempList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue_search_result);
        intent = getIntent();
        functions = new CommonFunctions(VenueSearchResultActivity.this);
        venueName = intent.getStringExtra("venueName");
        currentCity = intent.getStringExtra("currentCity");
        currentLocality = intent.getStringExtra("currentLocality");
        searchText = intent.getStringExtra("searchText");
        if(searchText ==null){
            searchText ="";
        }
        findViews();
        // The first request goes out with listSize 0, so its reply takes the first-page path that
        // builds the adapter.
        callVenueListWebService();

    }

    /**
     * Must run before any request, because the reply handler uses the views and both lists created
     * here.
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
        tempList= new ArrayList<>();
        tvVenueTitle = (TextView) findViewById(R.id.tv_venue_title);
        tvVenueTitle.setText("Search results");
        ivFilter = (ImageView) findViewById(R.id.iv_filter);
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen with only venueName and finishes this one, so a new
                // search replaces these results instead of stacking on them.
                startActivity(new Intent(VenueSearchResultActivity.this,VenueSearchActivity.class).putExtra("venueName",venueName));
                finish();
            }
        });
        pbVenue = (ProgressBar) findViewById(R.id.pb_venue);

        srlVenue = (SwipeRefreshLayout) findViewById(R.id.srl_venue);
        srlVenue.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try{
                    // Order matters here: copyList reads the first listSize rows, so it must run
                    // before the list is cleared and listSize is reset. While responseSize is 0,
                    // scrollVenueList cannot page during the refresh.
                    copyList();
                    venueModelList.clear();
                    listSize = 0;
                    tempResponseSize =responseSize;
                    responseSize = 0;
                    // Detaching the adapter drops rows that pointed at the now empty list. The
                    // listSize-0 reply path attaches a new adapter.
                    rvVenue.setAdapter(null);
                    callVenueListWebService();
                }catch (Exception e){

                }

            }
        });

        rvVenue = (RecyclerView) findViewById(R.id.rv_venue);
        errorView = findViewById(R.id.error_view);
        noResponseView = findViewById(R.id.no_response_view);
        pbPaging = (ProgressBar) findViewById(R.id.pb_paging);
        tvDryDay = (TextView)findViewById(R.id.tv_dry_day);
        rlDryDay = (RelativeLayout) findViewById(R.id.rl_dry_day);

        // Every scroll event, however small, re-runs the paging check in scrollVenueList.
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
     * Clears tempList and copies the first listSize rows into it. After any page with rows,
     * listSize equals venueModelList.size(), so the copy is then the whole list.
     */
    void copyList(){
        tempList.clear();
        for(int i=0;i<listSize;i++){
            tempList.add(venueModelList.get(i));
        }
    }
    /**
     * Refills venueModelList from tempList in the same order. It is used when a refresh fails, so
     * the screen shows the rows it had before.
     */
    void reverseCopy(){
        venueModelList.clear();
        for (int i=0;i<tempList.size();i++){
            venueModelList.add(tempList.get(i));
        }
    }

    // requests the next page when the last response was a full page and the list is scrolled near its end
    private void scrollVenueList() {
        // Paging fires only when the last page held at least 30 items, which is taken to mean more
        // may follow. It also requires a row 10 or fewer before the current end to be on screen.
        // For example, with listSize 30 it fires once row 20 shows. isLoading blocks repeat calls
        // until a response with items, or a failed page, clears it.
        if (responseSize >= 30 && ((listSize - 10 <= manager.findLastVisibleItemPosition()) && !isLoading)) {
            isLoading = true;
            callVenueListWebService();
            Log.e(TAG, "scrollVenueList: paging is called ");
        }
    }

    /**
     * Creates a new layout manager and adapter over venueModelList and attaches both. It runs on a
     * first page or after a restored refresh; later pages only notify the existing adapter. It
     * also sets manager, which scrollVenueList reads.
     */
    private void initializeRecyclerView() {
        manager = new LinearLayoutManager(this);
        venueAdapter = new VenueAdapter(this, venueModelList, getOnFavClickListener());
        rvVenue.setLayoutManager(manager);
        rvVenue.setAdapter(venueAdapter);
    }

    /**
     * Passes adapter favourite taps to callFavAndUnFavWebServ with the endpoint url from the
     * adapter, the row position and the callback that receives the final state.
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

    private void callVenueListWebService() {
        try {
            // The server pages on listSize, the number of rows already loaded, so each call asks
            // for the rows after those. URLEncoder.encode throws NullPointerException on a null
            // value, so currentCity, currentLocality and venueName must all be present in the
            // starting intent. Only searchText gets a default.
            String params = "os=" + URLEncoder.encode(SettingPreferences.getDeviceOS(getApplicationContext()), "UTF-8") +
                    "&make=" + URLEncoder.encode(SettingPreferences.getDeviceMake(getApplicationContext()), "UTF-8") +
                    "&model=" + URLEncoder.encode(SettingPreferences.getDeviceModel(getApplicationContext()), "UTF-8") +
                    "&userId=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "userId"), "UTF-8") +
                    "&sessionToken=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "sessionToken"), "UTF-8") +
                    "&city=" + URLEncoder.encode(currentCity, "UTF-8") +
                    "&latitude=" + URLEncoder.encode(SettingPreferences.getLatitude(getApplicationContext()), "UTF-8") +
                    "&longitude=" + URLEncoder.encode(SettingPreferences.getLongitude(getApplicationContext()), "UTF-8") +
                    "&listSize=" + URLEncoder.encode(String.valueOf(listSize), "UTF-8") +
                    "&location=" + URLEncoder.encode(currentLocality, "UTF-8") +
                    "&searchName=" + URLEncoder.encode(searchText,"UTF-8") +
                    "&categories=" + URLEncoder.encode(venueName,"UTF-8");
            // Each call makes a new AsyncTaskHelper, whose raw reply string goes to
            // getVenueResponse.
            asyncTaskHelper = new AsyncTaskHelper(getApplicationContext(), NetworkUrl.getVenue, params, getVenueResponse());
            asyncTaskHelper.execute();
            // Only later pages show the footer spinner; a first-page call leaves the progress
            // indicators as they are.
            if (listSize != 0) {
                pbPaging.setVisibility(View.VISIBLE);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles every reply to a venue list request. listSize decides the case: at 0, the outcome
     * drives the full-screen panels; otherwise only the footer spinner and isLoading change.
     */
    private OnTaskComplete getVenueResponse() {
        return new OnTaskComplete() {
            @Override
            public void getResponse(String response) {
                // A reply equal to the R.string.Error text counts as a network failure and is
                // never parsed as JSON.
                if (response.equalsIgnoreCase(getString(R.string.Error))) {
                    rlDryDay.setVisibility(View.GONE);
                    tvDryDay.setVisibility(View.GONE);

                    if (listSize == 0) {
                        // An empty tempList means a first load with nothing to fall back on, so
                        // the bad-network panel is shown. A non-empty one means a refresh failed
                        // and the saved state comes back. For example, with 30 rows loaded and a
                        // failed refresh, reverseCopy restores the 30 rows, listSize becomes 30
                        // and responseSize 30 again, so paging can resume.
                        if(tempList.size()==0) {
                            pbVenue.setVisibility(View.GONE);
                            noResponseView.setVisibility(View.GONE);
                            srlVenue.setRefreshing(false);
                            srlVenue.setVisibility(View.GONE);
                            rvVenue.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                            showError(R.drawable.im_bad_network, getString(R.string.internet_not_available));
                        }else{
                            reverseCopy();
                            tempList.clear();
                            listSize =venueModelList.size();
                            responseSize = tempResponseSize;
                            tempResponseSize =0;
                            pbVenue.setVisibility(View.GONE);
                            srlVenue.setVisibility(View.VISIBLE);
                            rvVenue.setVisibility(View.VISIBLE);
                            // A new adapter is needed because the refresh set the RecyclerView's
                            // adapter to null.
                            initializeRecyclerView();
                            srlVenue.setRefreshing(false);
                            Log.e(TAG, "getResponse: "+listSize+"/"+responseSize );
                        }

                    } else {
                        pbPaging.setVisibility(View.GONE);
                        // listSize has not changed, so the next scroll near the end asks for the
                        // same offset again.
                        isLoading = false;
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The status value is compared ignoring case, both here and in the
                        // branches below.
                        if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                            Log.e(TAG, " (get Venue Clicked) getResponse:  success " + jsonObject);
                            // A non-empty dryDay turns on both the banner and its text; an empty
                            // one hides both.
                            if (!jsonObject.getString("dryDay").isEmpty()) {
                                tvDryDay.setVisibility(View.VISIBLE);
                                rlDryDay.setVisibility(View.VISIBLE);
                                tvDryDay.setText(jsonObject.getString("dryDay"));
                            } else {
                                tvDryDay.setVisibility(View.GONE);
                                rlDryDay.setVisibility(View.GONE);
                            }
                            JSONArray jsonArray = jsonObject.getJSONArray("response");
                            int arrLen = jsonArray.length();
                            // responseSize holds only this page's size. For example, pages of 30
                            // and then 12 rows give listSize 42 and responseSize 12, so scrolling
                            // stops requesting more.
                            if (arrLen != 0) {
                                responseSize = arrLen;
                                for (int i = 0; i < arrLen; i++) {
                                    // Every field is read with getString, which throws
                                    // JSONException when a key is absent and sends the whole reply
                                    // to the catch below.
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    String id = obj.getString("id");
                                    String name = obj.getString("name");
                                    String address1 = obj.getString("address_1");
                                    String address2 = obj.getString("address_2");
                                    String locality = obj.getString("locality");
                                    String tel1 = obj.getString("tel_1");
                                    // A non-empty phone number gets the "+91 " prefix and an empty
                                    // one stays empty, and the same holds for all three numbers.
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

                                    // Each menu entry is a file name. It is turned into a full
                                    // image address from a fixed base, the lower-cased "city"
                                    // preference and a menus path.
                                    JSONArray menuArr = obj.getJSONArray("menu");
                                    ArrayList<String> menu = new ArrayList<>();
                                    int menuArrLen = menuArr.length();
                                    for (int j = 0; j < menuArrLen; j++) {
                                        menu.add("http://www.cityguide.example/app/images/" + SharedPrefUtils.getString(getApplicationContext(), "city").toLowerCase() + "/venues/menus/" + menuArr.getString(j));
                                    }

                                    venueModelList.add(new VenueModel(id, name, address1, address2, locality,
                                            tel1, tel2, tel3, latitude, longitude, image1, cuisines, distance, favourite, menu));
                                }

                                // An error or no-result panel left over from an earlier reply is
                                // hidden once rows arrive.
                                pbVenue.setVisibility(View.GONE);
                                pbPaging.setVisibility(View.GONE);
                                noResponseView.setVisibility(View.GONE);
                                errorView.setVisibility(View.GONE);

                                srlVenue.setRefreshing(false);
                                srlVenue.setVisibility(View.VISIBLE);
                                rvVenue.setVisibility(View.VISIBLE);

                                // listSize 0 marks a first page or a refresh, which needs the
                                // adapter built. Either way, listSize becomes the total row count,
                                // which is the offset for the next request.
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
                                // An empty array on a first page shows the no-result panel with
                                // the server's message. On a later page only the footer spinner is
                                // hidden.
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
                            // An "Error" status on a first page shows the no-search-result panel
                            // with the server's message.
                            if (listSize == 0) {
                                pbVenue.setVisibility(View.GONE);
                                noResponseView.setVisibility(View.GONE);
                                srlVenue.setRefreshing(false);
                                srlVenue.setVisibility(View.GONE);
                                rvVenue.setVisibility(View.GONE);
                                errorView.setVisibility(View.VISIBLE);
                                // getString("message") throws when the key is missing, and the
                                // catch below then shows its fixed text instead.
                                showError(R.drawable.im_no_search_result, jsonObject.getString("message"));
                            } else {
                                pbPaging.setVisibility(View.GONE);
                                isLoading = false;
                            }
                        } else {
                            Log.e(TAG, " (get Venue Clicked) getResponse: failure ");
                            // A status that is neither Success nor Error is handled the same way
                            // as Error and is only logged differently.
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
                        // A reply that is not valid JSON, or lacks an expected key, shows a fixed
                        // no-result message on a first page. On a later page it hides the footer
                        // and clears isLoading so scrolling can retry.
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
     * Sends the favourite toggle for the row at position to the url from the adapter, naming the
     * venue by its id. The city sent here comes from the "city" preference, not from the intent's
     * currentCity.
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

            // The reply handler is built now, so it holds the VenueModel that is at position when
            // the request is sent.
            AsyncTaskHelper taskHelper = new AsyncTaskHelper(getApplicationContext(), url, params, getFavUnFavResponse(position, favReverseListner));
            taskHelper.execute();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * On Success the flag is left unchanged and reported back. On a network error, an Error or
     * other status, or a reply that cannot be parsed, the flag is switched between "1" and "0" and
     * the new value is reported. For example, with the flag at "1" and status Error, it becomes
     * "0" and onReverseResult("0") is called. Any other flag value is left alone and nothing is
     * reported.
     */
    private OnTaskComplete getFavUnFavResponse(final int position, final OnFavReverseListner favReverseListner) {
        final VenueModel venue = venueModelList.get(position);
        return new OnTaskComplete() {
            @Override
            public void getResponse(String response) {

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
     * Fills the error panel with the given image and message and shows its parts; callers make
     * errorView itself visible. Every caller runs only while listSize is 0, so Try again hides the
     * panel, shows pbVenue and asks for the first page again.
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
        // The click listener is replaced on every call, so the button never has more than one
        // handler.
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
     * Sets only the message text; the caller makes noResponseView visible before calling.
     */
    void showNoResponse(String msg) {
        Log.e(TAG, "showNoResponse: " + msg);
        tvNoResponse = (TextView) findViewById(R.id.tv_no_response);
        tvNoResponse.setText(msg);

    }
}
