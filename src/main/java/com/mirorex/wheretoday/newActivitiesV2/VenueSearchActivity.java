/*
 * Lets the user pick a city and a locality, or their current location, plus a venue search text,
 * then opens VenueSearchResultActivity with these choices. The city list is a fixed five-entry
 * list. Choosing a city loads that city's locality names from a string-array resource into a
 * second list, which the text in etLoc filters as the user types. Clicks show and hide two panels,
 * rlCityList and rlLocalityList, and back navigation closes an open panel before leaving the
 * screen. The choices are held in currentCity and currentLocality until the search text view is
 * tapped, which passes them on as intent extras and finishes this screen.
 */
package com.mirorex.wheretoday.newActivitiesV2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirorex.wheretoday.Model.CItyListModel;
import com.mirorex.wheretoday.NewAdaptersV2.CityListAdapter;
import com.mirorex.wheretoday.NewListenersV2.OnCityListClickListener;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.SettingPreferences;
import com.mirorex.wheretoday.Utils.SharedPrefUtils;

import java.util.ArrayList;

public class VenueSearchActivity extends AppCompatActivity implements View.OnClickListener {
    protected static final String TAG = "VenueSearchActivity";
    /**
     * List object given to the locality adapter. The filter empties and refills this same object,
     * so its rows are a subset of localListGlobal.
     */
    protected ArrayList<CItyListModel> localListModels;
    protected ArrayList<CItyListModel> cItyListModels;
    protected CityListAdapter localListAdapter;
    protected LinearLayoutManager cityManager;
    protected ImageView ivVenue, ivBack, ivLoc, ivCurrentLoc, ivCurrentCity;
    protected TextView tvSearchVenue;
    protected Button btCurrentCity;
    /**
     * City name passed to the result screen. It is set from preferences, from a city-list tap or
     * from the current-location buttons.
     */
    protected String currentCity;
    protected EditText etVenue, etLoc, etCurrentLoc, etCurrentCity;
    protected RecyclerView rvCityList, rvLocalityList;
    protected RelativeLayout rlLocalityList, rlCityList;
    /**
     * Scratch copy used only inside the filter while localListModels is being rebuilt.
     */
    protected ArrayList<CItyListModel> localListTemp;
    protected Button btLocalityCity;
    /**
     * Full, unfiltered locality list for the selected city; the filter rebuilds from it on each
     * text change.
     */
    protected ArrayList<CItyListModel> localListGlobal;
    /**
     * An empty string means no locality is chosen. It is reset whenever the city changes or
     * current location is picked.
     */
    protected String currentLocality = "";
    protected String[] delhiArr;
    protected String[] goaArr;
    /**
     * Read from the launching intent and passed unchanged to the result screen; it is null if the
     * extra was not set.
     */
    protected String venueName = "";
    Intent intent;
    protected String[] puneArr;
    protected String[] bangloreArr;
    protected String[] mumbaiArr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue_search);
        intent = getIntent();
        venueName = intent.getStringExtra("venueName");
        // findViews must run first, because initializeCityList uses the RecyclerViews that it
        // looks up.
        findViews();
        initializeCityList();
    }

    protected void findViews() {
        etCurrentCity = findViewById(R.id.et_current_city);
        ivCurrentCity = findViewById(R.id.iv_current_city);
        // The saved city is shown as the initial choice. initializeCityList reads the same key to
        // preload its localities.
        currentCity = SharedPrefUtils.getString(getApplicationContext(), "city");
        etCurrentCity.setText(currentCity);
        etCurrentCity.setOnClickListener(this);

        etCurrentLoc = findViewById(R.id.et_current_loc);
        ivCurrentLoc = findViewById(R.id.iv_current_loc);
        etLoc = findViewById(R.id.et_loc);
        etLoc.requestFocus();
        // Filters the locality list by the typed text
        etLoc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change rebuilds from localListGlobal rather than filtering the current
                // rows, so deleting characters widens the match again. Matching is a
                // case-insensitive substring test: typing "RA" keeps any name whose lowercase form
                // contains "ra". An empty string keeps every entry, which is how clearing etLoc
                // restores the full list.
                localListTemp = new ArrayList<>();
                localListModels.clear();
                for (int j = 0; j < localListGlobal.size(); j++) {
                    localListModels.add(localListGlobal.get(j));
                }


                for (int i = 0; i < localListModels.size(); i++) {
                    localListTemp.add(localListModels.get(i));
                }
                localListModels.clear();
                for (int i = 0; i < localListTemp.size(); i++) {
                    if (localListTemp.get(i).getCity().toLowerCase().contains(s.toString().toLowerCase())) {
                        localListModels.add(localListTemp.get(i));
                    }
                }
                // The adapter was built with localListModels, which is refilled in place instead
                // of reassigned, so notifying it redraws the filtered rows.
                localListAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etCurrentLoc.setOnClickListener(this);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        etVenue = findViewById(R.id.et_venue);
        ivVenue = findViewById(R.id.iv_venue);
        rlCityList = findViewById(R.id.rl_city_list);
        btCurrentCity = findViewById(R.id.bt_current_city);
        rvCityList = findViewById(R.id.rv_city_list);
        rlLocalityList = findViewById(R.id.rl_locality_list);
        btLocalityCity = findViewById(R.id.bt_current_locality);
        rvLocalityList = findViewById(R.id.rv_locality_list);
        tvSearchVenue = findViewById(R.id.tv_search_venue);
        tvSearchVenue.setOnClickListener(this);
        btCurrentCity.setOnClickListener(this);
        btLocalityCity.setOnClickListener(this);
    }

    /**
     * Rows here must stay in the same order as the cases of initializeLocalityList, because a tap
     * passes its row index straight through. For example, tapping the third row, Bengaluru, loads
     * case 2.
     */
    void initializeCityList() {
        cItyListModels = new ArrayList<>();
        cItyListModels.add(new CItyListModel("Mumbai"));
        cItyListModels.add(new CItyListModel("Pune"));
        cItyListModels.add(new CItyListModel("Bengaluru"));
        cItyListModels.add(new CItyListModel("Delhi"));
        cItyListModels.add(new CItyListModel("Goa"));

        cityManager = new LinearLayoutManager(this);
        rvCityList.setLayoutManager(cityManager);
        rvCityList.setAdapter(new CityListAdapter(this, cItyListModels, getCityOnclicklistener()));
        // Preloads the localities for the saved city. A saved value outside these five names loads
        // none.
        switch (SharedPrefUtils.getString(getApplicationContext(), "city")) {
            case "Mumbai":
                initializeLocalityList(0);
                break;
            case "Pune":
                initializeLocalityList(1);
                break;
            case "Bengaluru":
                initializeLocalityList(2);
                break;
            case "Delhi":
                initializeLocalityList(3);
                break;
            case "Goa":
                initializeLocalityList(4);
                break;
        }
    }

    protected OnCityListClickListener getCityOnclicklistener() {
        return new OnCityListClickListener() {
            @Override
            public void onCityClick(int position) {
                Log.e(TAG, "onCityClick: ");
                // A new city invalidates any chosen locality. The locality field is cleared and
                // made tappable again, undoing the null listener set by the current-location
                // buttons.
                currentCity = cItyListModels.get(position).getCity();
                currentLocality = "";
                etCurrentLoc.setText("");
                etCurrentLoc.setOnClickListener(VenueSearchActivity.this);
                etCurrentCity.setText(currentCity);
                rlCityList.setVisibility(View.GONE);
                initializeLocalityList(position);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_current_city:
                rlCityList.setVisibility(View.VISIBLE);
                break;
            // Clearing the search text resets the filter, so the panel opens with every locality
            // of the selected city.
            case R.id.et_current_loc:
                etLoc.requestFocus();
                etLoc.setText("");
                rlLocalityList.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_current_city:
                // Latitude and longitude are compared as stored strings. Only when both equal
                // "0.0" is the position treated as unknown, and the settings prompt is shown
                // instead of selecting current location.
                if (SettingPreferences.getLatitude(this).equals("0.0") &&
                        SettingPreferences.getLongitude(this).equals("0.0")) {
                    showAlert();
                    break;
                }
                etCurrentCity.setText("Current location");
                currentCity = SharedPrefUtils.getString(getApplicationContext(), "city");
                currentLocality = "";
                etCurrentLoc.setText("Current location");
                // Removing the listener stops the locality panel from opening while current
                // location is selected; choosing a city restores it.
                etCurrentLoc.setOnClickListener(null);
                rlCityList.setVisibility(View.GONE);
                break;
            // Does the same as the current-city button, but closes the locality panel instead of
            // the city panel.
            case R.id.bt_current_locality:
                if (SettingPreferences.getLatitude(this).equals("0.0") &&
                        SettingPreferences.getLongitude(this).equals("0.0")) {
                    showAlert();
                    break;
                }
                etCurrentCity.setText("Current location");
                currentCity = SharedPrefUtils.getString(getApplicationContext(), "city");
                currentLocality = "";
                etCurrentLoc.setText("Current location");
                etCurrentLoc.setOnClickListener(null);
                rlLocalityList.setVisibility(View.GONE);
                break;
            case R.id.iv_back:
                // Closes an open panel first, checking the city panel before the locality panel,
                // and leaves the screen only when neither is shown.
                if (rlCityList.isShown()) {
                    rlCityList.setVisibility(View.GONE);
                } else if (rlLocalityList.isShown()) {
                    rlLocalityList.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            case R.id.tv_search_venue:
                // searchText is whatever the venue field holds, possibly empty. Finishing
                // afterwards means back from the result screen does not return here.
                startActivity(new Intent(this, VenueSearchResultActivity.class)
                        .putExtra("currentCity", currentCity)
                        .putExtra("currentLocality", currentLocality)
                        .putExtra("venueName", venueName)
                        .putExtra("searchText", etVenue.getText().toString()));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the back icon, system back also makes etCurrentCity visible again, and for the
        // locality panel ivCurrentCity too.
        if (rlCityList.isShown()) {
            rlCityList.setVisibility(View.GONE);
            etCurrentCity.setVisibility(View.VISIBLE);
        } else if (rlLocalityList.isShown()) {
            rlLocalityList.setVisibility(View.GONE);
            etCurrentCity.setVisibility(View.VISIBLE);
            ivCurrentCity.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * The position matches the row order of cItyListModels. Each case reloads its string array
     * from resources before building the list.
     */
    void initializeLocalityList(int position) {
        switch (position) {
            case 0:
                mumbaiArr = getResources().getStringArray(R.array.Places);
                initializeLocalList(mumbaiArr);
                break;
            case 1:
                puneArr = getResources().getStringArray(R.array.punPlaces);
                initializeLocalList(puneArr);
                break;
            case 2:
                bangloreArr = getResources().getStringArray(R.array.banglorePlaces);
                initializeLocalList(bangloreArr);
                break;
            case 3:
                delhiArr = getResources().getStringArray(R.array.delhiPlaces);
                initializeLocalList(delhiArr);
                break;
            case 4:
                goaArr = getResources().getStringArray(R.array.goaPlaces);
                initializeLocalList(goaArr);
                break;

        }

    }

    /**
     * Runs each time a city is chosen, so every call builds new lists and a new adapter.
     * localListGlobal gets its own copy of the rows, so filtering localListModels never loses
     * entries.
     */
    void initializeLocalList(String[] arr) {
        int len = arr.length;
        localListModels = new ArrayList<>();
        localListModels.clear();
        for (int i = 0; i < len; i++) {
            localListModels.add(new CItyListModel(arr[i]));
        }
        localListGlobal = new ArrayList<>();
        for (int j = 0; j < localListModels.size(); j++) {
            localListGlobal.add(localListModels.get(j));
        }
        localListAdapter = new CityListAdapter(this, localListModels, getLocalOnclicklistener());
        LinearLayoutManager localManager = new LinearLayoutManager(this);
        rvLocalityList.setLayoutManager(localManager);
        rvLocalityList.setAdapter(localListAdapter);
    }

    protected OnCityListClickListener getLocalOnclicklistener() {
        return new OnCityListClickListener() {
            @Override
            public void onCityClick(int position) {
                // The position indexes the filtered list that the adapter shows, so the picked
                // name matches the tapped row. Clearing etLoc afterwards runs the filter with an
                // empty string and restores the full list for the next time the panel opens.
                currentLocality = localListModels.get(position).getCity();
                etCurrentLoc.setText(currentLocality);
                etLoc.setText("");
                // Hides the keyboard that was opened for typing in etLoc.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etLoc.getWindowToken(), 0);
                etCurrentLoc.setOnClickListener(VenueSearchActivity.this);
                rlLocalityList.setVisibility(View.GONE);
            }
        };
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must choose OK, which
     * opens the system location settings, or Cancel.
     */
    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("No Location");
        builder.setMessage(getString(R.string.noLocation));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(viewIntent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
