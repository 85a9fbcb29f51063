/*
 * Shows a two-column grid of event categories and a swipeable banner of featured items that it
 * fetches from a server. After the activity exists, the views are looked up and the grid is filled
 * from a hard-coded list. The featured list is then either requested or, if this instance already
 * holds one, shown at once. A parsed reply fills featureList and feeds CustomPagerAdapter, whose
 * clicks call back here. The handlers read the item at currentFeaturePage, report the click and
 * open a web page or a detail screen based on the item's type.
 */
package com.mirorex.wheretoday.NewFragmentsV2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.mirorex.wheretoday.AsyncTaskMain.AsyncTaskHelper;
import com.mirorex.wheretoday.AsyncTaskMain.OnTaskComplete;
import com.mirorex.wheretoday.MainWork.DetailScreeFrag;
import com.mirorex.wheretoday.NewAdaptersV2.CategoryAdapter;
import com.mirorex.wheretoday.NewListenersV2.OnFeatureClickListener;
import com.mirorex.wheretoday.NewModelsV2.CategoryModel;
import com.mirorex.wheretoday.NewModelsV2.FeatureModel;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.CommonFunctions;
import com.mirorex.wheretoday.Utils.HackyViewPager;
import com.mirorex.wheretoday.Utils.NetworkUrl;
import com.mirorex.wheretoday.Utils.SettingPreferences;
import com.mirorex.wheretoday.Utils.SharedPrefUtils;
import com.mirorex.wheretoday.newActivitiesV2.WebViewActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {

    private static final String TAG = "CategoryFrag";
    /**
     * Fixed category entries built by fillList; the grid adapter is given this same list.
     */
    private ArrayList<CategoryModel> list;

    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    private GridLayoutManager manager;
    private Context mContext;

    /**
     * Also used as the parent view for the offline Snackbar.
     */
    public ScrollView scrollView;

    private ProgressBar progressBar;
    private CommonFunctions commonFunctions;
    private AsyncTaskHelper asyncTaskHelper;

    private HackyViewPager mViewPager;
    /**
     * Null until a successful, non-empty featured reply is parsed, and set back to null by
     * refreshFeatureList; onActivityCreated uses null to decide whether to fetch.
     */
    private ArrayList<FeatureModel> featureList;
    private CirclePageIndicator pageIndicator;
    private CustomPagerAdapter mCustomPagerAdapter;
    /**
     * Index of the last page reported by the pager listener; the click handlers read the feature
     * at this index rather than receiving a position.
     */
    private int currentFeaturePage = 0;
    private RelativeLayout rlFeatured;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Root from onCreateView; every findViewById in this class goes through it.
     */
    View view;

    public CategoryFragment(){}

    /**
     * Static function to get instance of this class
     * @return Instance of this fragment
     */
    public static CategoryFragment newInstance()
    {
        CategoryFragment fragment = new CategoryFragment();
        // The bundle is empty and no arguments are read anywhere in this class.
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: 1");
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: 2");
        // Inflated without attaching to the container; the lookups in onActivityCreated use this
        // root.
        view = inflater.inflate(R.layout.category_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findViews builds CommonFunctions from this context, so it must be set before that call.
        mContext = getActivity();

        // Order matters: the views and commonFunctions must exist before the grid is set up and
        // before a fetch toggles progressBar and rlFeatured.
        findViews();
        fillList();
        initializeRecyclerView();
        // A list kept from an earlier fetch on this instance is reused without a new request.
        if(featureList == null) {
            callFeaturedWebService();
        }else {
            progressBar.setVisibility(View.GONE);
            rlFeatured.setVisibility(View.VISIBLE);

            initializePager();
        }

        Log.e(TAG, "onActivityCreated 3");
    }


    /**
     * Drops the current list and fetches again; it uses views found by findViews, so it must only
     * be called after onActivityCreated. The banner is hidden and the spinner shown at once, and
     * the pager is rebuilt only if the reply holds at least one feature.
     */
    public void refreshFeatureList(){
        featureList = null;
        callFeaturedWebService();

    }


    /**
     * function to initialize custom pager and circle indicator and setup
     * page listener on them
     */

    private void initializePager() {
        // Builds a new adapter over the current featureList and wires its clicks back to this
        // fragment's handlers.
        mCustomPagerAdapter = new CustomPagerAdapter(mContext ,featureList, getFeatureClickListener());

        mViewPager    = (HackyViewPager) view.findViewById(R.id.pager);
        // setAdapter shows page 0 again without a page-selected call, so the index starts there too.
        currentFeaturePage = 0;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Kept so the click handlers know which feature is on screen.
                currentFeaturePage  =   position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.circle_indicator);
        mViewPager.setAdapter(mCustomPagerAdapter);
        // Called after setAdapter because the indicator reads the page count from the pager's
        // adapter.
        pageIndicator.setViewPager(mViewPager);
    }

    /**
     * Returns the callbacks for both kinds of banner click: CustomPagerAdapter calls the
     * no-argument one for type "2" items and the Drawable one for type "1" items.
     */
    private OnFeatureClickListener getFeatureClickListener() {
        return new OnFeatureClickListener() {
            @Override
            public void onFeatureClick() {
                // When offline, a click only shows a Snackbar; nothing is reported or opened.
                if(commonFunctions.isNetworkConnected()){
                    FeatureModel featureModelTemp    =   featureList.get(currentFeaturePage);
                    Log.e(TAG, "onFeatureClick: ^ "+currentFeaturePage +
                            " ^ "+featureModelTemp.getFeaturedId() +
                            featureModelTemp.getActionUrl());

                    // The click is reported before any navigation; the report runs in the
                    // background and its reply is only logged.
                    callFeaturedClickedWebService(featureModelTemp.getFeaturedId());
                    // Type "2" opens actionUrl in WebViewActivity; any other type is only reported
                    // here.
                    if(featureModelTemp.getFeaturedType().equalsIgnoreCase("2")){
                        startActivity(new Intent(mContext,
                                WebViewActivity.class)
                                .putExtra("actionUrl",
                                        featureModelTemp
                                                .getActionUrl()));
                    }
                }else{
                    showSnackBar(scrollView,
                            "No internet connection, please try again!",
                            Snackbar.LENGTH_SHORT);
                }
            }

            @Override
            public void onFeatureClick(Drawable drawable) {

                if(commonFunctions.isNetworkConnected()){
                    // Looks up the feature the same way as the other handler, by
                    // currentFeaturePage.
                    FeatureModel featureModelTemp    =   featureList.get(currentFeaturePage);
                    callFeaturedClickedWebService(featureModelTemp.getFeaturedId());

                    Log.e(TAG, "onFeatureClick(Drawable): ^ "+currentFeaturePage +
                            " ^ "+featureModelTemp.getFeaturedId() +
                            featureModelTemp.getActionUrl() +
                            featureModelTemp.getFeaturedId());
                    // Only type "1" opens the detail screen, passing on the banner image it was
                    // given.
                    if(featureModelTemp.getFeaturedType().equalsIgnoreCase("1")){
                        openDetailFeaturePage(drawable);
                    }
                }else{
                    showSnackBar(scrollView,
                            "No internet connection, please try again!",
                            Snackbar.LENGTH_SHORT);
                }
            }
        };
    }

    /**
     * Builds the detail screen's extras from the feature at currentFeaturePage. startDate and
     * endDate are read as a date, a space, then a time with seconds. Each time runs from after the
     * last space up to the last colon, so a start ending "19:30:00" and an end ending "23:00:00"
     * give "19:30 - 23:00".
     */
    private void openDetailFeaturePage(Drawable drawable) {
        Intent intent   =   new Intent(mContext, DetailScreeFrag.class);
        // Category, position and favouriteValue are sent as empty strings.
        intent.putExtra(mContext.getString(R.string.eventCategory),"");

        String tempDateTime         =   featureList.get(currentFeaturePage).getStartDate();
        String tempEndDateTime      =   featureList.get(currentFeaturePage).getEndDate();
        String tempTime, tempDate;
        // The start value is split into its date part and its time part at this last space.
        int dateIndex               =   tempDateTime.lastIndexOf(" ");

        tempDate                    =   tempDateTime.substring(0,dateIndex);

        DateFormat dateOnly;
        // Reformats the date part from year-month-day into day number plus full month name; on a
        // ParseException, tempDate keeps the unformatted text.
        try {
            dateOnly                    =   new SimpleDateFormat("yyyy-MM-dd");
            Date date                   =   dateOnly.parse(tempDate);
            dateOnly                    =   new SimpleDateFormat("dd MMMM");
            tempDate                    =   dateOnly.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        int lastIndexofColon        =   tempDateTime.lastIndexOf(":");

        tempTime                    =   tempDateTime.substring(dateIndex+1, lastIndexofColon);

        // The end value is cut the same way, but only its time part is used and its date is
        // dropped.
        dateIndex               =   tempEndDateTime.lastIndexOf(" ");
        lastIndexofColon        =   tempEndDateTime.lastIndexOf(":");

        tempEndDateTime         =   tempEndDateTime.substring(dateIndex+1, lastIndexofColon);

        tempTime                =   tempTime +" - "+ tempEndDateTime;

        intent.putExtra(mContext.getString(R.string.eventTime), tempTime);
        intent.putExtra(mContext.getString(R.string.eventDate),tempDate);
        intent.putExtra(mContext.getString(R.string.eventName),featureList.get(currentFeaturePage).getFeaturedName());
        intent.putExtra(mContext.getString(R.string.eventId), featureList.get(currentFeaturePage).getEventId());
        intent.putExtra(mContext.getString(R.string.eventPlace), featureList.get(currentFeaturePage).getCity());
        intent.putExtra("position","");
        intent.putExtra("favouriteValue","");

        // The drawable is cast to BitmapDrawable and compressed as JPEG at quality 100. The
        // resulting byte array travels in the intent under the image key.
        BitmapDrawable bitmapDrawable   =   (BitmapDrawable) drawable;
        Bitmap bitmap                   =   bitmapDrawable.getBitmap();
        ByteArrayOutputStream stream    =   new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        byte[] imageInByte = stream.toByteArray();
        intent.putExtra(mContext.getString(R.string.image), imageInByte);

        startActivity(intent);
    }


    /**
     * Looks up the views from the inflated root and creates commonFunctions, which the click
     * handlers use for their network check.
     */
    private void findViews() {

        recyclerView  = (RecyclerView) view.findViewById(R.id.recycler_view_category);
        scrollView  =   (ScrollView) view.findViewById(R.id.scroll_view);
        progressBar =   (ProgressBar) view.findViewById(R.id.progress_bar_feature);
        rlFeatured  =   (RelativeLayout) view.findViewById(R.id.rl_featured);
        // Places the banner container's content at the bottom-left.
        rlFeatured.setGravity(Gravity.LEFT|Gravity.BOTTOM);
        commonFunctions =   new CommonFunctions(mContext);

    }

    /**
     * Builds the fixed 14-entry category list in display order; the third argument is 1 or 2 and
     * goes to CategoryModel unchanged.
     */
    private void fillList() {
        list = new ArrayList<>();

        list.add(new CategoryModel(R.drawable.im_category_happy_hours, "Happy Hours",1));
        list.add(new CategoryModel(R.drawable.im_category_club_nights, "Club Nights",1));
        list.add(new CategoryModel(R.drawable.im_category_ladies_special, "Ladies Special",1));
        list.add(new CategoryModel(R.drawable.im_category_karaoke, "Karaoke",1));
        list.add(new CategoryModel(R.drawable.im_category_comedy, "Comedy",1));
        list.add(new CategoryModel(R.drawable.im_category_quarter_server, "Quarter Servers",2));
        list.add(new CategoryModel(R.drawable.im_category_live_gigs_and_concerts, "Live Gigs & Concerts",1));
        list.add(new CategoryModel(R.drawable.im_category_games_nights, "Game Nights",1));
        list.add(new CategoryModel(R.drawable.im_category_brunch, "Brunch",1));
        list.add(new CategoryModel(R.drawable.im_category_popup_events, "Pop Up Events",1));
        list.add(new CategoryModel(R.drawable.im_category_newly_opened, "Newly Opened",2));
        list.add(new CategoryModel(R.drawable.im_category_special_offers, "WT? Special Offers",1));
        list.add(new CategoryModel(R.drawable.im_category_hungry_post, "Hungry Post 12?",2));
        list.add(new CategoryModel(R.drawable.im_category_sheesha_launge, "Sheesha Lounges",2));
    }

    /**
     * Lays the grid out in two columns and turns off nested scrolling, so the grid moves with the
     * surrounding ScrollView instead of scrolling on its own.
     */
    private void initializeRecyclerView() {

        adapter = new CategoryAdapter(mContext, list);
        manager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Shows the spinner and hides the banner, then starts a background request to the featured
     * endpoint. It sends device data plus the stored user id, session token and city, and
     * getFeatureResponse handles the reply.
     */
    private void callFeaturedWebService() {
        progressBar.setVisibility(View.VISIBLE);
        rlFeatured.setVisibility(View.GONE);
        String params = null;
        try {
            // Every value is URL-encoded so that special characters cannot break the query string.
            params = "os=" +
                    URLEncoder.encode(SettingPreferences
                            .getDeviceOS(mContext.getApplicationContext()), "UTF-8") +
                    "&make=" +
                    URLEncoder.encode(SettingPreferences
                            .getDeviceMake(mContext.getApplicationContext()), "UTF-8") +
                    "&model=" +
                    URLEncoder.encode(SettingPreferences
                            .getDeviceModel(mContext.getApplicationContext()), "UTF-8") +
                    "&userId=" +
                    URLEncoder.encode(SharedPrefUtils
                            .getString(mContext.getApplicationContext(),
                                    "userId"), "UTF-8") +
                    "&sessionToken=" +
                    URLEncoder.encode(SharedPrefUtils
                            .getString(mContext.getApplicationContext(),
                                    "sessionToken"), "UTF-8") +
                    "&city=" +
                    URLEncoder.encode(SharedPrefUtils
                            .getString(mContext.getApplicationContext(),
                                    "city"), "UTF-8");


            asyncTaskHelper = new AsyncTaskHelper(mContext.getApplicationContext(), NetworkUrl.getFeature, params, getFeatureResponse());
            asyncTaskHelper.execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the featured reply, and every path hides the spinner. The banner is shown and the
     * pager built only for status Success with at least one entry. An error text, an Error or
     * other status, an empty array or bad JSON all leave the banner hidden.
     */
    private OnTaskComplete getFeatureResponse() {
        return new OnTaskComplete() {
            @Override
            public void getResponse(String response) {
                // A failed task is recognised by the reply being the text of the Error string
                // resource.
                if(response.equalsIgnoreCase(mContext.getString(R.string.Error))){
                    progressBar.setVisibility(View.GONE);
                    rlFeatured.setVisibility(View.GONE);
                }else {
                    try {
                        JSONObject jsonObject    =   new JSONObject(response);
                        if(jsonObject.getString("status").equalsIgnoreCase("Success")){
                            Log.e(TAG, "getResponse:  success "+ jsonObject);
                            JSONArray jsonArray     =   jsonObject.getJSONArray("response");
                            int arrLen              =   jsonArray.length();
                            JSONObject obj;
                            if(arrLen  >   0){
                                String featuredId, featuredName, description, photoUrl, eventId,city, featuredType,
                                        actionUrl, dateTime, startDate, endDate;
                                // A fresh list replaces the old one before the loop; if a
                                // JSONException stops the loop partway, featureList keeps the
                                // items read so far and the pager is not built.
                                featureList =   new ArrayList<>();
                                for(int i   =   0;i<arrLen;i++){
                                    obj   =   jsonArray.getJSONObject(i);
                                    // Every key is read with getString, so a missing key throws
                                    // and lands in the catch below.
                                    featuredId      =   obj.getString("featuredId");
                                    featuredName    =   obj.getString("featuredName");
                                    description     =   obj.getString("description");
                                    photoUrl        =   obj.getString("photoUrl");
                                    eventId         =   obj.getString("eventId");
                                    city            =   obj.getString("city");
                                    featuredType    =   obj.getString("featuredType");
                                    actionUrl       =   obj.getString("actionUrl");
                                    dateTime        =   obj.getString("dateTime");
                                    startDate       =   obj.getString("startDate");
                                    endDate         =   obj.getString("endDate");
                                    featureList.add(new FeatureModel(featuredId, featuredName, description,
                                            photoUrl, eventId, city, featuredType, actionUrl, dateTime,
                                            startDate, endDate));
                                }
                                progressBar.setVisibility(View.GONE);
                                rlFeatured.setVisibility(View.VISIBLE);
                                initializePager();
                            }else {
                                progressBar.setVisibility(View.GONE);
                                rlFeatured.setVisibility(View.GONE);
                            }
                        }else if(jsonObject.getString("status").equalsIgnoreCase("Error")){
                            Log.e(TAG, "getResponse: error " + jsonObject);
                            progressBar.setVisibility(View.GONE);
                            rlFeatured.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            rlFeatured.setVisibility(View.GONE);
                            Log.e(TAG, "getResponse: failure ");
                        }
                    } catch (JSONException e) {
                        progressBar.setVisibility(View.GONE);
                        rlFeatured.setVisibility(View.GONE);
                    }
                }


            }
        };
    }

    /**
     * function to call web service to mark a feature clicked.
     */

    private void callFeaturedClickedWebService(String featureId) {

        String params = null;
        try {
            params = "os=" +
                    URLEncoder.encode(SettingPreferences
                            .getDeviceOS(mContext.getApplicationContext()), "UTF-8") +
                    "&make=" +
                    URLEncoder.encode(SettingPreferences
                            .getDeviceMake(mContext.getApplicationContext()), "UTF-8") +
                    "&model=" +
                    URLEncoder.encode(SettingPreferences
                            .getDeviceModel(mContext.getApplicationContext()), "UTF-8") +
                    "&userId=" +
                    URLEncoder.encode(SharedPrefUtils
                            .getString(mContext.getApplicationContext(),
                                    "userId"), "UTF-8") +
                    "&sessionToken=" +
                    URLEncoder.encode(SharedPrefUtils
                            .getString(mContext.getApplicationContext(),
                                    "sessionToken"), "UTF-8") +
                    "&featuredId=" +
                    URLEncoder.encode(featureId, "UTF-8");


            asyncTaskHelper = new AsyncTaskHelper(mContext.getApplicationContext(), NetworkUrl.clickFeature, params, getFeatureClickedResponse());
            asyncTaskHelper.execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs the outcome of the click report; an error reply and bad JSON are ignored, so
     * nothing on screen depends on it.
     */
    private OnTaskComplete getFeatureClickedResponse() {
        return new OnTaskComplete() {
            @Override
            public void getResponse(String response) {
                // The text is read through mContext, as the fragment may no longer be attached
                // when the response arrives.
                if(!response.equalsIgnoreCase(mContext.getString(R.string.Error))){
                    try {
                        JSONObject jsonObject    =   new JSONObject(response);
                        if(jsonObject.getString("status").equalsIgnoreCase("Success")){
                            Log.e(TAG, " (Feature Clicked) getResponse:  success "+ jsonObject);
                        }else if(jsonObject.getString("status").equalsIgnoreCase("Error")){
                            Log.e(TAG, " (Feature Clicked) getResponse: error " + jsonObject);
                        } else {
                            Log.e(TAG, " (Feature Clicked) getResponse: failure ");
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        };
    }

    /**
     * Function used to show Snackbar with given viewGroup as parent, message as string and time as int
     * @param viewGroup : Parent View for the SnackBar
     * @param message   : Message to display
     * @param time      : For how much time snack bar should be visible
     */
    private void showSnackBar(ViewGroup viewGroup, String message, int time)
    {
        // Snackbar.make searches upward from the given view for a parent layout to show in.
        Snackbar snackbar   =   Snackbar.make(viewGroup, message, time);
        snackbar.show();
    }



}
