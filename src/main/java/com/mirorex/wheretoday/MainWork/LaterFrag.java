/*
 * Fetches a paged list of events for the day after tomorrow and shows it in a RecyclerView with
 * pull-to-refresh, an error panel and a dry-day banner. onActivityCreated reads the stored
 * location, builds the views in initialize, and then either reuses the rows held in laterModel or
 * sends the first request through getDataFromWeb, whose reply arrives at getResponse. Later pages
 * come from getMoreData, started by scrolling past the middle of the list or by a reply, and a
 * short or message-only reply steps the distance band from 0–5 to 5–10 to 10–20. The fields
 * listSize, minDistance, maxDistance and isLoading are shared by all these paths and are reset by
 * onRefresh, and the band alone by the try-again button. onActivityResult patches one row's
 * favourite flag when a result for favRequestCode comes back.
 */
package com.mirorex.wheretoday.MainWork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.mirorex.wheretoday.Model.LaterModel;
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
 * This is Later Fragment.
 * In this frag we show events from two days ahead.
 */
public class LaterFrag extends MasterFragment implements SwipeRefreshLayout.OnRefreshListener, OnTaskComplete {

    private static final String TAG = "LaterFrag";
    /**
     * Holds the latest request; getDataFromWeb and getMoreData each replace it before executing.
     */
    private AsyncTaskHelper asyncTaskHelper;
    /**
     * Sent as searchDateTime; checkIfDataPresent sets it to the day after tomorrow's date followed
     * by 00:00:00 before the first request.
     */
    String currentDate;
    /**
     * Set once a scroll asks for a page and never cleared; after that, a message reply shows
     * tvLoading while the next band is fetched.
     */
    private boolean isPaging = false;

    private LinearLayoutManager linearLayoutManager;
    private ArrayList<CommonModel> modelArrayList;
    private LaterModel laterModel;
    private LinearLayout llMain;
    /**
     * Both are spinners: tvLoading is shown during scroll-triggered pages, pbProgress covers the
     * whole list during first loads.
     */
    private ProgressBar tvLoading, pbProgress;
    /**
     * Sent as listSize on each request; it grows by each page's length and goes back to 0 whenever
     * the band widens or the list is refreshed.
     */
    private int listSize = 0;
    /**
     * Current distance band sent with every request; it only moves 0–5, 5–10, 10–20, and
     * maxDistance 20 marks the last band.
     */
    int minDistance = 0, maxDistance = 5;
    /**
     * Re-read from SettingPreferences in onActivityCreated and in every getDataFromWeb call;
     * getMoreData reuses the last values read.
     */
    String latitude = "0.0", longitude = "0.0";
    private CommonAdapter adapter;
    /**
     * Formats the date part only; checkIfDataPresent appends the time text itself.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Keeps the scroll listener from starting a second page request; it stays true once the 10–20
     * band returns a short page or a message, so scrolling asks for nothing more until onRefresh.
     */
    private boolean isLoading = false;
    /**
     * Set by onRefresh so the next scroll event counts rows from the layout manager rather than
     * laterModel, and cleared by that event.
     */
    private boolean isRefreshing = false;
    private RecyclerView recyclerView = null;
    /**
     * True from onStart until onStop or onDetach; replies show error panels only while it is true.
     */
    private boolean isFragmentVisible = true;
    /**
     * Passed to CommonAdapter and matched against the request code in onActivityResult.
     */
    private int favRequestCode = 422;

    private RelativeLayout rlError;
    RelativeLayout rlDryDay;
    private ImageView ivError;
    private TextView tvErrorMsg;
    private Button btTryAgain;
    /**
     * The list last handed to the adapter, kept so onRefresh can empty it before the adapter is
     * dropped.
     */
    private ArrayList<CommonModel> mainListRef;
    /**
     * Weekday name of the day after tomorrow in the default locale, sent as searchDay.
     */
    private String day;
    private Calendar calendar;
    private SimpleDateFormat dateFormater;
    TextView tvDryDay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in the view field, which initialize and showError search for child views.
        view = inflater.inflate(R.layout.later_frag, container, false);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        latitude = SettingPreferences.getLatitude(contextFrag);
        longitude = SettingPreferences.getLongitude(contextFrag);

