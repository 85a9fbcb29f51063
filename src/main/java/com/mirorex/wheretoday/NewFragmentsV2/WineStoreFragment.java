/*
 * Shows wine stores near the device in a paged, pull-to-refresh list fetched from a web service.
 * callWineStoreWebService sends device, user, city and location values plus the current listSize
 * through AsyncTaskHelper. The OnTaskComplete callback parses the JSON array into WineStoreModel
 * rows and appends them to list. It then builds the adapter for a first page (listSize 0) or
 * notifies it for a later page. listSize, responseSize and isLoading are shared by the scroll
 * listener and the callback to drive paging, and tempList holds the rows taken away by a refresh.
 * isFragmentVisible is set in onStart and cleared in onStop and onDetach, and it gates every UI
 * change a response makes.
 */
package com.mirorex.wheretoday.NewFragmentsV2;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirorex.wheretoday.AsyncTaskMain.AsyncTaskHelper;
import com.mirorex.wheretoday.AsyncTaskMain.OnTaskComplete;
import com.mirorex.wheretoday.NewAdaptersV2.WineStoreAdapter;
import com.mirorex.wheretoday.NewListenersV2.OnPhoneLocationClickListener;
import com.mirorex.wheretoday.NewModelsV2.WineStoreModel;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.CommonFunctions;
import com.mirorex.wheretoday.Utils.NetworkUrl;
import com.mirorex.wheretoday.Utils.SettingPreferences;
import com.mirorex.wheretoday.Utils.SharedPrefUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WineStoreFragment extends Fragment {
    private static final String TAG = "WineStoreFragment";
    RecyclerView wineStoreRecyclerView;
    /**
     * Rows handed to WineStoreAdapter; each page is appended here. The field outlives the view, so
     * onActivityCreated can reuse it when the fragment's view is recreated.
     */
    private ArrayList<WineStoreModel> list;
    /**
     * Snapshot of the rows taken just before a pull-to-refresh clears list. reverseCopy puts them
     * back if the refresh request fails with the network error string.
     */
    private ArrayList<WineStoreModel> tempList;
    WineStoreAdapter adapter;
    /**
     * Set when the scroll listener asks for another page and cleared by the response handling, so
     * further scrolling does not send a second request for the same page.
     */
    private boolean isLoading = false;
    LinearLayoutManager manager;
    private ProgressBar proBar, proBarPaging;
    private View errorView, noResponseView;

    Context appContxt;
    View view;
    AsyncTaskHelper asyncTaskHelper;
    CommonFunctions functions;
    private ImageView ivError;
    private Button btTryAgain;
    private TextView tvErrorMsg, tvNoResponse;
    /**
     * Number of rows already loaded, sent to the server as the listSize parameter. 0 marks the
     * next response as a first page, which rebuilds the adapter and uses full-screen error views
     * instead of the paging spinner.
     */
    int listSize = 0;
    /**
     * Length of the last non-empty page received. Scrolling asks for more only while it is at
     * least 100.
     */
    int responseSize = 0;
    /**
     * False while the fragment is stopped or detached, so late responses do not touch the views.
     */
    private boolean isFragmentVisible = false;
    private SwipeRefreshLayout srlWineStore;

    public static WineStoreFragment newInstance() {
        WineStoreFragment wineStoreFragment = new WineStoreFragment();
        Bundle bundle = new Bundle();
        wineStoreFragment.setArguments(bundle);
        return wineStoreFragment;
    }

    Intent intent;
    Context context;
    /**
     * Kept as a field so the chooser dialog's click listener can index the number that was tapped.
     */
    String numbers[];

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.wine_store_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        appContxt = context.getApplicationContext();
        functions = new CommonFunctions(getActivity());
        findViews();
        // When the view is recreated but the fragment keeps its rows (for example on return from
        // the back stack), the adapter is rebuilt from them and no request is sent.
        if (list != null && !list.isEmpty()) {
            Log.e(TAG, " list is not null ");
            initializeRecyclerView();
        } else {
            Log.e(TAG, " list is null ");
            // First creation: both lists start empty and the first page is requested with listSize
            // 0.
            list = new ArrayList<>();
            tempList = new ArrayList<>();
            callWineStoreWebService();
        }
    }

    private void findViews() {
        wineStoreRecyclerView = (RecyclerView) view.findViewById(R.id.rv_wine_store);
        errorView = view.findViewById(R.id.error_view);
        noResponseView = view.findViewById(R.id.no_response_view);
        proBar = (ProgressBar) view.findViewById(R.id.pb_wineStore);
        proBarPaging = (ProgressBar) view.findViewById(R.id.pb_paging);
        srlWineStore = (SwipeRefreshLayout) view.findViewById(R.id.srl_wine_store);
        srlWineStore.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // The current rows are saved before list is cleared, so a failed refresh can
                    // restore them.
                    copyList();
                    list.clear();
                    // Resetting listSize makes the request start again from the beginning, and
                    // makes its response be handled as a first page.
                    listSize = 0;
                    wineStoreRecyclerView.setAdapter(null);
                    // A page request still under way is cancelled, so that its reply is not taken
                    // for the first page.
                    asyncTaskHelper.cancel(true);
                    callWineStoreWebService();
                } catch (Exception e) {

                }
            }
        });
        wineStoreRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e(TAG, "onScrolled: " + manager.findFirstVisibleItemPosition());
                // After a page shorter than 100 rows, responseSize stays below 100, so no more
                // pages are requested until a refresh brings a full page again.
                if (responseSize >= 100) {
                    // The next page is requested once a row ten from the end is on screen; with
                    // 100 loaded this happens when position 90 shows, however fast the list is
                    // flung. isLoading blocks duplicate requests.
                    if (listSize - 10 <= manager.findLastVisibleItemPosition() && !isLoading) {
                        isLoading = true;
                        callWineStoreWebService();
                    }
                }
            }
        });
    }

    //copy items in main list to temp list
    void copyList() {
        tempList.clear();
        // The loop is bounded by listSize rather than list.size(); the two are equal after each
        // handled page.
        for (int i = 0; i < listSize; i++) {
            tempList.add(list.get(i));
        }
    }

    //copy items from temp list to mainlist
    void reverseCopy() {
        // Restores the snapshot taken by copyList. The caller then clears tempList and sets
        // listSize from the restored size.
        list.clear();
        for (int i = 0; i < tempList.size(); i++)
            list.add(tempList.get(i));
    }

    private void initializeRecyclerView() {
        proBar.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        wineStoreRecyclerView.setVisibility(View.VISIBLE);
        // The scroll listener reads manager, so it must be set here before the list can scroll. A
        // new one is made each time the adapter is rebuilt.
        manager = new LinearLayoutManager(context);
        adapter = new WineStoreAdapter(context, list, getOnPhoneLocListener());
        wineStoreRecyclerView.setLayoutManager(manager);
        wineStoreRecyclerView.setAdapter(adapter);
    }

    private OnPhoneLocationClickListener getOnPhoneLocListener() {
        return new OnPhoneLocationClickListener() {
            @Override
            public void onClick(int position, int actionCode) {
                // Code 1 opens the phone choice and code 2 opens a map. Any other code is ignored.
                switch (actionCode) {
                    case 1:
                        openPhoneDialog(position);
                        break;
                    case 2:
                        // Builds a maps query from the row's coordinates with the shop name as a
                        // label, e.g. latitude 12.9, longitude 77.6 and shop "A" give
                        // "...q=loc:12.9,77.6 (A)".
                        String geoUri = "http://maps.google.com/maps?q=loc:" + list.get(position).getLatitude() + "," + list.get(position).getLongitude() + " (" + list.get(position).getShopName() + ")";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                        startActivity(intent);
                        break;
                }
            }
        };
    }


    private void openPhoneDialog(int position) {
        // Numbers arrive either "+91 "-prefixed or empty from the parser, so the empty check below
        // drops the ones a store does not have.
        String[] arrNO = new String[]{list.get(position).getNumber1(), list.get(position).getNumber2()};
        List<String> listTel = new ArrayList<String>();
        for (int i = 0; i < arrNO.length; i++) {
            if (!arrNO[i].equals(""))
                listTel.add(arrNO[i]);
        }
        // With no numbers nothing happens. With one number the dialer opens directly. With two
        // numbers a chooser lists both.
        if (listTel.size() > 0) {
            if (listTel.size() == 1) {
                // ACTION_DIAL only fills in the dialer and does not place the call. A device with
                // no dialer throws ActivityNotFoundException, which is caught and ignored.
                intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + listTel.get(0)));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {

                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Select Number");
                // toArray fills this presized array, so numbers holds exactly the listed entries
                // in the same order as the dialog items, and which indexes into it.
                numbers = new String[listTel.size()];
                numbers = listTel.toArray(numbers);
                builder.setItems(numbers, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + numbers[which]));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {

                        }
                        dialog.dismiss();

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    private void callWineStoreWebService() {
        try {
            // Every value is URL-encoded as UTF-8. A null stored value makes URLEncoder.encode
            // throw, and the catch below only prints the stack trace, so no request is sent.
            String params = "os=" + URLEncoder.encode(SettingPreferences.getDeviceOS(appContxt), "UTF-8") +
                    "&make=" + URLEncoder.encode(SettingPreferences.getDeviceMake(appContxt), "UTF-8") +
                    "&model=" + URLEncoder.encode(SettingPreferences.getDeviceModel(appContxt), "UTF-8") +
                    "&userId=" + URLEncoder.encode(SharedPrefUtils.getString(appContxt, "userId"), "UTF-8") +
                    "&sessionToken=" + URLEncoder.encode(SharedPrefUtils.getString(appContxt, "sessionToken"), "UTF-8") +
                    "&city=" + URLEncoder.encode(SharedPrefUtils.getString(appContxt, "city"), "UTF-8") +
                    "&listSize=" + URLEncoder.encode(String.valueOf(listSize), "UTF-8") +
                    "&latitude=" + URLEncoder.encode(SettingPreferences.getLatitude(appContxt), "UTF-8") +
                    "&longitude=" + URLEncoder.encode(SettingPreferences.getLongitude(appContxt), "UTF-8");

            // A new helper is created for every request and replaces the field, so the cancel and
            // status checks in onRefresh, onStop and onStart always refer to the latest request.
            asyncTaskHelper = new AsyncTaskHelper(context, NetworkUrl.wineStore, params, getWinestoreResponse());
            asyncTaskHelper.execute();
            // The small paging spinner is shown only for later pages; a first page relies on
            // proBar.
            if (listSize != 0)
                proBarPaging.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private OnTaskComplete getWinestoreResponse() {
        return new OnTaskComplete() {
            @Override
            public void getResponse(String response) {
                // Responses that arrive while the fragment is stopped or detached are dropped
                // without changing any view.
                if (isFragmentVisible) {
                    // AsyncTaskHelper reports a failed request by returning the R.string.Error
                    // text instead of JSON, so that text is compared before any parsing.
                    if (response.equalsIgnoreCase(getString(R.string.Error))) {
                        isLoading = false;
                        // A failed first page with no snapshot shows the network error screen. A
                        // failed refresh instead restores the old rows: with 120 rows loaded,
                        // refresh saves 120 to tempList, the error puts them back, and listSize
                        // becomes 120 again.
                        if (listSize == 0) {
                            if (tempList.size() == 0) {
                                proBar.setVisibility(View.GONE);
                                noResponseView.setVisibility(View.GONE);
                                wineStoreRecyclerView.setVisibility(View.GONE);
                                srlWineStore.setRefreshing(false);
                                srlWineStore.setVisibility(View.GONE);
                                errorView.setVisibility(View.VISIBLE);
                                showError(R.drawable.im_bad_network, getString(R.string.internet_not_available));
                            } else {
                                reverseCopy();
                                tempList.clear();
                                listSize = list.size();
                                Log.e(TAG, "getResponse: " + listSize);
                                initializeRecyclerView();
                                srlWineStore.setRefreshing(false);
                            }
                        } else {
                            // A failed later page keeps the rows already shown and only hides the
                            // paging spinner.
                            proBarPaging.setVisibility(View.GONE);
                        }
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The "status" field selects the branch: "Success" parses rows,
                            // "Error" shows no results, and any other value is handled like
                            // "Error".
                            if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                                Log.e(TAG, " (WineStore) getResponse:  success " + jsonObject);
                                JSONArray jsonArray = jsonObject.getJSONArray("response");
                                int arrLen = jsonArray.length();
                                if (arrLen != 0) {
                                    // Stored only for a non-empty page, where the scroll listener
                                    // uses it to decide whether to request another page.
                                    responseSize = arrLen;
                                    Log.e(TAG, " responsesize ----- " + responseSize);
                                    // The saved city is read once per page and stored in every
                                    // model built from it.
                                    String city = SharedPrefUtils.getString(appContxt, "city");
                                    for (int i = 0; i < arrLen; i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        String shopId = obj.getString("shop_id");
                                        String shopName = obj.getString("shop_name");
                                        String address = obj.getString("address");
                                        String locality = obj.getString("locality");
                                        String distance = obj.getString("distance");
                                        String latitude = obj.getString("latitude");
                                        String longitude = obj.getString("longitude");
                                        String startTime = obj.getString("start_time");
                                        String endTime = obj.getString("end_time");
                                        String number1 = obj.getString("number1");
                                        // Non-empty numbers get the "+91 " prefix, and empty ones
                                        // stay empty so openPhoneDialog can skip them.
                                        if (!number1.isEmpty())
                                            number1 = "+91 " + number1;
                                        else
                                            number1 = "";
                                        String number2 = obj.getString("number2");
                                        if (!number2.isEmpty())
                                            number2 = "+91 " + number2;
                                        else
                                            number2 = "";

                                        list.add(new WineStoreModel(shopId, shopName, address,
                                                locality, distance, latitude, longitude,
                                                startTime, endTime, city, number1, number2));
                                    }
                                    proBar.setVisibility(View.GONE);
                                    proBarPaging.setVisibility(View.GONE);
                                    errorView.setVisibility(View.GONE);
                                    noResponseView.setVisibility(View.GONE);
                                    wineStoreRecyclerView.setVisibility(View.VISIBLE);
                                    srlWineStore.setVisibility(View.VISIBLE);
                                    srlWineStore.setRefreshing(false);
                                    // listSize is 0 for a first page, so the adapter is built.
                                    // Otherwise the new rows are only announced. For example, a
                                    // first page of 100 sets listSize to 100, and a next page of
                                    // 40 makes it 140 and sets responseSize to 40, which ends
                                    // paging.
                                    if (listSize == 0) {
                                        listSize = list.size();
                                        isLoading = false;
                                        initializeRecyclerView();
                                        Log.e(TAG, "list size 0");
                                    } else {
                                        listSize = list.size();
                                        isLoading = false;
                                        adapter.notifyDataSetChanged();
                                        Log.e(TAG, "list size  -> " + list.size());
                                    }

                                } else {
                                    // An empty array on a first page shows the no-records message.
                                    // On a later page it only hides the paging spinner and leaves
                                    // the rows as they are.
                                    if (listSize == 0) {
                                        proBar.setVisibility(View.GONE);
                                        errorView.setVisibility(View.GONE);
                                        wineStoreRecyclerView.setVisibility(View.GONE);
                                        srlWineStore.setRefreshing(false);
                                        srlWineStore.setVisibility(View.GONE);
                                        noResponseView.setVisibility(View.VISIBLE);
                                        showNoResponse("Darn.. We don't have any record of this event/venue. We are working hard to include it soon");
                                    } else {
                                        proBarPaging.setVisibility(View.GONE);
                                    }
                                }
                            } else if (jsonObject.getString("status").equalsIgnoreCase("Error")) {
                                Log.e(TAG, " (WineStore) getResponse: error " + jsonObject);
                                isLoading = false;
                                if (listSize == 0) {
                                    proBar.setVisibility(View.GONE);
                                    noResponseView.setVisibility(View.GONE);
                                    wineStoreRecyclerView.setVisibility(View.GONE);
                                    srlWineStore.setRefreshing(false);
                                    srlWineStore.setVisibility(View.GONE);
                                    errorView.setVisibility(View.VISIBLE);
                                    showError(R.drawable.im_no_search_result, "No search results found!");
                                } else {
                                    proBarPaging.setVisibility(View.GONE);
                                }
                            } else {
                                isLoading = false;
                                if (listSize == 0) {
                                    proBar.setVisibility(View.GONE);
                                    noResponseView.setVisibility(View.GONE);
                                    wineStoreRecyclerView.setVisibility(View.GONE);
                                    srlWineStore.setRefreshing(false);
                                    srlWineStore.setVisibility(View.GONE);
                                    errorView.setVisibility(View.VISIBLE);
                                    showError(R.drawable.im_no_search_result, "No search results found!");
                                    Log.e(TAG, " (WineStore) getResponse: failure ");
                                } else {
                                    proBarPaging.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }

                }
            }
        };
    }

    /**
     * Views are looked up on each call. showError is only reached while listSize is 0, so the
     * retry below asks for the first page again.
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
        btTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                proBar.setVisibility(View.VISIBLE);
                // The full-screen spinner is shown while the request repeats with the same
                // parameters. The response then replaces the error view or shows it again.
                callWineStoreWebService();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop: wine stop");
        isFragmentVisible = false;
        // Stopping cancels the request that is still running, and since isFragmentVisible is now
        // false, any late response is ignored. onStart makes that request again.
        if (asyncTaskHelper.getStatus() != AsyncTask.Status.FINISHED)
            asyncTaskHelper.cancel(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here as well so that a response arriving after detach is ignored, even though
        // onStop has already run.
        isFragmentVisible = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        isFragmentVisible = true;
        // A request that onStop cancelled is made again, for the same page.
        if (asyncTaskHelper.isCancelled())
            callWineStoreWebService();
    }

    /**
     * Only sets the text. The caller makes noResponseView visible.
     */
    void showNoResponse(String msg) {
        Log.e(TAG, "showNoResponse: " + msg);
        tvNoResponse = (TextView) view.findViewById(R.id.tv_no_response);
        tvNoResponse.setText(msg);
    }
}
