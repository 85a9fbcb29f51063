/*
 * Loads the day's event list from the server in pages and shows it in a RecyclerView, with
 * swipe-to-refresh, a loading footer, a dry-day banner and an error screen. getDataFromWeb sends
 * the first request and passes this fragment as the callback, so getResponse handles it.
 * getMoreData sends every later request, whether the scroll listener asked for the next page or a
 * response came back short, and its own callback appends the results to todayModel's list. The
 * requests share state: the listSize offset, the minDistance/maxDistance band (0–5, then 5–10,
 * then 10–20) and the isLoading guard. onRefresh and the try-again button reset the band to 0–5
 * and fetch again.
 */
package com.mirorex.wheretoday.MainWork;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirorex.wheretoday.Adapter.CommonAdapter;
import com.mirorex.wheretoday.AsyncTaskMain.AsyncTaskHelper;
import com.mirorex.wheretoday.AsyncTaskMain.OnTaskComplete;
import com.mirorex.wheretoday.MasterFragment;
import com.mirorex.wheretoday.Model.CommonModel;
import com.mirorex.wheretoday.Model.TodayModel;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.NetworkUrl;
import com.mirorex.wheretoday.Utils.ParseJson;
import com.mirorex.wheretoday.Utils.SettingPreferences;
import com.mirorex.wheretoday.Utils.SharedPrefUtils;
import com.mirorex.wheretoday.newActivitiesV2.EventActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * This fragment will show today's list.
 */
public class TodayFrag extends MasterFragment implements SwipeRefreshLayout.OnRefreshListener, OnTaskComplete {
    private static final String TAG = "TodayFrag";
    private RecyclerView recyclerView = null;
    /**
     * List the adapter currently shows: getResponse replaces it with freshly parsed data,
     * getMoreData points it at todayModel's list, and onRefresh clears it.
     */
    private ArrayList<CommonModel> modelArrayList;
    /**
     * Holds the accumulated list; checkIfDataPresent reuses it without a network call when it
     * already has a list, and onActivityResult indexes into it by adapter position.
     */
    private TodayModel todayModel;
    private CommonAdapter adapter;
    private LinearLayoutManager linearLayoutManager;


    /**
     * Number of items already received in the current distance band, sent to the server as the
     * listSize offset; set back to 0 whenever the band changes.
     */
    private int listSize = 0;

    private Calendar calendar;
    /**
     * The list last handed to a CommonAdapter, kept so onRefresh can clear it.
     */
    private ArrayList<CommonModel> mainListRef;
    private AsyncTaskHelper asyncTaskHelper;
    /**
     * Current search band, stepped from 0–5 to 5–10 to 10–20; maxDistance 20 is treated as the
     * last band.
     */
    int minDistance = 0;
    int maxDistance = 5;


    private LinearLayout llMain;
    private ProgressBar tvLoading;
    /**
     * Holds "0.0" until onActivityResult and getDataFromWeb overwrite it from SettingPreferences.
     */
    String latitude = 0.0 + "";
    String longitude = 0.0 + "";

    /**
     * Guard that lets the scroll listener start only one getMoreData at a time; it stays true once
     * a short page or a message arrives in the 10–20 band, which ends paging until a refresh.
     */
    private boolean isLoading = false;
    /**
     * Size of the page most recently appended by getMoreData.
     */
    int newListSize = 0;
    /**
     * Full weekday name (pattern "EEEE"), sent as searchDay on every request.
     */
    private String day = "";

    private ProgressBar pbProgress;

    //Error handling
    private RelativeLayout rlError;
    private TextView tvErrorMsg;
    private Button btTryAgain;
    private ImageView ivError;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by onRefresh so the next onScrolled takes its item count from the layout manager once,
     * then clears the flag.
     */
    private boolean isRefreshing = false;

    RelativeLayout rlDryDay;
    TextView tvDryDay;

    /**
     * True between onStart and onStop/onDetach; the network callbacks show the error screen only
     * while it is set.
     */
    private boolean isFragmentVisible = true;

    /**
     * Passed to CommonAdapter as its request code; onActivityResult acts only on results carrying
     * the same code.
     */
    private int favRequestCode = 420;

    /**
     * Set by the scroll listener; while true, moving to the next distance band keeps the loading
     * footer visible.
     */
    private boolean isPaging = false;

