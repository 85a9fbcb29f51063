/*
 * Runs the app's main screen: a navigation drawer that swaps content fragments or fires one-off
 * actions, a toolbar city picker that slides open and closed, a daily promotional banner, and a
 * periodic rating prompt. onCreate binds views, then builds the city list, drawer rows and adapter
 * in an order where each step uses fields set by the one before, and finally opens the home
 * fragment. Drawer taps go through getDrawerListener into openDrawerItem, whose switch indexes
 * match the row order in initialize. The ad flow runs isFirstTimeInDay, then callGetAdsWebService
 * and getAdsResponse, then callAdClicked on a tap; these share currentDateTime, adUrlAction and
 * ADID.
 */
package com.mirorex.wheretoday.newActivitiesV2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mirorex.wheretoday.AsyncTaskMain.AsyncTaskHelper;
import com.mirorex.wheretoday.AsyncTaskMain.OnTaskComplete;
import com.mirorex.wheretoday.MainWork.SplashScreen;
import com.mirorex.wheretoday.MasterActivity;
import com.mirorex.wheretoday.Model.CItyListModel;
import com.mirorex.wheretoday.NewAdaptersV2.CityListAdapter;
import com.mirorex.wheretoday.NewAdaptersV2.DrawerAdapter;
import com.mirorex.wheretoday.NewFragmentsV2.AboutUsFragment;
import com.mirorex.wheretoday.NewFragmentsV2.CategoryFragment;
import com.mirorex.wheretoday.NewFragmentsV2.FavouritesFragment;
import com.mirorex.wheretoday.NewFragmentsV2.WineStoreFragment;
import com.mirorex.wheretoday.NewListenersV2.OnCityListClickListener;
import com.mirorex.wheretoday.NewListenersV2.OnDrawerItemClickListener;
import com.mirorex.wheretoday.NewModelsV2.DrawerModel;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.NetworkUrl;
import com.mirorex.wheretoday.Utils.SettingPreferences;
import com.mirorex.wheretoday.Utils.SharedPrefUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides its own click handling (only the toolbar city label), the activity keeps drawer
 * selection, ad data and the current city in fields that several callbacks read and write.
 */
public class HomeActivity extends MasterActivity implements View.OnClickListener {

    private static final String TAG = "HomeActivity";
    Toolbar mToolbar;
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle toggle;
    RecyclerView recyclerView;
    DrawerAdapter adapter;
    ArrayList<DrawerModel> itemList;
    LinearLayoutManager manager;
    FrameLayout frameLayoutAds;
    /**
     * Index into itemList of the highlighted drawer row; it starts at 0 because onCreate opens the
     * home fragment.
     */
    int lastDrawerCheckedPosition = 0;
    /**
     * These strings serve both as fragment tags and as back stack entry names, so
     * popBackStackImmediate can return to a screen by the same string used to find it.
     */
    final String CATEGORY = "CategoryFragment";
    final String FAV = "FavouritesFragment";
    final String ABOUT = "AboutUsFragment";
    final String WINE = "WineStoreFragment";
    private RelativeLayout viewCity;
    private TextView tbTitle;
    private TextView tbCity;
    RecyclerView cityRecyclerView;
    ArrayList<CItyListModel> cItyListModels;
    LinearLayoutManager cityManager;
    /**
     * Filled by a successful ad response and opened in WebViewActivity when the banner is tapped.
     */
    String adUrlAction="";
    private String currentCity;
    /**
     * Day string set by isFirstTimeInDay and later saved as "lastDate" by the ad response
     * callback, so it must be set before the ad request is made.
     */
    private String currentDateTime;
    private AsyncTaskHelper asyncTaskHelper;
    ImageView ivAds;
    LinearLayout lladsClose;
    /**
     * Id of the currently shown ad, sent back by callAdClicked; it comes from the latest
     * successful ad response.
     */
    String ADID="";
    String currentFrag;
    private  int rateCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // findViews must run first because every later initializer uses the view fields it
        // assigns; initialize must also come before initializeRecyclerView, whose adapter is built
        // from itemList.
        findViews();
        initializeDrawer();
        initializeCityList();
        initialize();
        initializeRecyclerView();
        // Stored before any city tap so the city click listener has a value to compare the new
        // choice against.
        currentCity = SharedPrefUtils.getString(getApplicationContext(), "city");
        // Opens the home category fragment and pushes it as the first back stack entry, which
        // onBackPressed later treats as the bottom of navigation.
        openDrawerItem(0);