        // initialize must run first, since checkIfDataPresent uses llMain, pbProgress and the
        // recycler view it sets up.
        initialize();
        checkIfDataPresent();
    }

    /**
     * Load from Model if data is already present,
     * else get from Web
     */
    private void checkIfDataPresent() {

        // A kept laterModel with a list means the view is being rebuilt, so the stored rows are
        // shown without a request; reading the dry-day text from get(0) requires that list to be
        // non-empty.
        if (laterModel != null && laterModel.getList() != null) {
            if (!laterModel.getList().get(0).getDryDay().equals("")) {
                showDryDay(true, laterModel.getList().get(0).getDryDay());
            } else {
                showDryDay(false, "");
            }
            // The next page request sends the stored row count as listSize.
            listSize = laterModel.getList().size();
            llMain.setVisibility(View.VISIBLE);
            pbProgress.setVisibility(View.GONE);
            setUpList(laterModel.getList());
        } else {
            // A fresh model starts with a null list, which the callbacks test to tell whether any
            // rows have arrived.
            laterModel = new LaterModel();
            // E.g. on a Monday this yields Wednesday's date, and the line below turns it into that
            // date at 00:00:00.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, 2);
            Date dayAfterTomorrow = calendar.getTime();
            currentDate = df.format(dayAfterTomorrow);
            currentDate = currentDate + " 00:00:00";
            // Offline, no request is made and the error panel with a try-again button is shown
            // instead.
            if (commonFunctions.isNetworkConnected()) {
                getDataFromWeb();
            } else {
                showError(R.drawable.im_bad_network, getString(R.string.internet_not_available), true);
            }
        }
    }

    /**
     * Initializing all views
     */
    private void initialize() {

        modelArrayList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_later_list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_to_refresh);
        linearLayoutManager = new LinearLayoutManager(contextFrag);
        recyclerView.setLayoutManager(linearLayoutManager);
        llMain = (LinearLayout) view.findViewById(R.id.ll_later_main);
        tvLoading = (ProgressBar) view.findViewById(R.id.tv_later_loading);
        pbProgress = (ProgressBar) view.findViewById(R.id.pb_list);
        rlDryDay = (RelativeLayout) view.findViewById(R.id.rl_dry_day);
        tvDryDay = (TextView) view.findViewById(R.id.tv_later_dry_day);
        swipeRefreshLayout.setOnRefreshListener(this);

        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE"); // the day of the week spelled out completely

        // Same two-day offset as checkIfDataPresent, so searchDay names the weekday of
        // searchDateTime.
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 2);
        day = simpleDateformat.format(calendar.getTime());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int itemCounts = 0;
                // Normally counts laterModel's rows; just after a refresh, when laterModel's list
                // may still be null, it uses the layout manager's count once and clears
                // isRefreshing.
                if (laterModel != null && !isRefreshing) {
                    itemCounts = laterModel.getList().size();
                } else {
                    itemCounts = recyclerView.getLayoutManager().getItemCount();
                    isRefreshing = false;
                }
                int visibleItemCount = recyclerView.getChildCount();
                int firstVisbleItem = linearLayoutManager.findFirstVisibleItemPosition();


                // A page is requested once the first visible row reaches half the count, e.g. with
                // 30 rows when row 15 is at the top; with one row integer division gives 0, so it
                // fires at row 0.
                if (firstVisbleItem >= (itemCounts / 2)) {
                    if (!isLoading) {
                        isLoading = true;
                        tvLoading.setVisibility(View.VISIBLE);

                        isPaging = true;
                        getMoreData();
                    }
                }

            }
        });
    }

    /**
     * Getting Pagination data
     */
    private void getMoreData() {
        // Set while this page request is in flight, so that a scroll event asks for no second copy
        isLoading = true;

        if (listSize == 0) {
            listSize = 0;
        }

        try {
            // Form-encoded body with each value passed through URLEncoder; UTF-8 is a charset Java
            // always supports, so the catch below does not fire for it.
            String data = "os=" + URLEncoder.encode(SettingPreferences.getDeviceOS(contextFrag), "UTF-8") +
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
            Log.e(TAG, "LaterResponse: minDistance - " + minDistance + "    max distance - " + maxDistance + "   listSize - " + listSize);

            // Pages are answered by this inner callback. The first page goes to the fragment's own
            // getResponse, because getDataFromWeb passes this.
            asyncTaskHelper = new AsyncTaskHelper(contextFrag, NetworkUrl.getEventlist, data, new OnTaskComplete() {
                @Override
                public void getResponse(String response) {
                    // The spinners are hidden and the list shown before the reply is read, so a
                    // chained request below re-shows tvLoading only when isPaging is set.
                    tvLoading.setVisibility(View.GONE);
                    pbProgress.setVisibility(View.GONE);
                    llMain.setVisibility(View.VISIBLE);
                    // A failed request is reported as the R.string.Error text and compared here by
                    // value.
                    if (!response.equals(contextFrag.getString(R.string.Error))) {

                        ArrayList<CommonModel> tempModelArrayList = ParseJson.getParsedData(response);
                        Log.e(TAG, " LaterResponse: ------------------------------------------>" + tempModelArrayList.size());
                        // A first row with an empty message marks a data page; otherwise that row
                        // carries the server's message, and either way get(0) requires at least
                        // one parsed row.
                        if (tempModelArrayList.get(0).getMessage().equals("")) {

                            listSize = listSize + tempModelArrayList.size();
                            if (listSize == 0) {
                                setUpList(tempModelArrayList);
                            } else {
                                if (laterModel != null) {
                                    if (laterModel.getList() != null) {
                                        laterModel.getList().addAll(tempModelArrayList);
                                    } else {
                                        // With no stored list yet, this page becomes laterModel's
                                        // list.
                                        laterModel.setList(tempModelArrayList);
                                    }
                                }
                                if (laterModel != null) {
                                    modelArrayList = laterModel.getList();
                                    if (adapter != null) {
                                        // The new items were already appended, so the inserted
                                        // range starts at the size minus the page length. These
                                        // notifications rely on the adapter sharing the list held
                                        // by laterModel.
                                        adapter.notifyItemRangeInserted(modelArrayList.size() - tempModelArrayList.size(), tempModelArrayList.size());
                                    } else {
                                        // With no adapter yet, only this page is handed to
                                        // setUpList, while laterModel keeps the combined rows.
                                        setUpList(tempModelArrayList);
                                    }
                                } else {
                                    modelArrayList.addAll(tempModelArrayList);
                                    if (adapter != null) {
                                        adapter.notifyItemRangeInserted(modelArrayList.size() - tempModelArrayList.size(), tempModelArrayList.size());
                                    } else {
                                        setUpList(tempModelArrayList);
                                    }
                                }
                            }
                            // A page under 30 rows moves to the next band with listSize back at 0,
                            // e.g. 12 rows in 0–5 switch to 5–10; a new request follows at once
                            // only while the adapter holds fewer than 7 rows, otherwise the next
                            // scroll past the middle fetches it.
                            if (tempModelArrayList.size() < 30) {
                                if (minDistance == 0 && maxDistance == 5) {
                                    minDistance = 5;
                                    maxDistance = 10;
                                    listSize = 0;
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
                                // A page of 30 or more rows keeps the band and clears isLoading
                                // for the next scroll-triggered page.
                                isLoading = false;
                            }
                        } else {
                            // A message reply steps to the next band and requests it at once,
                            // without the 7-row check used for short pages.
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
                                // In the 10–20 band paging stops, and the message is shown as an
                                // error only when no rows ever arrived, judged by laterModel's
                                // list still being null.
                                isLoading = true;
                                if (laterModel.getList() == null) {
                                    // Exceptions from showError are swallowed here, e.g. getString
                                    // throws IllegalStateException when the fragment is no longer
                                    // attached.
                                    try {
                                        if (isFragmentVisible) {
                                            showError(R.drawable.im_no_search_result, tempModelArrayList.get(0).getMessage(), false);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    } else {
                        // After a failure scrolling may try again; the network error panel appears
                        // only when no rows are listed.
                        isLoading =false;
                        if (adapter != null) {
                            if (adapter.getItemCount() == 0) {
                                try {
                                    if (isFragmentVisible) {
                                        showError(R.drawable.im_bad_network, getString(R.string.internet_not_available), true);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            try {
                                if (isFragmentVisible) {
                                    showError(R.drawable.im_bad_network, getString(R.string.internet_not_available), true);
                                }
                            } catch (Exception e) {
                            }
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
     * Get Response from the web and shows on UI
     */
    private void getDataFromWeb() {

        // Re-read on every first-page request, so refresh and try-again pick up changed location
        // settings.
        latitude = SettingPreferences.getLatitude(contextFrag);
        longitude = SettingPreferences.getLongitude(contextFrag);

        try {
            String data = "os=" + URLEncoder.encode(SettingPreferences.getDeviceOS(contextFrag), "UTF-8") +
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
            Log.e(TAG, "LaterResponse: minDistance - " + minDistance + "    max distance - " + maxDistance + "   listSize - " + listSize);
            // Passing this sends the reply to getResponse rather than to the paging callback.
            asyncTaskHelper = new AsyncTaskHelper(contextFrag, NetworkUrl.getEventlist, data, this);
            asyncTaskHelper.execute();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        if (commonFunctions.isNetworkConnected()) {
            // Puts the paging state back to the first band with listSize 0 before the new first
            // request.
            listSize = 0;
            isLoading = false;
            minDistance = 0;
            maxDistance = 5;
            // mainListRef is set only in setUpList, so it is null before any list was built.
            if (mainListRef != null) {
                mainListRef.clear();
            }
            modelArrayList.clear();
            // Empties the recycled view pool so row views built for the old list are not reused.
            recyclerView.getRecycledViewPool().clear();
            if (adapter != null) {
                // Notifying while the cleared list is still attached empties the rows; the adapter
                // is then dropped so the next setUpList builds a new one.
                adapter.notifyDataSetChanged();
                adapter = null;
            }
            laterModel = new LaterModel();
            getDataFromWeb();
            // laterModel's new list is still null, so the next scroll event must count rows from
            // the layout manager.
            isRefreshing = true;
        } else {
            // Offline, only the refresh spinner stops and the current rows stay.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Initializing listview with data.
     *
     * @param list From webservice.
     */
    private void setUpList(ArrayList<CommonModel> list) {
        mainListRef = list;
        // Each call builds a new adapter over the given list and replaces the one on the recycler
        // view.
        adapter = new CommonAdapter(contextFrag, list, favRequestCode);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void getResponse(String response) {
        pbProgress.setVisibility(View.GONE);
        llMain.setVisibility(View.VISIBLE);
        if (!response.equals(contextFrag.getString(R.string.Error))) {

            // The first page replaces both laterModel and modelArrayList.
            laterModel = new LaterModel();
            modelArrayList = new ArrayList<>();
            modelArrayList = ParseJson.getParsedData(response);
            Log.e(TAG, " LaterResponse: ------------------------------------------>" + modelArrayList.size());

            // Under 30 rows the band jumps to 5–10 with listSize 0, any rows are shown, and
            // getMoreData is called at once under the full spinner; e.g. 8 rows show those 8 and
            // ask for 5–10. The dry-day banner is set only in the other branch.
            if (modelArrayList.size() < 30) {
                minDistance = 5;
                maxDistance = 10;
                listSize = 0;
                // The size check guards get(0); an empty or message-only first page shows nothing
                // and leaves laterModel's list null.
                if (modelArrayList.size() > 0 && modelArrayList.get(0).getMessage().equals("")) {

                    setUpList(modelArrayList);
                    laterModel.setList(modelArrayList);
                }
                getMoreData();
                pbProgress.setVisibility(View.VISIBLE);
                llMain.setVisibility(View.GONE);
            } else {
                // With 30 or more rows, a data page sets the banner from the first row's dry-day
                // text, stores the rows and starts listSize at their count.
                if (modelArrayList.get(0).getMessage().equals("")) {

                    if (!modelArrayList.get(0).getDryDay().equals("")) {
                        showDryDay(true, modelArrayList.get(0).getDryDay());
                    } else {
                        showDryDay(false, "");
                    }
                    listSize = modelArrayList.size();
                    laterModel.setList(modelArrayList);
                    setUpList(modelArrayList);
                } else {
                    // A message reply calls getMoreData with the band and listSize as they stand.
                    getMoreData();
                    pbProgress.setVisibility(View.VISIBLE);
                    llMain.setVisibility(View.GONE);
                }
            }
        } else {
            try {
                if (isFragmentVisible) {
                    showError(R.drawable.im_bad_network, getString(R.string.internet_not_available), true);
                }
            } catch (Exception e) {
            }
        }

        // Runs after every reply, failures included, so a pull-to-refresh spinner stops here.
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Show ERROR message
     *
     * @param image      to set image
     * @param msg        error message
     * @param toShowBtn is also showing try again button.
     */
    private void showError(int image, String msg, boolean toShowBtn) {

        pbProgress.setVisibility(View.GONE);
        // The error views are looked up on each call from the fragment's root view.
        rlError = (RelativeLayout) view.findViewById(R.id.rl_error_main);
        ivError = (ImageView) view.findViewById(R.id.iv_error_image);
        tvErrorMsg = (TextView) view.findViewById(R.id.tv_error_msg);
        btTryAgain = (Button) view.findViewById(R.id.bt_try_again);
        llMain.setVisibility(View.GONE);
        rlError.setVisibility(View.VISIBLE);
        ivError.setImageResource(image);
        tvErrorMsg.setText(msg);
        // Try again restarts at the first band and re-sends the first-page request; listSize and
        // isLoading keep their values.
        if (toShowBtn) {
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
     * Shows the banner with msg, or hides it; msg is ignored when show is false.
     */
    private void showDryDay(boolean show, String msg) {
        if (show) {
            rlDryDay.setVisibility(View.VISIBLE);
            tvDryDay.setText(msg);
        } else {
            rlDryDay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isFragmentVisible = true;
        Log.e(TAG, "onStart: isFragment = " + isFragmentVisible);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Replies arriving after onStop skip their error panels.
        isFragmentVisible = false;
        Log.e(TAG, "onStop: isFragment = " + isFragmentVisible);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isFragmentVisible = false;
        Log.e(TAG, "onDetach: isFragment = " + isFragmentVisible);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned position indexes laterModel's list and defaults to 0, so the list must
        // still hold that row.
        if (requestCode == favRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getBooleanExtra("isFavChanged", false)) {
                    if (data.getBooleanExtra("isFavChanged", false)) {
                        // The returned favourite text replaces that row's flag, and the whole list
                        // is rebound.
                        CommonModel model = laterModel.getList().get(data.getIntExtra("position", 0));
                        model.setIsFavourite(data.getStringExtra("favourite"));
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