    /**
     * Called when fragment is created first time
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept in view, which initialize and showError search for their
        // widgets.
        view = inflater.inflate(R.layout.today_frag, container, false);
        return view;
    }


    /**
     * Called when all the view has been initialized
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stored before the first request; getDataFromWeb reads them again each time it runs.
        latitude = SettingPreferences.getLatitude(contextFrag);
        longitude = SettingPreferences.getLongitude(contextFrag);
        // initialize must run first: it binds the views that setUpList, showError and showDryDay
        // use and computes day for the request body.
        initialize();
        checkIfDataPresent();
    }

    /**
     * Check if data is present with us
     */
    private void checkIfDataPresent() {
        // With a model whose list is already present, the list is shown straight away; the dry-day
        // banner text comes from the first item's dry-day field and shows only when that field is
        // non-empty.
        if (todayModel != null) {
            if (todayModel.getList() != null) {
                if (!todayModel.getList().get(0).getDryDay().equals(""))
                    showDryDay(true, todayModel.getList().get(0).getDryDay());
                else
                    showDryDay(false, "");
                listSize = todayModel.getList().size();
                llMain.setVisibility(View.VISIBLE);
                pbProgress.setVisibility(View.GONE);
                setUpList(todayModel.getList());
            } else {
                todayModel = new TodayModel();
                calendar = Calendar.getInstance();

                // The search timestamp is fixed here and reused as searchDateTime by all later
                // page and refresh requests.
                currentDate = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
                // Offline, the error screen is shown with its try-again button instead of making a
                // request.
                if (commonFunctions.isNetworkConnected())
                    getDataFromWeb();
                else
                    showError(R.drawable.im_bad_network, getString(R.string.internet_not_available), true);
            }
        } else {
            todayModel = new TodayModel();
            calendar = Calendar.getInstance();

            // Same setup as the branch above, for a fragment that has no model at all yet.
            currentDate = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());

            if (commonFunctions.isNetworkConnected()) {
                getDataFromWeb();
            } else
                showError(R.drawable.im_bad_network, getString(R.string.internet_not_available), true);

        }
    }


    /**
     * Initialize all the views here
     */
    @SuppressLint("SimpleDateFormat")
    private void initialize() {
        // Binds the list views, wires swipe-to-refresh, computes today's weekday name and installs
        // the scroll listener that drives paging.
        modelArrayList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_today_list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_to_refresh);
        linearLayoutManager = new LinearLayoutManager(contextFrag);
        recyclerView.setLayoutManager(linearLayoutManager);

        llMain = (LinearLayout) view.findViewById(R.id.ll_today_main);
        tvLoading = (ProgressBar) view.findViewById(R.id.tv_today_loading);
        pbProgress = (ProgressBar) view.findViewById(R.id.pb_list);

        rlDryDay = (RelativeLayout) view.findViewById(R.id.rl_dry_day);
        tvDryDay = (TextView) view.findViewById(R.id.tv_dry_day);
        swipeRefreshLayout.setOnRefreshListener(this);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE"); // the day of the week spelled out completely

        calendar = Calendar.getInstance();
        // day is computed once per view creation, so a list kept open past midnight still searches
        // the earlier weekday.
        day = simpleDateformat.format(calendar.getTime());
        // Paging trigger: every scroll event checks whether the first visible row has reached half
        // of the loaded item count.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemsCount;
                // Right after a refresh todayModel's list may still be empty or null, so the
                // adapter's count is used for that one event.
                if (todayModel == null || isRefreshing) {
                    // No model or a refresh just happened: take the layout manager's item count
                    totalItemsCount = recyclerView.getLayoutManager().getItemCount();
                    isRefreshing = false;
                } else {
                    // Normally the count is the size of the accumulated model list.
                    totalItemsCount = todayModel.getList().size();

                }
                int visibleItemCount = recyclerView.getChildCount();
                int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();

                // Load the next page once half of the list has been scrolled past
                if (pastVisibleItems >= (totalItemsCount / 2)) {

                    // Example: with 30 loaded items, the first visible position reaching 15 starts
                    // a load. Because the check repeats on every scroll event past that point,
                    // isLoading keeps a second request from starting while one is in flight.
                    if (!isLoading) {
                        isLoading = true;
                        isPaging = true;
                        tvLoading.setVisibility(View.VISIBLE);
                        getMoreData();
                    }
                }
                Log.e(TAG, "(scrolled today) onScrolled: ----->    " + linearLayoutManager.findLastVisibleItemPosition());

            }

        });

    }

    /**
     * Pagination and more data task
     */
    private void getMoreData() {
        // Set while this page request is in flight, so that a scroll event asks for no second copy
        isLoading = true;
        // A listSize of exactly 1 is sent to the server as 0.
        if (listSize == 1) {
            listSize = 0;
        }
        Log.e(TAG, "getMoreData: " + listSize);
        try {
            // Form-encoded body, each value URL-encoded as UTF-8; the category filter is read from
            // EventActivity.categoryName at request time.
            String content = "os=" + URLEncoder.encode(SettingPreferences.getDeviceOS(contextFrag), "UTF-8") +
                    "&make=" + URLEncoder.encode(SettingPreferences.getDeviceMake(contextFrag), "UTF-8") +
                    "&model=" + URLEncoder.encode(SettingPreferences.getDeviceModel(contextFrag), "UTF-8") +
                    "&userId=" + URLEncoder.encode(SharedPrefUtils.getString(contextFrag.getApplicationContext(), "userId"), "UTF-8") +
                    "&sessionToken=" + URLEncoder.encode(SharedPrefUtils.getString(contextFrag.getApplicationContext(), "sessionToken"), "UTF-8") +
                    "&latitude=" + URLEncoder.encode(latitude, "UTF-8") +
                    "&longitude=" + URLEncoder.encode(longitude, "UTF-8") +
                    "&listSize=" + URLEncoder.encode(String.valueOf(listSize), "UTF-8") +
                    "&searchDateTime=" + URLEncoder.encode(currentDate, "UTF-8") +
                    "&city=" + URLEncoder.encode(SharedPrefUtils.getString(contextFrag.getApplicationContext(), "city"), "UTF-8") +
                    "&minDistance=" + URLEncoder.encode(String.valueOf(minDistance), "UTF-8") +
                    "&maxDistance=" + URLEncoder.encode(String.valueOf(maxDistance), "UTF-8") +
                    "&searchDay=" + URLEncoder.encode(day, "UTF-8") +
                    "&categories=" + URLEncoder.encode(EventActivity.categoryName, "UTF-8");

            Log.e(TAG, "getResponse: " + "minDistance - " + minDistance + "    max distance - " + maxDistance + "   listSize - " + listSize);
            // An inline callback is used rather than this, so page results are appended to the
            // existing list instead of replacing it as getResponse does.
            asyncTaskHelper = new AsyncTaskHelper(contextFrag, NetworkUrl.getEventlist, content, new OnTaskComplete() {
                @SuppressLint("LogNotTimber")
                @Override
                public void getResponse(String response) {
                    Log.e(TAG, " (Today) getResponse: " + response);
                    pbProgress.setVisibility(View.GONE);
                    tvLoading.setVisibility(View.GONE);
                    llMain.setVisibility(View.VISIBLE);
                    // A failed request is signalled by a response equal to the R.string.Error
                    // text.
                    if (!response.equals(contextFrag.getString(R.string.Error))) {
                        /*Get the response and parse it*/
                        final ArrayList<CommonModel> modelArrayListExtra = ParseJson.getParsedData(response);
                        Log.e(TAG, " (Today) getResponse: ------------------------------------------>" + modelArrayListExtra.size());
                        /*check if it is an exception message or not*/
                        if (modelArrayListExtra.get(0).getMessage().equals("")) {
                            // The offset grows by the page size, so the next page in this band
                            // starts after the items already received.
                            listSize = listSize + modelArrayListExtra.size();

                            /*Nothing received so far, set up the list from this response*/
                            if (listSize == 0) {
                                setUpList(modelArrayListExtra);
                            } else {
                                /*listSize is greater than zero: append to the existing list*/
                                if (todayModel != null) {
                                    if (todayModel.getList() != null) {
                                        todayModel.getList().addAll(modelArrayListExtra);

                                    } else {
                                        todayModel.setList(modelArrayListExtra);
                                    }

                                }
                                if (todayModel != null) {
                                    newListSize = modelArrayListExtra.size();
                                    modelArrayList = todayModel.getList();
                                    if (adapter != null) {
                                        // The insert range starts at the list size after appending
                                        // minus the page size; for example, 30 existing items plus
                                        // 12 new ones notify 12 inserts starting at position 30.
                                        adapter.notifyItemRangeInserted(modelArrayList.size() - modelArrayListExtra.size(), modelArrayListExtra.size());
                                    } else {
                                        setUpList(modelArrayListExtra);
                                    }
                                } else {
                                    newListSize = modelArrayListExtra.size();
                                    modelArrayList.addAll(modelArrayListExtra);
                                    if (adapter != null) {
                                        adapter.notifyItemRangeInserted(modelArrayList.size() - modelArrayListExtra.size(), modelArrayListExtra.size());
                                    } else {
                                        setUpList(modelArrayListExtra);
                                    }

                                }
                            }
                            // A page shorter than 30 means this band is exhausted, so the search
                            // moves to the next band with the offset reset to 0.
                            if (modelArrayListExtra.size() < 30) {


                                if (minDistance == 0 && maxDistance == 5) {
                                    minDistance = 5;


                                    maxDistance = 10;

                                    listSize = 0;
                                    // With fewer than 7 items on screen the next band is fetched
                                    // at once; with 7 or more, isLoading is cleared and the
                                    // request waits for the user to scroll.
                                    if (adapter.getItemCount() < 7) {
                                        getMoreData();
                                    } else {
                                        isLoading = false;
                                    }
                                } else if (minDistance == 5 && maxDistance == 10) {

                                    minDistance = 10;
                                    maxDistance = 20;

                                    listSize = 0;
                                    if (adapter.getItemCount() < 7) {
                                        getMoreData();
                                    } else {
                                        isLoading = false;
                                    }
                                } else if (maxDistance == 20) {
                                    isLoading = true;
                                }

                            } else {
                                // A full page of 30 means the same band may hold more, so
                                // scrolling may request again.
                                isLoading = false;
                            }


                        } else {

                            // A message response means the band is empty, so the next band is
                            // requested immediately whatever the item count.
                            if (maxDistance != 20) {

                                if (minDistance == 0 && maxDistance == 5) {
                                    minDistance = 5;


                                    maxDistance = 10;
                                    listSize = 0;


                                    // The footer shows only when this chain started from
                                    // scrolling; the first load uses pbProgress instead.
                                    if (isPaging)
                                        tvLoading.setVisibility(View.VISIBLE);


                                    getMoreData();


                                } else if (minDistance == 5 && maxDistance == 10) {

                                    minDistance = 10;
                                    maxDistance = 20;
                                    listSize = 0;

                                    if (isPaging)
                                        tvLoading.setVisibility(View.VISIBLE);

                                    getMoreData();

                                }
                            } else {

                                // All bands are used up: paging stops, and if nothing was ever
                                // loaded the server's message is shown without a try-again button.
                                isLoading = true;

                                if (todayModel.getList() == null) {


                                    try {
                                        // Shown only while the fragment is started; any exception
                                        // from the view updates is swallowed.
                                        if (isFragmentVisible)
                                            showError(R.drawable.im_no_search_result, modelArrayListExtra.get(0).getMessage(), false);
                                    } catch (Exception e) {
                                    }
                                }

                            }


                        }


                    } else {
                        // Network failure: isLoading is cleared so a later scroll can try again,
                        // and the error screen replaces the list only when the list is empty.
                        isLoading = false;

                        if (adapter != null) {
                            if (adapter.getItemCount() == 0) {
                                try {
                                    if (isFragmentVisible)
                                        showError(R.drawable.im_bad_network, getString(R.string.internet_not_available), true);
                                } catch (Exception e) {
                                }
                            }
                        } else {

                            try {
                                if (isFragmentVisible)
                                    showError(R.drawable.im_bad_network, getString(R.string.internet_not_available), true);
                            } catch (Exception e) {
                            }
                        }

                    }
                }
            });
            // The request runs asynchronously; the callback above runs when the response arrives.
            asyncTaskHelper.execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Search timestamp shared by every request; set in checkIfDataPresent.
     */
    String currentDate;

    /**
     * Fetch the first page of events
     */
    private void getDataFromWeb() {


        // Coordinates are reread so a retry or refresh uses the latest saved location.
        latitude = SettingPreferences.getLatitude(contextFrag);
        longitude = SettingPreferences.getLongitude(contextFrag);
        try {

            //Request parameters sent with each call
            String content = "os=" + URLEncoder.encode(SettingPreferences.getDeviceOS(contextFrag), "UTF-8") +
                    "&make=" + URLEncoder.encode(SettingPreferences.getDeviceMake(contextFrag), "UTF-8") +
                    "&model=" + URLEncoder.encode(SettingPreferences.getDeviceModel(contextFrag), "UTF-8") +
                    "&userId=" + URLEncoder.encode(SharedPrefUtils.getString(contextFrag.getApplicationContext(), "userId"), "UTF-8") +
                    "&sessionToken=" + URLEncoder.encode(SharedPrefUtils.getString(contextFrag.getApplicationContext(), "sessionToken"), "UTF-8") +
                    "&latitude=" + URLEncoder.encode(latitude, "UTF-8") +
                    "&longitude=" + URLEncoder.encode(longitude, "UTF-8") +
                    "&listSize=" + URLEncoder.encode(String.valueOf(listSize), "UTF-8") +
                    "&searchDateTime=" + URLEncoder.encode(currentDate, "UTF-8") +
                    "&city=" + URLEncoder.encode(SharedPrefUtils.getString(contextFrag.getApplicationContext(), "city"), "UTF-8") +
                    "&minDistance=" + URLEncoder.encode(String.valueOf(minDistance), "UTF-8") +
                    "&maxDistance=" + URLEncoder.encode(String.valueOf(maxDistance), "UTF-8") +
                    "&searchDay=" + URLEncoder.encode(day, "UTF-8") +
                    "&categories=" + URLEncoder.encode(EventActivity.categoryName, "UTF-8");
            // Passing this routes the response to getResponse, which treats it as the first page
            // and replaces the list.
            asyncTaskHelper = new AsyncTaskHelper(contextFrag, NetworkUrl.getEventlist, content, this);
            asyncTaskHelper.execute();
            Log.e(TAG, "getResponse: " + "minDistance - " + minDistance + "    max distance - " + maxDistance + "   listSize - " + listSize);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * When user refresh the screen
     */
    @Override
    public void onRefresh() {

        // Refresh resets the offset and the band to 0–5, clears both list references and drops the
        // adapter so the next response builds a new one; offline, it only stops the spinner.
        if (commonFunctions.isNetworkConnected()) {
            commonFunctions.isLocationAvailable();
            listSize = 0;
            minDistance = 0;
            maxDistance = 5;
            isLoading = false;
            if (mainListRef != null) {
                mainListRef.clear();
            }
            modelArrayList.clear();
            // Clearing the pool discards view holders recycled from the old adapter before a new
            // one is set.
            recyclerView.getRecycledViewPool().clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                adapter = null;
            }
            todayModel = new TodayModel();
            getDataFromWeb();
            // Set after the request starts, so the next onScrolled reads its count from the layout
            // manager once.
            isRefreshing = true;
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Setting the adapter to the list
     */
    private void setUpList(ArrayList<CommonModel> modelArrayList) {
        // Every call builds a new adapter over the given list and replaces the RecyclerView's
        // adapter.
        mainListRef = modelArrayList;
        adapter = new CommonAdapter(contextFrag, modelArrayList, favRequestCode);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Response of the list
     */
    @Override
    public void getResponse(String response) {
        // Handles the first-page response from getDataFromWeb and replaces whatever was shown
        // before.
        pbProgress.setVisibility(View.GONE);
        llMain.setVisibility(View.VISIBLE);

        if (!response.equals(contextFrag.getString(R.string.Error))) {

            modelArrayList = new ArrayList<>();
            todayModel = new TodayModel();
            /*Get the response and parse it*/
            modelArrayList = ParseJson.getParsedData(response);
            Log.e(TAG, " (Today) getResponse: ------------------------------------------>" + modelArrayList.size());
            /*Fewer than 30 results: widen the search radius*/
            if (modelArrayList.size() < 30) {
                minDistance = 5;
                maxDistance = 10;
                listSize = 0;
                // A response holding only a message sets up no list here; getMoreData continues
                // with the wider band.
                if (modelArrayList.size() > 0) {
                    if (modelArrayList.get(0).getMessage().equals("")) {
                        setUpList(modelArrayList);
                        todayModel.setList(modelArrayList);
                    }
                }
                getMoreData();
                pbProgress.setVisibility(View.VISIBLE);
                llMain.setVisibility(View.GONE);
            } else {
                /*An empty message means the response holds actual data*/
                if (modelArrayList.get(0).getMessage().equals("")) {
                    /*checking if it is dry day or not*/
                    if (!modelArrayList.get(0).getDryDay().equals(""))
                        showDryDay(true, modelArrayList.get(0).getDryDay());
                    else
                        showDryDay(false, "");
                    /*setting the listsize to its new place*/
                    listSize = modelArrayList.size();
                    /*Setting the list here*/
                    setUpList(modelArrayList);
                    todayModel.setList(modelArrayList);
                } else {
                    // A full-size response whose first item carries a message is passed to
                    // getMoreData in the unchanged band.
                    getMoreData();
                    pbProgress.setVisibility(View.VISIBLE);
                    llMain.setVisibility(View.GONE);
                }
            }

        } else {
            // The error is shown if the fragment is either the user-visible page or started.
            boolean isVisible = this.getUserVisibleHint();
            try {
                if (isVisible || isFragmentVisible)
                    showError(R.drawable.im_bad_network, getString(R.string.internet_not_available), true);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        /*check if it is refreshing or not*/
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

    }


    /**
     * Error handling func
     *
     * @param src   Image ref
     * @param msg   TextView
     * @param isBtn visibility of button
     */
    private void showError(int src, String msg, boolean isBtn) {
        // Looks up the error views on each call, hides the list and shows the given image and
        // message. The try-again button resets the band to 0–5 and reloads the first page through
        // getDataFromWeb.
        pbProgress.setVisibility(View.GONE);
        rlError = (RelativeLayout) view.findViewById(R.id.rl_error_main);
        ivError = (ImageView) view.findViewById(R.id.iv_error_image);
        tvErrorMsg = (TextView) view.findViewById(R.id.tv_error_msg);
        btTryAgain = (Button) view.findViewById(R.id.bt_try_again);

        llMain.setVisibility(View.GONE);
        rlError.setVisibility(View.VISIBLE);
        ivError.setImageResource(src);
        tvErrorMsg.setText(msg);
        if (isBtn) {
            btTryAgain.setVisibility(View.VISIBLE);
            btTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    minDistance = 0;
                    maxDistance = 5;
                    rlError.setVisibility(View.GONE);
                    pbProgress.setVisibility(View.VISIBLE);
                    getDataFromWeb();
                }
            });

        } else {
            btTryAgain.setVisibility(View.GONE);
        }

    }


    /**
     * If dry day occur then show that message on the top of the screen
     */
    private void showDryDay(boolean isShow, String msg) {
        // Shows the banner with the text when isShow is true, otherwise hides it.
        if (isShow) {
            rlDryDay.setVisibility(View.VISIBLE);
            tvDryDay.setText(msg);
        } else {
            rlDryDay.setVisibility(View.GONE);
        }
    }

    /**
     * When fragment is started
     */
    @Override
    public void onStart() {
        super.onStart();
        // Lets the network callbacks show errors again once the fragment is started.
        isFragmentVisible = true;
        Log.e(TAG, "onStart: isFragment = " + isFragmentVisible);
    }

    /**
     * Fragment is stopped
     */
    @Override
    public void onStop() {
        super.onStop();
        // After this, responses that fail leave the error screen hidden.
        isFragmentVisible = false;
        Log.e(TAG, "onStop: isFragment = " + isFragmentVisible);
    }

    /**
     * Fragment is detached
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Also cleared on detach, since a callback can still arrive after the fragment leaves its
        // activity.
        isFragmentVisible = false;
        Log.e(TAG, "onDetach: isFragment = " + isFragmentVisible);

    }


    /**
     * Updates the favourite state of an item changed in the opened detail screen
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(TAG, "onActivityResult: ");
        // The detail screen returns the item's position and its new favourite value; only that
        // item in todayModel's list is updated, then the whole adapter is redrawn. A missing
        // position defaults to 0.
        if (requestCode == favRequestCode && resultCode == Activity.RESULT_OK) {
            if (data.getBooleanExtra("isFavChanged", false)) {
                CommonModel commonModel = todayModel.getList().get(data.getIntExtra("position", 0));
                commonModel.setIsFavourite(data.getStringExtra("favourite"));
                adapter.notifyDataSetChanged();
            }
        }
    }

}
