/*
 * Shows a list of favourite events fetched from the server, with panels for errors, empty results
 * and a dry-day notice. After the activity is created, initialize binds the views and
 * getDataFromWeb sends device details, the stored userId, sessionToken and city, and the saved
 * coordinates through an AsyncTaskHelper that calls back into getResponse. getResponse chooses
 * between the list, an error panel with or without a retry button, and the dry-day banner. The
 * retry button and onStart call getDataFromWeb again. Items whose favourite flag becomes "0", by a
 * click in the list or by a result from the screen started with favRequestCode, are removed from
 * the shared modelArrayList.
 */
package com.mirorex.wheretoday.NewFragmentsV2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirorex.wheretoday.Adapter.CommonAdapter;
import com.mirorex.wheretoday.AsyncTaskMain.AsyncTaskHelper;
import com.mirorex.wheretoday.AsyncTaskMain.OnTaskComplete;
import com.mirorex.wheretoday.MasterFragment;
import com.mirorex.wheretoday.Model.CommonModel;
import com.mirorex.wheretoday.NewListenersV2.OnFavouriteEventClickListener;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.NetworkUrl;
import com.mirorex.wheretoday.Utils.ParseJson;
import com.mirorex.wheretoday.Utils.SettingPreferences;
import com.mirorex.wheretoday.Utils.SharedPrefUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteEventFrag extends MasterFragment implements OnTaskComplete {


    private static final String TAG = "FavouriteEventFrag";
    private RecyclerView recyclerView = null;
    private CommonAdapter adapter;
    private AsyncTaskHelper asyncTaskHelper;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<CommonModel> modelArrayList;
    /**
     * Defaults are replaced from SettingPreferences in onActivityCreated and again at the start of
     * every request.
     */
    String latitude = "0.0";
    String longitude = "0.0";
    private LinearLayout llMain;
    private RelativeLayout rlError;
    private View view;
    private TextView tvErrorMsg;
    private ImageView ivError;
    private Button btTryAgain;
    private ProgressBar pbProgress;
    /**
     * Gates getResponse so that a reply arriving after onStop or onDetach does not touch the
     * views; onStart sets it back to true.
     */
    private boolean isFragmentVisible = true;
    //Favourite code
    private int favRequestCode = 520;

    public FavouriteEventFrag() {
        // Required empty public constructor
    }


    /**
     * The Bundle is empty, and the fragment reads no arguments.
     */
    public static FavouriteEventFrag newInstance() {
        FavouriteEventFrag fragment = new FavouriteEventFrag();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The inflated root is kept in view, because initialize and showError look up their child
     * views through it after this method returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_favourite_event, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        latitude = SettingPreferences
                .getLatitude(contextFrag);
        longitude = SettingPreferences
                .getLongitude(contextFrag);
        // initialize has to run before the request, because getResponse uses the views and the
        // list that it sets up.
        initialize();
        checkIfDataPresent();
    }

    /**
     * Every call starts a network request, and nothing local is checked first.
     */
    private void checkIfDataPresent() {

        getDataFromWeb();
    }

    private void initialize() {
        // Starts empty; getResponse replaces it with the parsed list on success.
        modelArrayList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_today_list);
        llMain = (LinearLayout) view.findViewById(R.id.ll_today_main);
        rlError = (RelativeLayout) view.findViewById(R.id.rl_error_main);
        pbProgress = (ProgressBar) view.findViewById(R.id.pb_list);
        rlDryDay = (RelativeLayout) view.findViewById(R.id.rl_dry_day);
        tvDryDay = (TextView) view.findViewById(R.id.tv_dry_day);

    }

    /**
     * Coordinates are read again on each call, so a retry or a re-request from onStart picks up
     * any saved location change.
     */
    private void getDataFromWeb() {
        latitude = SettingPreferences
                .getLatitude(contextFrag);
        longitude = SettingPreferences
                .getLongitude(contextFrag);
        try {
            // Builds a form-style query of name=value pairs joined by "&", with each value UTF-8
            // URL-encoded so that spaces or "&" inside a value cannot split a pair; for example,
            // the city "New York" is sent as "city=New+York".
            String params = "os=" + URLEncoder
                    .encode(SettingPreferences.getDeviceOS(contextFrag), "UTF-8")
                    + "&make=" + URLEncoder
                    .encode(SettingPreferences.getDeviceMake(contextFrag), "UTF-8")
                    + "&model=" + URLEncoder
                    .encode(SettingPreferences.getDeviceModel(contextFrag), "UTF-8")
                    + "&userId=" + URLEncoder
                    .encode(SharedPrefUtils.getString(contextFrag.getApplicationContext(), "userId"), "UTF-8")
                    + "&sessionToken=" + URLEncoder
                    .encode(SharedPrefUtils.getString(contextFrag.getApplicationContext(), "sessionToken"), "UTF-8")
                    + "&latitude=" + URLEncoder
                    .encode(latitude, "UTF-8")
                    + "&longitude=" + URLEncoder
                    .encode(longitude, "UTF-8")
                    + "&city=" + URLEncoder
                    .encode(SharedPrefUtils.getString(contextFrag.getApplicationContext(), "city"), "UTF-8");
            // A new helper is created on every call, because an AsyncTask can execute only once;
            // onStart and onStop check this field, so they always see the latest request.
            asyncTaskHelper = new AsyncTaskHelper(contextFrag, NetworkUrl.getFavouriteEvents, params, this);
            asyncTaskHelper.execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getResponse(String response) {
        // Responses that arrive while the fragment is stopped or detached are dropped without any
        // view change.
        if (isFragmentVisible) {
            // A response equal to the Error string resource is treated as a network failure and
            // gets the bad-network image and a retry button.
            if (response.equalsIgnoreCase(getString(R.string.Error))) {
                pbProgress.setVisibility(View.GONE);
                llMain.setVisibility(View.GONE);
                showError(R.drawable.im_bad_network, getString(R.string.internet_not_available), true);
            } else {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The status field picks one of three paths: Success, Error, and any other
                    // value; both non-success paths show the server's message with a retry button.
                    if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                        Log.e(TAG, "getResponse:  success " + jsonObject);
                        modelArrayList = ParseJson.getParsedData(response);
                        // A non-empty dryDay shows the banner with that text, and an empty one
                        // hides it; a missing dryDay field throws JSONException and ends in the
                        // catch below.
                        if (!jsonObject.getString("dryDay").equalsIgnoreCase(""))
                            showDryDay(true, jsonObject.getString("dryDay"));
                        else
                            showDryDay(false, jsonObject.getString("dryDay"));
                        //checking by message
                        if (modelArrayList.get(0).getMessage().equalsIgnoreCase("")) {
                            //loading data
                            pbProgress.setVisibility(View.GONE);
                            rlError.setVisibility(View.GONE);
                            llMain.setVisibility(View.VISIBLE);
                            // The adapter is built only here, after the parsed list is in
                            // modelArrayList, so the click listener and onActivityResult work on
                            // the same list the adapter shows.
                            initializeRecyclerView();
                        } else {
                            // A non-empty message on the first parsed item is shown in place of
                            // the list, with no retry button.
                            showError(R.drawable.im_no_search_result, modelArrayList.get(0).getMessage(), false);
                        }


                    } else if (jsonObject.getString("status").equalsIgnoreCase("Error")) {
                        Log.e(TAG, "getResponse: error " + jsonObject);
                        pbProgress.setVisibility(View.GONE);
                        llMain.setVisibility(View.GONE);
                        showError(R.drawable.im_no_search_result, jsonObject.getString("message"), true);

                    } else {
                        Log.e(TAG, "getResponse: failure ");
                        pbProgress.setVisibility(View.GONE);
                        llMain.setVisibility(View.GONE);
                        showError(R.drawable.im_no_search_result, jsonObject.getString("message"), true);
                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing status, dryDay or message field ends here, with
                    // a retry button.
                    showError(R.drawable.im_no_search_result, "No search results found!", true);
                }
            }

        }


    }

    private void initializeRecyclerView() {
        // favRequestCode is passed along so the adapter can start the detail screen with the request
        // code checked in onActivityResult.
        adapter = new CommonAdapter(contextFrag, modelArrayList, favRequestCode, getFavClickListener());
        // Each successful load gets a new adapter and layout manager over the current list.
        linearLayoutManager = new LinearLayoutManager(contextFrag);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

    }

    //favourite click code
    private OnFavouriteEventClickListener getFavClickListener() {
        return new OnFavouriteEventClickListener() {
            @Override
            public void onClick(int position) {
                // Acts only when the clicked item's isFavourite is "0" at callback time; position
                // is an index into modelArrayList, and other values leave the list as it is.
                if (modelArrayList.get(position).getIsFavourite().equalsIgnoreCase("0")) {
                    modelArrayList.remove(position);
                    adapter.notifyDataSetChanged();
                    // Removing the last item shows the hint panel without a retry button;
                    // otherwise the error panel is hidden again.
                    if (modelArrayList.size() == 0) {
                        showError(R.drawable.im_no_search_result, "To set a favorites click on the heart icon on any event.", false);

                    } else {
                        rlError.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    /**
     * Hides progress and the list, then shows the panel with the given image and text; toShowBtn
     * decides whether the retry button is offered.
     */
    private void showError(int image, String msg, boolean toShowBtn) {
        pbProgress.setVisibility(View.GONE);
        ivError = (ImageView) view.findViewById(R.id.iv_error_image);
        tvErrorMsg = (TextView) view.findViewById(R.id.tv_error_msg);
        btTryAgain = (Button) view.findViewById(R.id.bt_try_again);

        llMain.setVisibility(View.GONE);
        rlError.setVisibility(View.VISIBLE);
        ivError.setImageResource(image);
        tvErrorMsg.setText(msg);
        if (toShowBtn) {
            btTryAgain.setVisibility(View.VISIBLE);
            // Setting the listener again each time replaces the earlier one, so a tap starts only
            // one request; it hides the panel and shows progress before fetching.
            btTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
     * true shows the banner with msg, and false hides it and leaves the old text in place.
     */
    private void showDryDay(boolean visibility, String msg) {
        if (visibility) {
            rlDryDay.setVisibility(View.VISIBLE);
            tvDryDay.setText(msg);
        } else {
            rlDryDay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is set before any re-request, so that request's response is not dropped.
        isFragmentVisible = true;
        // A request that onStop cancelled is made again.
        if (asyncTaskHelper.isCancelled())
            getDataFromWeb();
        Log.e(TAG, "onStart: isFragment = " + isFragmentVisible);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The flag is cleared before cancelling, so any callback that still arrives is ignored.
        isFragmentVisible = false;
        // Cancelling requires a task to exist, which getDataFromWeb creates from onActivityCreated
        // before the fragment can stop. Only a request still under way is cancelled, so onStart
        // makes only that one again.
        if (asyncTaskHelper.getStatus() != AsyncTask.Status.FINISHED)
            asyncTaskHelper.cancel(true);
        Log.e(TAG, "onStop: isFragment = " + isFragmentVisible);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching also blocks any late response from updating views that are no longer attached.
        isFragmentVisible = false;
        Log.e(TAG, "onDetach: isFragment = " + isFragmentVisible);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * Bound in initialize and used only by showDryDay.
     */
    RelativeLayout rlDryDay;
    TextView tvDryDay;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: ");
        //favourite code
        if (requestCode == favRequestCode && resultCode == Activity.RESULT_OK) {
            // A missing isFavChanged extra counts as false, and a missing position extra falls
            // back to index 0, the first item.
            if (data.getBooleanExtra("isFavChanged", false)) {
                CommonModel model = modelArrayList.get(data.getIntExtra("position", 0));
                model.setIsFavourite(data.getStringExtra("favourite"));
                // Mirrors the click listener: a flag of "0" removes the item, and an emptied list
                // shows the hint without a retry button.
                if (model.getIsFavourite().equalsIgnoreCase("0")) {
                    modelArrayList.remove(data.getIntExtra("position", 0));
                    adapter.notifyDataSetChanged();
                    if (modelArrayList.size() == 0) {
                        showError(R.drawable.im_no_search_result, "To set a favorites click on the heart icon on any event.", false);
                    } else {
                        rlError.setVisibility(View.GONE);
                    }

                }
            }
        }
    }


}