        // Counts this launch toward the rating prompt; see hasUserRatedApp for the interval.
        hasUserRatedApp();

        // Requests an ad only when the stored day differs from today or none is stored; otherwise
        // the banner is hidden at once.
        if(isFirstTimeInDay()){
           callGetAdsWebService();
        }else{
            frameLayoutAds.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the fixed city list and attaches it to the city RecyclerView; positions in
     * cItyListModels are the positions the click listener receives.
     */
    private void initializeCityList() {
        cItyListModels = new ArrayList<>();
        cItyListModels.add(new CItyListModel("Mumbai"));
        cItyListModels.add(new CItyListModel("Pune"));
        cItyListModels.add(new CItyListModel("Bengaluru"));
        cItyListModels.add(new CItyListModel("Delhi"));
        cItyListModels.add(new CItyListModel("Goa"));

        cityManager = new LinearLayoutManager(HomeActivity.this);
        cityRecyclerView.setLayoutManager(cityManager);

        cityRecyclerView.setAdapter(new CityListAdapter(HomeActivity.this, cItyListModels, getCityOnclicklistener()));

    }

    /**
     * Builds the callback for a city row tap. The chosen city is written to preferences first and
     * then compared with currentCity. For example, with currentCity "Pune", tapping "Goa" updates
     * currentCity and asks the CategoryFragment found by its tag to reload its feature list, while
     * tapping "Pune" again only updates the label and closes the list.
     */
    private OnCityListClickListener getCityOnclicklistener() {
        return new OnCityListClickListener() {
            @Override
            public void onCityClick(int position) {
                Log.e(TAG, "onCityClick: " + position);
                tbCity.setText(cItyListModels.get(position).getCity());
                SharedPrefUtils.put(getApplicationContext(), "city", cItyListModels.get(position).getCity());
                if (!currentCity.equalsIgnoreCase(SharedPrefUtils.getString(getApplicationContext(), "city"))) {
                    Log.e(TAG, "onCityClick: city Changed");
                    currentCity = SharedPrefUtils.getString(getApplicationContext(), "city");
                    CategoryFragment categoryFragment = (CategoryFragment) getSupportFragmentManager().findFragmentByTag(CATEGORY);
                    categoryFragment.refreshFeatureList();
                }
                // The list is closed on every tap, whether or not the city changed.
                hideCityList();

            }
        };
    }

    private void findViews() {
        recyclerView = findViewById(R.id.recycler_view_drawer);
        cityRecyclerView = findViewById(R.id.rv_city_list);
        mToolbar = findViewById(R.id.toolbar);
        // getSupportActionBar returns the toolbar only after this call, so the two calls below
        // depend on it.
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is turned off because the screen title goes in the custom tbTitle
        // view and is set per fragment in openDrawerItem.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        viewCity = findViewById(R.id.rl_view_city);
        // Tapping the dimmed area outside the city list closes it.
        viewCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCityList();
            }
        });

        tbTitle = findViewById(R.id.toolbar_title);
        tbCity = findViewById(R.id.tv_city);
        tbCity.setOnClickListener(this);
        // Shows the city saved by an earlier run or screen before any choice is made here.
        tbCity.setText(SharedPrefUtils.getString(getApplicationContext(), "city"));

        ivAds = findViewById(R.id.iv_ads);
        // A banner tap first reports the click with the current ADID, then opens the stored action
        // URL in WebViewActivity, then hides the banner so it is not shown again on return.
        ivAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: ad clicked");
                callAdClicked();
                startActivity(new Intent(HomeActivity.this, WebViewActivity.class)
                        .putExtra("actionUrl",adUrlAction));
                frameLayoutAds.setVisibility(View.GONE);


            }
        });

        lladsClose = findViewById(R.id.ll_ads_close);
        frameLayoutAds = findViewById(R.id.framelayout_ads);

        // The close button only hides the banner; it does not report anything to the server.
        lladsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayoutAds.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Links the drawer to the toolbar's menu button; both the open and the close callbacks shut
     * the city list, so the two overlays are never left showing together.
     */
    private void initializeDrawer() {

        toggle = new ActionBarDrawerToggle(
                HomeActivity.this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (viewCity.isShown()) {
                    hideCityList();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (viewCity.isShown()) {
                    hideCityList();
                }
            }
        };

        // setDrawerListener replaces any listener set before, so toggle is the only drawer
        // listener here.
        mDrawerLayout.setDrawerListener(toggle);
        // Syncs the menu button icon with the drawer's current open or closed state.
        toggle.syncState();
    }


    /**
     * Builds the drawer rows. Their order fixes the position numbers used in getDrawerListener and
     * openDrawerItem: 0 home, 1 wine store, 2 external app, 3 favourites, 4 share, 5 rate, 6
     * about, 7 login or logout.
     */
    private void initialize() {
        itemList = new ArrayList<>();
        itemList.add(new DrawerModel(R.drawable.ic_home, R.drawable.ic_home_pink, "Home", true));
        itemList.add(new DrawerModel(R.drawable.ic_wine, R.drawable.ic_wine_pink, "Wine Store Locator", false));
        itemList.add(new DrawerModel(R.drawable.ic_zuver, R.drawable.ic_zuver_pink, "Zuver", false));
        itemList.add(new DrawerModel(R.drawable.ic_favorite_white_nav, R.drawable.ic_favorite_nav, "Favourites", false));
        itemList.add(new DrawerModel(R.drawable.ic_share_nav, R.drawable.ic_share_nav_pink, "Share App", false));
        itemList.add(new DrawerModel(R.drawable.ic_rate, R.drawable.ic_rate_pink, "Rate Us", false));
        itemList.add(new DrawerModel(R.drawable.ic_about, R.drawable.ic_about_pink, "About Us", false));
        // A null userId or the value "0" is treated as not logged in, so the last row becomes
        // "Login"; any other value gives "Log Out".
        if (SharedPrefUtils.getString(getApplicationContext(), "userId") != null && !SharedPrefUtils.getString(getApplicationContext(), "userId").equalsIgnoreCase("0")) {
            itemList.add(new DrawerModel(R.drawable.ic_logout, R.drawable.ic_logout_pink, "Log Out", false));
        } else {
            itemList.add(new DrawerModel(R.drawable.ic_logout, R.drawable.ic_logout_pink, "Login", false));
        }

    }

    /**
     * Counts launches until the user has answered the rating prompt. The stored counter reads -1
     * before it was ever saved, so the first launch stores 1; each later launch adds one and the
     * prompt shows when the count is a multiple of 15, that is on the 15th, 30th and so on launch.
     */
    private void hasUserRatedApp() {

        boolean hasRated = SharedPrefUtils.getBoolean(getApplicationContext(), "hasRated");

        if (!hasRated) {

            int counter = SharedPrefUtils.getInt(getApplicationContext(), "counter");
            //shared pref doesnt hv any counter saved so assign one
            if (counter == -1) {
                counter = 1;
                SharedPrefUtils.put(getApplicationContext(), "counter", counter);
            } else {//counter value is present in shared pref
                counter++;
                SharedPrefUtils.put(getApplicationContext(), "counter", counter);
                if (counter % 15 == 0) {
                    openRateMyApp();
                }
            }
        }
    }

    /**
     * Shows the rating prompt with three answers. "OK" and "No, Thanks" both set "hasRated", which
     * stops hasUserRatedApp from counting; "Later" leaves it unset, so the prompt comes back 15
     * launches later.
     */
    private void openRateMyApp() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Rate Us");
        builder.setMessage(getString(R.string.rateApp));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPrefUtils.put(getApplicationContext(), "hasRated", true);
                // The market: scheme opens the store app; when no app handles it an
                // ActivityNotFoundException is thrown and the same listing is opened as a web page
                // instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mirorex.wheretoday")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mirorex.wheretoday")));
                }
                dialog.dismiss();
            }
        });

        builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPrefUtils.put(getApplicationContext(), "hasRated", true);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Must run after initialize, since the adapter is given itemList and the listener from
     * getDrawerListener.
     */
    private void initializeRecyclerView() {
        adapter = new DrawerAdapter(HomeActivity.this, itemList, getDrawerListener());
        manager = new LinearLayoutManager(HomeActivity.this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Decides how a drawer tap is handled. Positions 2, 4, 5 and 7 are one-off actions that never
     * move the highlight. Position 3 with userId "0" only shows the login alert, so the highlight
     * stays put. Any other tap on a new row moves the highlight, opens the screen and closes the
     * drawer; tapping the row already highlighted just closes the drawer.
     */
    private OnDrawerItemClickListener getDrawerListener() {

        return new OnDrawerItemClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 2 || position == 4 || position == 5 || position == 7) {
                    openDrawerItem(position);
                } else if (position == 3 && SharedPrefUtils.getString(getApplicationContext(), "userId").equalsIgnoreCase("0")) {
                    openDrawerItem(position);
                } else if (position != lastDrawerCheckedPosition) {
                    changeDrawerLook(position);
                    openDrawerItem(position);
                    mDrawerLayout.closeDrawer(Gravity.START);
                    Log.e(TAG, "onClick: if");
                } else {
                    mDrawerLayout.closeDrawer(Gravity.START);
                    Log.e(TAG, "onClick: else");
                }

            }
        };
    }

    /**
     * Opens the screen or action for a drawer position. For fragment screens, a tag with no
     * fragment yet gets a replace that is pushed on the back stack under the same name; an
     * existing one that is not resumed is brought back by popping everything above its entry (flag
     * 0 keeps the entry itself). For example, with entries home then wine store, choosing home
     * pops the wine store entry. Each screen case also sets the toolbar title and whether the city
     * label shows.
     */
    private void openDrawerItem(int position) {

        FragmentManager manager = getSupportFragmentManager();

        switch (position) {
            case 0:
                currentFrag = CATEGORY;
                if (manager.findFragmentByTag(CATEGORY) == null) {
                    manager.beginTransaction()
                            .addToBackStack(CATEGORY)
                            .replace(R.id.frame_container, CategoryFragment.newInstance(), CATEGORY)
                            .commit();
                    Log.e(TAG, "openDrawerItem: cat if");
                } else {
                    if (!manager.findFragmentByTag(CATEGORY).isResumed()) {
                        manager.popBackStackImmediate(CATEGORY, 0);
                        Log.e(TAG, "openDrawerItem: cat else");
                    }
                }

                tbTitle.setText("WhereToday?");
                // The city picker only applies to the home screen, so every other fragment case
                // hides the label.
                tbCity.setVisibility(View.VISIBLE);

                break;
            case 1:
                currentFrag = WINE;
                if (manager.findFragmentByTag(WINE) == null) {
                    manager.beginTransaction()
                            .addToBackStack(WINE)
                            .replace(R.id.frame_container, WineStoreFragment.newInstance(), WINE)
                            .commit();
                } else {
                    if (!manager.findFragmentByTag(WINE).isResumed())
                        manager.popBackStackImmediate(WINE, 0);
                }
                tbTitle.setText("Wine store locator");
                tbCity.setVisibility(View.GONE);

                break;
            case 2:
                //zuver
                openZuverApp();

                break;
            case 3:
                // Favourites require a logged-in user; with userId "0" the login alert is shown
                // and the current fragment, title and currentFrag stay as they were.
                if (!SharedPrefUtils.getString(getApplicationContext(), "userId").equalsIgnoreCase("0")) {
                    currentFrag = FAV;
                    if (manager.findFragmentByTag(FAV) == null) {
                        manager.beginTransaction()
                                .addToBackStack(FAV)
                                .replace(R.id.frame_container, FavouritesFragment.newInstance(), FAV)
                                .commit();
                    } else {
                        if (!manager.findFragmentByTag(FAV).isResumed())
                            manager.popBackStackImmediate(FAV, 0);
                    }
                    tbTitle.setText("Favourites");
                    tbCity.setVisibility(View.GONE);
                } else {
                    showAlert();
                }


                break;
            case 4:
                shareApp();
                break;
            case 5:
                callRateUs();
                break;
            case 6:
                currentFrag = ABOUT;
                if (manager.findFragmentByTag(ABOUT) == null) {
                    manager.beginTransaction()
                            .addToBackStack(ABOUT)
                            .replace(R.id.frame_container, AboutUsFragment.newInstance(), ABOUT)
                            .commit();
                } else {
                    if (!manager.findFragmentByTag(ABOUT).isResumed())
                        manager.popBackStackImmediate(ABOUT, 0);
                }
                tbTitle.setText("About Us");
                tbCity.setVisibility(View.GONE);
                break;
            case 7:
                Log.e(TAG, "openDrawerItem: + 7");
                // The drawer is closed first so the dialog or the next screen is not shown over an
                // open drawer.
                mDrawerLayout.closeDrawer(Gravity.START);
                // A logged-in user is asked to confirm before logging out; a user who is not
                // logged in goes straight to the login flow.
                if (SharedPrefUtils.getString(getApplicationContext(), "userId") != null && !SharedPrefUtils.getString(getApplicationContext(), "userId").equalsIgnoreCase("0")) {
                    openAlertDialog();
                } else {
                    logOutOrLogIn();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Launches another installed app by package name. When that package is not installed the
     * launch intent is null and startActivity fails, so the catch opens its store listing through
     * a VIEW intent.
     */
    private void openZuverApp() {
        mDrawerLayout.closeDrawer(Gravity.START);
        try {
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.qwikdryver");
            startActivity(intent);
        } catch (Exception e) {
            String url = "https://play.google.com/store/apps/details?id=com.qwikdryver&hl=en";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    /**
     * Asks for logout confirmation. The dialog cannot be dismissed by tapping outside, so the user
     * must answer. "Yes" sits on the negative button and carries the action, while "No" on the
     * positive button has no listener and only closes the dialog.
     */
    private void openAlertDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to Log out?");
        builder.setCancelable(false);
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logOutOrLogIn();
            }
        });
        builder.setPositiveButton("No", null);
        android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showAlert() {
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
        dialog.setCancelable(true);
        dialog.setMessage("To Use this feature, please login via facebook or Google");
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.create().show();
    }

    /**
     * Both branches restart at SplashScreen and finish this activity so it is not left on the
     * task. Only a logged-in user has the stored preferences cleared first, which also resets
     * values kept here such as the rating counter, "hasRated", "lastDate" and the city.
     */
    private void logOutOrLogIn() {
        if (SharedPrefUtils.getString(getApplicationContext(), "userId") != null && !SharedPrefUtils.getString(getApplicationContext(), "userId").equalsIgnoreCase("0")) {
            SharedPrefUtils.clearAll(getApplicationContext());
            startActivity(new Intent(HomeActivity.this, SplashScreen.class));
            finish();
        } else {
            startActivity(new Intent(HomeActivity.this, SplashScreen.class));
            finish();
        }
    }

    /**
     * Sends the share text as plain text through the system chooser, so the user picks the target
     * app each time.
     */
    private void shareApp() {
        mDrawerLayout.closeDrawer(Gravity.START);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey , checkout Where Today App - It gives you information on events around you. Download it from www.events-guide.example. Available on Android and iOS app store.");
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "Share via..."));
    }

    /**
     * Marks the app as rated before leaving, so the periodic prompt in hasUserRatedApp stops even
     * if the user backs out of the store page.
     */
    private void callRateUs() {
        mDrawerLayout.closeDrawer(Gravity.START);
        SharedPrefUtils.put(getApplicationContext(), "hasRated", true);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mirorex.wheretoday")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mirorex.wheretoday")));
        }

    }

    /**
     * Unchecks the previously highlighted row, checks the new one and records it; the whole list
     * is refreshed because two rows change.
     */
    private void changeDrawerLook(int position) {
        itemList.get(lastDrawerCheckedPosition).setIsChecked(false);
        itemList.get(position).setIsChecked(true);
        lastDrawerCheckedPosition = position;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {

        if (viewCity.isShown()) {
            hideCityList();
        } else if (frameLayoutAds.isShown()) {
            frameLayoutAds.setVisibility(View.GONE);
        } else  if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() != 1) {
            getSupportFragmentManager().popBackStackImmediate(CATEGORY,0);
            tbTitle.setText("WhereToday?");
            tbCity.setVisibility(View.VISIBLE);
            changeDrawerLook(0);
        } else {
                finish();
        }
    }

    /*AD FUNCTIONALITY*/

    private boolean isFirstTimeInDay(){

        // The pattern gives one eight-digit string per calendar day, so two launches on the same
        // day compare equal whatever the time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        currentDateTime = dateFormat.format(new Date());
        Log.e(TAG, "isFirstTimeInDay: current D&T - "+ currentDateTime);
        Log.e(TAG, "isFirstTimeInDay: lastDate    - "+ SharedPrefUtils.getString(getApplicationContext(),"lastDate"));

        // With no stored date, today is saved at once and the ad is requested. Otherwise the ad is
        // requested only when the stored day differs from today, and the stored value is then
        // updated by the ad response callback.
        if(SharedPrefUtils.getString(getApplicationContext(),"lastDate") == null){
            SharedPrefUtils.put(getApplicationContext(),"lastDate",currentDateTime);
            return true;
        }else if(SharedPrefUtils.getString(getApplicationContext(),"lastDate").equalsIgnoreCase(currentDateTime)){
            return false;
        }else{
            return true;
        }
    }



    private void callGetAdsWebService(){
        try {
            // Builds a form-encoded query string with each value URL-encoded, so spaces or symbols
            // in the device model or city cannot break the parameters. UTF-8 is a charset every
            // Java platform must support, so the checked exception is not expected in practice.
            String params = "os=" + URLEncoder.encode(SettingPreferences.getDeviceOS(getApplicationContext()), "UTF-8") +
                    "&make=" + URLEncoder.encode(SettingPreferences.getDeviceMake(getApplicationContext()), "UTF-8") +
                    "&model=" + URLEncoder.encode(SettingPreferences.getDeviceModel(getApplicationContext()), "UTF-8") +
                    "&userId=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "userId"), "UTF-8") +
                    "&sessionToken=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "sessionToken"), "UTF-8") +
                    "&city=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "city"), "UTF-8");


            // The request runs asynchronously; getAdsResponse handles the result later, after
            // onCreate has returned.
            asyncTaskHelper = new AsyncTaskHelper(getApplicationContext(), NetworkUrl.getAds, params, getAdsResponse());
            asyncTaskHelper.execute();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private OnTaskComplete getAdsResponse() {

        return new OnTaskComplete() {
            @Override
            public void getResponse(String response) {
                // A response equal to the app's error string is skipped, and so is JSON that fails
                // to parse or lacks the expected keys; in those cases the ad fields and banner
                // visibility are left as they were.
                if (!response.equalsIgnoreCase(getString(R.string.Error))) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                            Log.e(TAG, " (get ads Clicked) getResponse:  success " + jsonObject);
                            // Only the first entry of the "response" array is used, and it must
                            // hold "photoUrl", "actionUrl" and "adId" or the parse stops with a
                            // JSONException.
                            JSONObject obj = jsonObject.getJSONArray("response").getJSONObject(0);
                            String photoUrl = obj.getString("photoUrl");
                            String actionUrl = obj.getString("actionUrl");
                            String adId  = obj.getString("adId");
                            // The last-shown date is stored only once a successful response has
                            // given an ad, so a failed fetch lets the ad be retried on the next
                            // launch that same day.
                            SharedPrefUtils.put(getApplicationContext(), "lastDate", currentDateTime);
                            // The banner is made visible before the image finishes loading, since
                            // Picasso loads photoUrl into ivAds in the background.
                            frameLayoutAds.setVisibility(View.VISIBLE);
                            adUrlAction = actionUrl;
                            ADID = adId;
                            Picasso.with(HomeActivity.this).load(photoUrl).into(ivAds);
                        } else if (jsonObject.getString("status").equalsIgnoreCase("Error")) {
                            Log.e(TAG, " (get ads Clicked) getResponse: error " + jsonObject);
                        } else {
                            Log.e(TAG, " (get ads Clicked) getResponse: failure ");
                        }
                    } catch (JSONException e) {

                    }
                }
            }
        };

    }

    /**
     * Reports a tap on the current ad using ADID from the last successful ad response; it is only
     * reachable from the banner, which is made visible by that same response.
     */
    private void callAdClicked(){
        try {
            String params = "os=" + URLEncoder.encode(SettingPreferences.getDeviceOS(getApplicationContext()), "UTF-8") +
                    "&make=" + URLEncoder.encode(SettingPreferences.getDeviceMake(getApplicationContext()), "UTF-8") +
                    "&model=" + URLEncoder.encode(SettingPreferences.getDeviceModel(getApplicationContext()), "UTF-8") +
                    "&userId=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "userId"), "UTF-8") +
                    "&sessionToken=" + URLEncoder.encode(SharedPrefUtils.getString(getApplicationContext(), "sessionToken"), "UTF-8") +
                    "&adId=" + URLEncoder.encode(ADID, "UTF-8");

            asyncTaskHelper = new AsyncTaskHelper(getApplicationContext(), NetworkUrl.clickAds, params, getAdClickedresponse());
            asyncTaskHelper.execute();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * The click report's result is only logged; a failed report does not stop the WebViewActivity
     * launch that follows it in the banner's click handler.
     */
    private OnTaskComplete getAdClickedresponse() {

        return new OnTaskComplete() {
            @Override
            public void getResponse(String response) {
                if (!response.equalsIgnoreCase(getString(R.string.Error))) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                            Log.e(TAG, " (ads Clicked) getResponse:  success " + jsonObject);
                        } else if (jsonObject.getString("status").equalsIgnoreCase("Error")) {
                            Log.e(TAG, " (ads Clicked) getResponse: error " + jsonObject);
                        } else {
                            Log.e(TAG, " (ads Clicked) getResponse: failure ");
                        }
                    } catch (JSONException e) {

                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city:

                Log.e(TAG, "onClick: .....");
                // The city label toggles the list; isShown only turns false once the hide
                // animation's end callback sets GONE, so a tap during that animation starts hiding
                // again rather than showing.
                if (viewCity.isShown()) {
                    hideCityList();
                } else {
                    showCityList();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Collapses the list upward from its top edge over 600 ms and sets it GONE only when the
     * animation ends, so it stays laid out while shrinking.
     */
    private void hideCityList() {
        viewCity.setPivotX(0);
        viewCity.setPivotY(0);
        viewCity.animate().scaleY(0).setDuration(600).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                viewCity.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Starts from zero height and grows to full height over 700 ms from the top edge. The empty
     * listener matters: View.animate() returns the same animator each time and keeps its last
     * listener, so without replacing it the hide listener's GONE would run at the end of this
     * animation.
     */
    private void showCityList() {
        viewCity.setPivotY(0);
        viewCity.setVisibility(View.VISIBLE);
        viewCity.setScaleY(0);
        viewCity.animate().scaleY(1).setDuration(700).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: " + getSupportFragmentManager().getFragments().size());
        // Passes activity results on to every fragment the manager holds; the support library's
        // list can hold null entries, which are skipped.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.e(TAG, "onActivityResult: fragment is null");
            }

        }
    }


}
