/*
 * Shows tomorrow's events as a paged list fetched from the server, searching widening distance
 * bands of 0–5, 5–10 and then 10–20. The first request goes through getDataFromWeb with this
 * fragment as callback and lands in getResponse; later pages go through getMoreData, whose inline
 * callback appends rows or moves to the next band. The fields listSize, minDistance, maxDistance,
 * isLoading and tommrowModel are shared by every request path and decide what the next request
 * sends. A swipe refresh or the retry button resets the band and reloads, and onActivityResult
 * patches the favourite state of one row.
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
import com.mirorex.wheretoday.Model.TommrowModel;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.GetLocationAsyncTask;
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

public class TommorowFrag extends MasterFragment implements OnTaskComplete, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView = null;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    /**
     * pbProgress covers the whole screen during a load, while tvLoading is the smaller indicator
     * shown while a further page is fetched on scroll.
     */
    private ProgressBar pbProgress, tvLoading;
    private SimpleDateFormat dateFormater;
    private Calendar calendar;
    private AsyncTaskHelper asyncTaskHelper;
    /**
     * Sent as the listSize parameter, so it acts as the offset within the current distance band;
     * it goes back to 0 whenever the band changes.
     */
    private int listSize = 0;
    private LinearLayout llMain;
    /**
     * Holds the list that has built up so far; when the view is recreated and this model still has
     * a list, checkIfDataPresent shows it again without a request.
     */
    private TommrowModel tommrowModel;
    private ArrayList<CommonModel> modelArrayList;
    /**
     * The list object last handed to the adapter, kept so that onRefresh can clear it.
     */
    private ArrayList<CommonModel> mainListRef;
    private GetLocationAsyncTask getLocation;
    private CommonAdapter adapter;
    /**
     * Distance band for the next request in the server's units; it only moves 0–5, then 5–10, then
     * 10–20, and back to 0–5 on refresh or retry.
     */
    int minDistance =0, maxDistance =5;
    /**
     * Replaced with the stored coordinates before any request is built.
     */
    String latitude ="0.0", longitude="0.0";
    RelativeLayout rlDryDay;
    TextView tvDryDay;
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Tomorrow at midnight in the form "yyyy-MM-dd 00:00:00", sent as searchDateTime.
     */
    String currentDate;
    private static final String TAG = "TommorrowFrag";
    /**
     * While true, scrolling starts no page request; it stays true after the last band is used up
     * or a request fails, which stops paging until a refresh.
     */
    private boolean isLoading = false;
    /**
     * Full weekday name of tomorrow, sent as searchDay.
     */
    private String day = "";
    /**
     * Set by onRefresh so that the next scroll event counts items from the layout manager instead
     * of the model list, then cleared there.
     */
    private boolean isRefreshing = false;
    private RelativeLayout rlError;
    private TextView tvErrorMsg;
    private ImageView ivError;
    private Button btTryAgain;
    /**
     * Error screens are drawn only between onStart and onStop/onDetach, so a response that arrives
     * while the fragment is stopped changes no error UI.
     */
    private boolean isFragmentVisible = true;
    /**
     * Request code given to the adapter and matched in onActivityResult.
     */
    private int favRequestCode = 421;
    /**
     * Set once a scroll has started paging, so a band change in getMoreData shows the small
     * loading indicator again.
     */
    private boolean isPaging = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.tommorow_frag, container, false);

        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Coordinates are read before checkIfDataPresent can start a request that sends them.
        longitude = SettingPreferences.getLongitude(contextFrag);
        latitude = SettingPreferences.getLatitude(contextFrag);
        initialize();
        checkIfDataPresent();

    }

    /**
     * When the fragment view is recreated and a model survives with a list, the dry-day banner and
     * the list are restored. Otherwise a fresh load starts for tomorrow at midnight, written as
     * "yyyy-MM-dd 00:00:00".
     */
    private void checkIfDataPresent() {
        if (tommrowModel!= null && tommrowModel.getList()!=null){

            // The banner text is taken only from the first item of the list.
            if (!tommrowModel.getList().get(0).getDryDay().equals("")){
                showDryDay(true, tommrowModel.getList().get(0).getDryDay());
            }else {

                showDryDay(false, "");

            }
            llMain.setVisibility(View.VISIBLE);
            pbProgress.setVisibility(View.GONE);
            setUpList(tommrowModel.getList());
        } else {
            tommrowModel = new TommrowModel();

            // A local Calendar, separate from the field, steps one day ahead of now to get
            // tomorrow's date.
            Calendar calendar=Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            Date tomorrow = calendar.getTime();
            currentDate  = df.format(tomorrow);
            currentDate += " 00:00:00";

            // Offline, no request is made and the error screen with its retry button is shown.
            if(commonFunctions.isNetworkConnected()) {
                getDataFromWeb();
            } else {
                showError(R.drawable.im_bad_network,getString(R.string.internet_not_available), true);
            }
        }
    }

    private void initialize() {
        modelArrayList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_tommorow_list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_to_refresh);
        linearLayoutManager = new LinearLayoutManager(contextFrag);
        llMain = (LinearLayout) view.findViewById(R.id.ll_tomrw_main);
        tvLoading = (ProgressBar) view.findViewById(R.id.tv_tomrw_loading);
        recyclerView.setLayoutManager(linearLayoutManager);
        pbProgress = (ProgressBar) view.findViewById(R.id.pb_list);
        rlDryDay = view.findViewById(R.id.rl_dry_day);
        tvDryDay = view.findViewById(R.id.tv_tom_dry_day);
        swipeRefreshLayout.setOnRefreshListener(this);

        // "EEEE" formats the full weekday name in the default locale, here for tomorrow.
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        day = dayFormat.format(calendar.getTime());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int childCount, itemCounts, firstVisbleItem;
                // Normally the trigger counts rows in the model list; right after a refresh it
                // uses the layout manager's count instead and clears the flag.
                if (tommrowModel != null && !isRefreshing){
                    itemCounts = tommrowModel.getList().size();
                }else {
                    itemCounts = recyclerView.getLayoutManager().getItemCount();
                    isRefreshing = false;
                }
                childCount = recyclerView.getChildCount();
                firstVisbleItem = linearLayoutManager.findFirstVisibleItemPosition();
                // Paging starts once the first visible row reaches half the list; with 30 rows
                // that happens at position 15. isLoading keeps further scroll events from asking
                // again until the callback clears it.
                if (firstVisbleItem >= (itemCounts / 2)) {
                    if (!isLoading) {
                        isLoading = true;
                        isPaging = true;
                        tvLoading.setVisibility(View.VISIBLE);
                        getMoreData();
                    }
                }
            }
        });
    }

    private void getMoreData() {
        // Set while this page request is in flight, so that a scroll event asks for no second copy
        isLoading = true;
        if (listSize == 1){
            listSize = 0;
        }
        try
        {
            // The same form-encoded UTF-8 parameters as getDataFromWeb, with the current band and
            // listSize as offset, so the server returns the next slice for that band.
            String params = "os="+ URLEncoder.encode(SettingPreferences.getDeviceOS(contextFrag),"UTF-8") +
                    "&make="+URLEncoder.encode(SettingPreferences.getDeviceMake(contextFrag),"UTF-8") +
                    "&model="+URLEncoder.encode(SettingPreferences.getDeviceModel(contextFrag),"UTF-8") +
                    "&userId="+ URLEncoder.encode(SharedPrefUtils.getString(contextFrag.getApplicationContext(),"userId"),"UTF-8") +
                    "&sessionToken="+ URLEncoder.encode(SharedPrefUtils.getString(contextFrag.getApplicationContext(),"sessionToken"),"UTF-8") +
                    "&latitude="+ URLEncoder.encode(latitude,"UTF-8") +
                    "&longitude="+ URLEncoder.encode(longitude,"UTF-8") +
                    "&listSize=" + URLEncoder.encode(String.valueOf(listSize),"UTF-8")+
                    "&searchDateTime=" + URLEncoder.encode(currentDate,"UTF-8") +
                    "&city="+ URLEncoder.encode(SharedPrefUtils.getString(contextFrag.getApplicationContext(),"city"),"UTF-8") +
                    "&minDistance="+ URLEncoder.encode(String.valueOf(minDistance),"UTF-8") +
                    "&maxDistance="+ URLEncoder.encode(String.valueOf(maxDistance),"UTF-8") +
                    "&searchDay="+ URLEncoder.encode(day,"UTF-8") +
                    "&categories="+ URLEncoder.encode(EventActivity.categoryName,"UTF-8");

            Log.e(TAG, "TomorrowResponse: minDistance - "+minDistance+"    max distance - "+maxDistance + "   listSize - "+listSize);

            // Unlike getDataFromWeb, this request uses its own callback, so its responses never
            // reach getResponse.
            asyncTaskHelper = new AsyncTaskHelper(contextFrag, NetworkUrl.getEventlist, params, new OnTaskComplete() {
                @Override
                public void getResponse(String response) {
                    pbProgress.setVisibility(View.GONE);
                    tvLoading.setVisibility(View.GONE);
                    llMain.setVisibility(View.VISIBLE);

                    // A response equal to the Error string resource marks a failed request.
                    if (!response.equals(contextFrag.getString(R.string.Error))) {
                        ArrayList<CommonModel> modelArrayListExtra = ParseJson.getParsedData(response);
                        Log.e(TAG, " TomorrowResponse: ------------------------------------------>"+modelArrayListExtra.size() );

                        // A non-empty message on the first item means the band had nothing, so the
                        // band is widened and the request repeated with offset 0. At 10–20 paging
                        // stops, and the no-results screen without retry is shown only if no list
                        // was ever built.
                        if (!modelArrayListExtra.get(0).getMessage().equals("")) {
                            if (maxDistance != 20) {
                                if (minDistance == 0 && maxDistance == 5){
                                    minDistance = 5;
                                    maxDistance = 10;
                                    listSize = 0;
                                    if (isPaging){
                                        tvLoading.setVisibility(View.VISIBLE);
                                    }
                                    getMoreData();
                                }else if (minDistance == 5 && maxDistance == 10){
                                    minDistance = 10;
                                    maxDistance = 20;
                                    listSize = 0;
                                    if (isPaging){
                                        tvLoading.setVisibility(View.VISIBLE);
                                    }
                                    getMoreData();
                                }
                            } else {
                                isLoading = true;
                                if (tommrowModel.getList() == null){
                                    try {
                                        if (isFragmentVisible) {
                                            showError(R.drawable.im_no_search_result, modelArrayListExtra.get(0).getMessage(), false);
                                        }
                                    }catch (Exception e){}
                                }
                            }
                        } else {
                            // Offset for the next page in this band; for example, 30 rows and then
                            // 12 more give 42.
                            listSize = listSize + modelArrayListExtra.size();
                            if (listSize == 0){
                                setUpList(modelArrayListExtra);
                            }else {
                                // New rows are appended to the model list and the adapter is told
                                // about an insert starting at the old end; with 30 rows and 12 new
                                // ones, that is position 30 and a count of 12.
                                if (tommrowModel != null){
                                    if (tommrowModel.getList() != null){
                                        tommrowModel.getList().addAll(modelArrayListExtra);
                                    }else {
                                        tommrowModel.setList(modelArrayListExtra);
                                    }
                                }

                                if (tommrowModel != null){
                                    modelArrayList = tommrowModel.getList();
                                    if (adapter != null){
                                        adapter.notifyItemRangeInserted(modelArrayList.size() - modelArrayListExtra.size(), modelArrayListExtra.size());
                                    }else {
                                        setUpList(modelArrayListExtra);
                                    }
                                }else {
                                    modelArrayList.addAll(modelArrayListExtra);
                                    if (adapter != null){
                                        adapter.notifyItemRangeInserted(modelArrayList.size() - modelArrayListExtra.size(), modelArrayListExtra.size());
                                    }else {
                                        setUpList(modelArrayListExtra);
                                    }
                                }
                            }
                            // Fewer than 30 rows means this band is used up, so the band moves on
                            // with offset 0. The next band is fetched at once only while the
                            // adapter shows fewer than 7 rows; otherwise the next scroll fetches
                            // it.
                            if (modelArrayListExtra.size() < 30){
                                if (minDistance == 0 && maxDistance == 5){
                                    minDistance = 5;
                                    maxDistance = 10;
                                    listSize = 0;
                                    if (adapter.getItemCount() < 7){
                                        getMoreData();
                                    } else {
                                        isLoading = false;
                                    }
                                }else if (minDistance == 5 && maxDistance == 10){
                                    minDistance = 10;
                                    maxDistance = 20;
                                    listSize = 0;
                                    if (adapter.getItemCount() < 7){
                                        getMoreData();
                                    } else {
                                        isLoading = false;
                                    }
                                }else if (maxDistance == 20){
                                    // After the last band, isLoading stays true so that scrolling
                                    // starts no more requests.
                                    isLoading = true;
                                }
                            }else {
                                // A full page of 30 or more rows leaves paging open in the same
                                // band.
                                isLoading = false;
                                if (adapter.getItemCount() == 0){
                                    try {
                                        if (isFragmentVisible) {
                                            showError(R.drawable.im_bad_network, getString(R.string.internet_not_available), true);
                                        }
                                    }catch (Exception e){}
                                }
                            }
                        }
                    } else {
                        // After a failed page, paging stops; the error screen replaces the list
                        // only when nothing is shown yet.
                        isLoading = true;
                        if (adapter != null){
                            if (adapter.getItemCount() == 0){
                                try {
                                    if (isFragmentVisible) {
                                        showError(R.drawable.im_bad_network, getString(R.string.internet_not_available), true);
                                    }
                                }catch (Exception e){}
                            }
                        }else {
                            try {
                                if (isFragmentVisible) {
                                    showError(R.drawable.im_bad_network, getString(R.string.internet_not_available), true);
                                }
                            }catch (Exception e){}
                        }
                    }
                }
            });

            asyncTaskHelper.execute();
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }

    }

    private void getDataFromWeb(){
        // Coordinates are read again so that a first load or a retry sends the latest stored
        // location.
        latitude = SettingPreferences.getLatitude(contextFrag);
        longitude = SettingPreferences.getLongitude(contextFrag);
        try
        {
            String params = "os="+ URLEncoder.encode(SettingPreferences.getDeviceOS(contextFrag),"UTF-8") +
                    "&make="+ URLEncoder.encode(SettingPreferences.getDeviceMake(contextFrag),"UTF-8") +
                    "&model="+ URLEncoder.encode(SettingPreferences.getDeviceModel(contextFrag),"UTF-8") +
                    "&userId="+ URLEncoder.encode(SharedPrefUtils.getString(contextFrag.getApplicationContext(),"userId"),"UTF-8") +
                    "&sessionToken="+ URLEncoder.encode(SharedPrefUtils.getString(contextFrag.getApplicationContext(),"sessionToken"),"UTF-8") +
                    "&latitude="+ URLEncoder.encode(latitude,"UTF-8") +
                    "&longitude="+ URLEncoder.encode(longitude,"UTF-8") +
                    "&listSize=" + URLEncoder.encode(String.valueOf(listSize),"UTF-8")+
                    "&searchDateTime=" + URLEncoder.encode(currentDate,"UTF-8") +
                    "&city="+ URLEncoder.encode(SharedPrefUtils.getString(contextFrag.getApplicationContext(),"city"),"UTF-8") +
                    "&minDistance="+ URLEncoder.encode(String.valueOf(minDistance),"UTF-8") +
                    "&maxDistance="+ URLEncoder.encode(String.valueOf(maxDistance),"UTF-8") +
                    "&searchDay="+ URLEncoder.encode(day,"UTF-8") +
                    "&categories="+ URLEncoder.encode(EventActivity.categoryName,"UTF-8");

            Log.e(TAG, "TomorrowResponse: minDistance - "+minDistance+"    max distance - "+maxDistance + "   listSize - "+listSize);

            // Passing this fragment as callback sends the response to getResponse.
            asyncTaskHelper = new AsyncTaskHelper(contextFrag, NetworkUrl.getEventlist, params, this);
            asyncTaskHelper.execute();
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
    }


    /**
     * Resets offset, band and paging, empties the shown lists and drops the adapter, so the next
     * response builds a new one. isRefreshing is set afterwards for the scroll listener.
     */
    @Override
    public void onRefresh() {
        if(commonFunctions.isNetworkConnected()) {
            listSize = 0;
            minDistance = 0;
            maxDistance = 5;
            isLoading = false;
            // mainListRef is set only in setUpList, so it is null before any list was built.
            if (mainListRef != null) {
                mainListRef.clear();
            }
            modelArrayList.clear();
            recyclerView.getRecycledViewPool().clear();
            if (adapter != null){
                adapter.notifyDataSetChanged();
                adapter = null;
            }
            tommrowModel = new TommrowModel();
            getDataFromWeb();
            isRefreshing = true;
        } else {
            // Offline, only the pull-to-refresh spinner is stopped, and the current list stays.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void setUpList(ArrayList<CommonModel> list) {
        mainListRef = list;
        // favRequestCode is passed as the request code the adapter uses, and it is matched in
        // onActivityResult.
        adapter = new CommonAdapter(contextFrag, list, favRequestCode);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void getResponse(String response) {
        pbProgress.setVisibility(View.GONE);
        llMain.setVisibility(View.VISIBLE);

        if (!response.equals(contextFrag.getString(R.string.Error))){
            // A first-page response replaces the model and the working list outright.
            tommrowModel = new TommrowModel();
            modelArrayList = new ArrayList<>();
            modelArrayList = ParseJson.getParsedData(response);
            Log.e(TAG, " TomorrowResponse: ------------------------------------------>" + modelArrayList.size());
            // A first page under 30 rows moves to the 5–10 band at once and fetches it through
            // getMoreData. Any rows already received are shown, but the full-screen progress
            // covers them until that callback shows llMain again.
            if (modelArrayList.size() < 30) {
                minDistance = 5;
                maxDistance = 10;
                listSize = 0;
                if (modelArrayList.size() > 0) {
                    if (modelArrayList.get(0).getMessage().equals("")) {
                        setUpList(modelArrayList);
                        tommrowModel.setList(modelArrayList);
                    }
                }
                getMoreData();
                pbProgress.setVisibility(View.VISIBLE);
                llMain.setVisibility(View.GONE);
            } else {
                // With 30 or more items whose first item has a message, the further fetch keeps
                // the current band.
                if (!modelArrayList.get(0).getMessage().equals("")) {
                    getMoreData();
                    pbProgress.setVisibility(View.VISIBLE);
                    llMain.setVisibility(View.GONE);
                } else {
                    if (!modelArrayList.get(0).getDryDay().equals("")) {
                        showDryDay(true, modelArrayList.get(0).getDryDay());
                    } else {
                        showDryDay(false, "");
                    }
                    // A full first page sets the offset to its size, so scrolling fetches the next
                    // slice of the 0–5 band.
                    listSize = modelArrayList.size();
                    tommrowModel.setList(modelArrayList);
                    setUpList(modelArrayList);
                }
            }
        }else {
            try {
                if (isFragmentVisible) {
                    showError(R.drawable.im_bad_network,getString(R.string.internet_not_available),true);
                }
            }catch (Exception e){}
        }
        // Stops the pull-to-refresh spinner whichever branch ran.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void showError(int image, String msg, boolean toShowBtn) {
        pbProgress.setVisibility(View.GONE);

        // The error views are looked up on each call, not in initialize.
        rlError =  view.findViewById(R.id.rl_error_main);
        ivError =  view.findViewById(R.id.iv_error_image);
        tvErrorMsg =  view.findViewById(R.id.tv_error_msg);
        btTryAgain =  view.findViewById(R.id.bt_try_again);

        llMain.setVisibility(View.GONE);
        rlError.setVisibility(View.VISIBLE);

        ivError.setImageResource(image);
        tvErrorMsg.setText(msg);

        if (toShowBtn) {
            btTryAgain.setVisibility(View.VISIBLE);
            // Retry resets the band to 0–5, hides the error and reloads through getDataFromWeb;
            // listSize keeps its current value.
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

    private void showDryDay(boolean visible, String msg) {
        if (visible){
            rlDryDay.setVisibility(View.VISIBLE);
            tvDryDay.setText(msg);
        }else {
            rlDryDay.setVisibility(View.GONE);
        }
    }

    /**
     * Together with onStop and onDetach, this keeps isFragmentVisible true only while the fragment
     * is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        isFragmentVisible = true;
        Log.e(TAG, "onStart: isFragment = "+isFragmentVisible );
    }

    @Override
    public void onStop() {
        super.onStop();
        isFragmentVisible = false;
        Log.e(TAG, "onStop: isFragment = "+isFragmentVisible );
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isFragmentVisible = false;
        Log.e(TAG, "onDetach: isFragment = "+isFragmentVisible );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the request code given to the adapter are handled, and only when the
        // result is RESULT_OK.
        if (requestCode == favRequestCode){
            if (resultCode == Activity.RESULT_OK){
                boolean isFavChanged = data.getBooleanExtra("isFavChanged", false);
                if (isFavChanged){
                    isFavChanged = data.getBooleanExtra("isFavChanged", false);
                    if (isFavChanged){
                        // The position extra, 0 when absent, indexes the model list, and that row
                        // takes the returned favourite string before the adapter redraws all rows.
                        CommonModel model = tommrowModel.getList().get(data.getIntExtra("position", 0));
                        model.setIsFavourite(data.getStringExtra("favourite"));
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
