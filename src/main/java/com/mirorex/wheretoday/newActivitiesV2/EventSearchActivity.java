/*
 * Screen that collects event search criteria and hands them to SearchResults: a city, a locality
 * from that city's place list, a date, a price tier and three multi-choice filters. onCreate reads
 * the incoming event name, then findViews wires every view to this class's single onClick, then
 * initializeCityList fills the city list and loads the localities for the city saved in
 * preferences. The locality list is shared state: localListGlobal keeps the full list for the
 * chosen city, while localListModels is what the locality adapter shows and is refiltered in place
 * as the user types. Pressing the search label packs every value into extras, starts SearchResults
 * and closes this screen.
 */
package com.mirorex.wheretoday.newActivitiesV2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirorex.wheretoday.MainWork.SearchResults;
import com.mirorex.wheretoday.Model.CItyListModel;
import com.mirorex.wheretoday.NewAdaptersV2.CityListAdapter;
import com.mirorex.wheretoday.NewFragmentsV2.PopUpSelectionFragment;
import com.mirorex.wheretoday.NewListenersV2.OnCityListClickListener;
import com.mirorex.wheretoday.NewModelsV2.PopUpModel;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.SettingPreferences;
import com.mirorex.wheretoday.Utils.SharedPrefUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements View.OnClickListener so one switch on view id in onClick handles every tappable view
 * set up in findViews.
 */
public class EventSearchActivity extends AppCompatActivity implements View.OnClickListener {
    protected static final String TAG = "EventSearchActivity";
    protected EditText etCurrentCity, etCurrentLoc, etEvents, etLoc;
    protected TextView tvSearchEvent;
    protected LinearLayoutManager cityManager;
    protected CityListAdapter localListAdapter;
    protected ImageView ivCurrentCity, ivCurrentLoc,ivLoc, ivBack;
    protected RecyclerView rvCityList, rvLocalityList;
    protected RelativeLayout rlCityList, rlLocalityList;
    protected Button btCurrentCity,btLocalityCity;
    /**
     * localListModels is the list the locality adapter was built with and is filtered in place;
     * localListGlobal is the unfiltered copy for the current city; localListTemp is scratch space
     * for the filter.
     */
    protected ArrayList<CItyListModel> localListModels,localListTemp,localListGlobal;
    /**
     * Starts as the "city" preference, is replaced by a city tap, and is read from preferences
     * again when a current-location button is used.
     */
    protected String currentCity;
    protected String eventName = "";
    /**
     * Empty string means no locality chosen; it is reset whenever the city changes or current
     * location is used.
     */
    protected String currentLocality = "";
    Intent intent;
    protected ArrayList<CItyListModel> cItyListModels;
    /**
     * Each array is loaded from resources only when its city index is selected in
     * initializeLocalityList.
     */
    protected String[] mumbaiArr;
    protected String[] puneArr;
    protected String[] bangloreArr;
    protected String[] delhiArr;
    protected String[] goaArr;
    View rlFirstExp, rlSecondExp, rlThirdExp;
    /**
     * expensive is "" for no tier or "1", "2" or "3" for the highlighted tab; the three value
     * strings are built from the popup lists only when searching.
     */
    String expensive = "", nightTypeValue = "", venueTypeValue = "", basicAmenitiesvalue = "";
    TextView tvNightType, tvVenueType, tvAmenities;
    /**
     * Each array ends with "All", and setDataForPopUpSelectedValues skips that last entry when
     * building the search value.
     */
    String[] choices1 = {"Clubbing", "Lounge", "Grab A Drink", "Live Music", "All"};
    String[] choices2 = {"Night Clubs", "Lounges", "Bar", "Quick Bites", "All"};
    String[] choices3 = {"Table Reservation", "Valet Parking", "Smoking Zone", "Outdoor Seating", "All"};
    /**
     * Stay null until their popup is first opened, in which case the matching search value is "".
     */
    ArrayList<PopUpModel> listNightType, listVenueType, listBasicAmenities;
    private EditText etDate;
    DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    private String date="",searchText="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_search);
        Log.e(TAG, "onCreate: " );
        intent = getIntent();
        // getStringExtra gives null when the caller sent no "eventName" extra; the value is passed
        // through unchanged to SearchResults.
        eventName = intent.getStringExtra("eventName");
        // findViews must run first because initializeCityList uses rvCityList and rvLocalityList,
        // which are looked up there.
        findViews();
        initializeCityList();
    }

    protected void findViews() {
        etCurrentCity = (EditText) findViewById(R.id.et_current_city);
        ivCurrentCity = (ImageView) findViewById(R.id.iv_current_city);
        // The same "city" preference drives the switch in initializeCityList that picks which
        // locality list to load.
        currentCity = SharedPrefUtils.getString(getApplicationContext(), "city");
        etCurrentCity.setText(currentCity);
        etCurrentCity.setOnClickListener(this);
        etCurrentLoc = (EditText) findViewById(R.id.et_current_loc);
        ivCurrentLoc = (ImageView) findViewById(R.id.iv_current_loc);
        etLoc = (EditText) findViewById(R.id.et_loc);
        etLoc.requestFocus();

        // Live filter for the locality list: each change restores the full list and keeps entries
        // whose name contains the typed text, ignoring case; typing "KES" keeps an entry named
        // "Lakeside". It needs initializeLocalList to have run so both lists exist.
        etLoc.addTextChangedListener(new TextWatcher() {
            int j;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Starts from the full city list each time, so deleting characters widens the
                // result again instead of filtering an already narrowed list.
                localListTemp = new ArrayList<>();
                localListModels.clear();
                for(j=0;j<localListGlobal.size();j++)
                {
                    localListModels.add(localListGlobal.get(j));
                }

                for (j=0;j<localListModels.size();j++)
                {
                    localListTemp.add(localListModels.get(j));
                }
                // The adapter's list is cleared and refilled in place rather than replaced,
                // because the adapter was constructed with this list object and
                // notifyDataSetChanged redraws from it.
                localListModels.clear();

                for(int i=0;i<localListTemp.size();i++){
                    if(localListTemp.get(i).getCity().toLowerCase().contains(s.toString().toLowerCase()))
                    {
                        localListModels.add(localListTemp.get(i));
                    }
                }
                localListAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etCurrentLoc.setOnClickListener(this);
        rlCityList = (RelativeLayout) findViewById(R.id.rl_city_list);
        btCurrentCity = (Button) findViewById(R.id.bt_current_city);
        rvCityList = (RecyclerView) findViewById(R.id.rv_city_list);
        rlLocalityList = (RelativeLayout) findViewById(R.id.rl_locality_list);
        btLocalityCity = (Button)findViewById(R.id.bt_current_locality);
        rvLocalityList = (RecyclerView) findViewById(R.id.rv_locality_list);
        etDate = (EditText)findViewById(R.id.et_date);
        etDate.setOnClickListener(this);
        // Today's date is prefilled in the same yyyy-MM-dd pattern the picker writes, so the
        // search sends a date even if the picker is never used.
        String currentDate  = (String) DateFormat.format("yyyy-MM-dd",   new Date());
        etDate.setText(currentDate);
        // Builds the date picker once; the et_date click only shows it.
        setDateTimeField();
        etEvents = (EditText) findViewById(R.id.et_events);
        tvSearchEvent = (TextView) findViewById(R.id.tv_search_event);
        ivBack = (ImageView) findViewById(R.id.iv_back_event_search);
        rlFirstExp = findViewById(R.id.rl_first_exp);
        rlSecondExp = findViewById(R.id.rl_second_expense);
        rlThirdExp = findViewById(R.id.rl_third_expense);
        tvNightType = (TextView) findViewById(R.id.tv_night_type);
        tvVenueType = (TextView) findViewById(R.id.tv_venue_type);
        tvAmenities = (TextView) findViewById(R.id.tv_amenities);

        tvNightType.setOnClickListener(this);
        tvVenueType.setOnClickListener(this);
        tvAmenities.setOnClickListener(this);
        rlFirstExp.setOnClickListener(this);
        rlSecondExp.setOnClickListener(this);
        rlThirdExp.setOnClickListener(this);
        tvSearchEvent.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btCurrentCity.setOnClickListener(this);
        btLocalityCity.setOnClickListener(this);
    }

    /**
     * Fills a fixed list of five cities whose positions 0 to 4 match the indexes in
     * initializeLocalityList, so a city tap can pass its position straight through. The switch
     * maps the saved city name to that index; a name that matches no case loads no locality list.
     */
    void initializeCityList() {
        cItyListModels = new ArrayList<CItyListModel>();
        cItyListModels.add(new CItyListModel("Mumbai"));
        cItyListModels.add(new CItyListModel("Pune"));
        cItyListModels.add(new CItyListModel("Bengaluru"));
        cItyListModels.add(new CItyListModel("Delhi"));
        cItyListModels.add(new CItyListModel("Goa"));
        cityManager = new LinearLayoutManager(this);
        rvCityList.setLayoutManager(cityManager);
        rvCityList.setAdapter(new CityListAdapter(EventSearchActivity.this, cItyListModels, getCityOnclicklistener()));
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

    /**
     * A city tap clears any chosen locality, re-enables the locality field (the current-location
     * buttons detach its listener), closes the city panel and loads that city's localities by the
     * same position.
     */
    protected OnCityListClickListener getCityOnclicklistener() {
        return new OnCityListClickListener() {
            @Override
            public void onCityClick(int position) {
                Log.e(TAG, "onCityClick: " );
                currentCity = cItyListModels.get(position).getCity();
                currentLocality = "";
                etCurrentLoc.setText("");
                etCurrentLoc.setOnClickListener(EventSearchActivity.this);

                etCurrentCity.setText(currentCity);
                rlCityList.setVisibility(View.GONE);
                initializeLocalityList(position);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_event_search:
                // Like onBackPressed, it closes an open panel before leaving the screen, but it
                // does not reset view visibility.
                if (rlCityList.isShown()) {
                    rlCityList.setVisibility(View.GONE);
                } else if (rlLocalityList.isShown()) {
                    rlLocalityList.setVisibility(View.GONE);
                }else {
                    finish();
                }
                break;
            case R.id.et_current_city:
                rlCityList.setVisibility(View.VISIBLE);
                break;
            case R.id.et_current_loc:
                etLoc.requestFocus();
                // Clearing the filter text fires onTextChanged with an empty string, which every
                // name contains, so the panel opens showing the full locality list.
                etLoc.setText("");
                rlLocalityList.setVisibility(View.VISIBLE);

                break;

            case R.id.et_date:
                java.text.DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -1);
                dateFormat.format(cal.getTime());
                // Shows the picker built in setDateTimeField; the chosen date is written back into
                // etDate by its listener.
                fromDatePickerDialog.show(getFragmentManager(), "DatePickerDialog");
                break;
            case R.id.rl_first_exp:
                // Tapping an unselected tier highlights only that tab; tapping the highlighted one
                // clears all. Example: with expensive "2", tapping the first tab sets "1" and
                // turns only the first tab pink; tapping it again sets "".
                if (!expensive.equalsIgnoreCase("1")) {
                    setExpenseTabStatus(R.drawable.bg_city_list_pink, R.drawable.search_bar_bg, R.drawable.search_bar_bg, "1");
                } else {
                    setExpenseTabStatus(R.drawable.search_bar_bg, R.drawable.search_bar_bg, R.drawable.search_bar_bg, "");
                }
                break;
            case R.id.rl_second_expense:
                if (!expensive.equalsIgnoreCase("2")) {
                    setExpenseTabStatus(R.drawable.search_bar_bg, R.drawable.bg_city_list_pink, R.drawable.search_bar_bg, "2");
                } else {
                    setExpenseTabStatus(R.drawable.search_bar_bg, R.drawable.search_bar_bg, R.drawable.search_bar_bg, "");
                }
                break;
            case R.id.rl_third_expense:
                if (!expensive.equalsIgnoreCase("3")) {
                    setExpenseTabStatus(R.drawable.search_bar_bg, R.drawable.search_bar_bg, R.drawable.bg_city_list_pink, "3");
                } else {
                    setExpenseTabStatus(R.drawable.search_bar_bg, R.drawable.search_bar_bg, R.drawable.search_bar_bg, "");
                }
                break;
            case R.id.tv_night_type:
                // The choice list is built once with nothing selected and then kept, so every
                // later opening passes the same list object to the popup.
                if (listNightType == null) {
                    listNightType = new ArrayList<>();
                    for (int i = 0; i < choices1.length; i++) {
                        listNightType.add(new PopUpModel(choices1[i], false));
                    }
                }
                openPopup(listNightType, "Type Of Night");
                break;
            case R.id.tv_venue_type:
                if (listVenueType == null) {
                    listVenueType = new ArrayList<>();
                    for (int i = 0; i < choices2.length; i++) {
                        listVenueType.add(new PopUpModel(choices2[i], false));
                    }
                }
                openPopup(listVenueType, "Type Of Venues");
                break;
            case R.id.tv_amenities:
                if (listBasicAmenities == null) {
                    listBasicAmenities = new ArrayList<>();
                    for (int i = 0; i < choices3.length; i++) {
                        listBasicAmenities.add(new PopUpModel(choices3[i], false));
                    }
                }
                openPopup(listBasicAmenities, "Basic Amenities");
                break;
            case R.id.tv_search_event:
                // Each filter becomes a " | "-joined string of selected labels; a popup never
                // opened gives "".
                nightTypeValue = setDataForPopUpSelectedValues(listNightType);
                venueTypeValue = setDataForPopUpSelectedValues(listVenueType);
                basicAmenitiesvalue = setDataForPopUpSelectedValues(listBasicAmenities);
                date = etDate.getText().toString();
                searchText =etEvents.getText().toString();
                // Every criterion goes out as a string extra under its own key; currentCity is
                // either a tapped city name or the saved preference city.
                startActivity(new Intent(this, SearchResults.class)
                        .putExtra("currentCity", currentCity)
                        .putExtra("currentLocality", currentLocality)
                        .putExtra("eventName", eventName)
                        .putExtra("searchText", searchText)
                        .putExtra("date", date)
                        .putExtra("expensive", expensive)
                        .putExtra("nightTypeValue", nightTypeValue)
                        .putExtra("venueTypeValue", venueTypeValue)
                        .putExtra("basicAmenitiesvalue", basicAmenitiesvalue));

                // Closing this screen means leaving the results does not come back to the search
                // form.
                finish();

                break;

            case R.id.bt_current_city:
                // Latitude and longitude both stored as the string "0.0" are treated as no
                // location fix, and the user is asked to enable location. Otherwise the form
                // switches to current location: both fields show the label, the city comes from
                // preferences, and the locality field stops responding until a city is tapped
                // again.
                if(SettingPreferences.getLatitude(this).equals("0.0")&&
                        SettingPreferences.getLongitude(this).equals("0.0")){
                    showAlert();
                }else {
                    etCurrentCity.setText("Current location");
                    currentCity = SharedPrefUtils.getString(getApplicationContext(), "city");
                    currentLocality = "";
                    etCurrentLoc.setText("Current location");
                    etCurrentLoc.setOnClickListener(null);
                    rlCityList.setVisibility(View.GONE);
                }
                break;
            case R.id.bt_current_locality:
                // Same handling as the current-city button, but it closes the locality panel
                // instead of the city panel.
                if(SettingPreferences.getLatitude(this).equals("0.0")&&
                        SettingPreferences.getLongitude(this).equals("0.0")){
                    showAlert();
                }else {
                    etCurrentCity.setText("Current location");
                    currentCity = SharedPrefUtils.getString(getApplicationContext(), "city");
                    currentLocality = "";
                    etCurrentLoc.setText("Current location");
                    etCurrentLoc.setOnClickListener(null);
                    rlLocalityList.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * Joins the labels of selected items with " | ", skipping the final "All" item. Example:
     * Clubbing and Live Music selected gives "Clubbing | Live Music"; only All selected gives "".
     * A null list gives "".
     */
    private String setDataForPopUpSelectedValues(ArrayList<PopUpModel> list) {
        String s;
        if (list != null) {
            StringBuilder temp = new StringBuilder("");
            for (int i = 0; i < list.size() - 1; i++) { //-1 for not considering the All option
                if (list.get(i).isSelected) {
                    if (temp.length() == 0) {
                        temp.append(list.get(i).selectedItem);
                    } else {
                        temp.append(" | " + list.get(i).selectedItem);
                    }
                }
            }
            s = temp.toString();
            Log.e(TAG, "setDataForPopUpSelectedValues: " + s);
        } else {
            s = "";
        }
        return s;
    }

    /**
     * The raw list is put into the bundle as a parcelable array list under "choiceArray", so its
     * items must be Parcelable; the popup reads it with the title.
     */
    private void openPopup(ArrayList list, String title) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("choiceArray", list);
        bundle.putString("title", title);
        PopUpSelectionFragment fragment = PopUpSelectionFragment.newInstance(bundle);
        fragment.show(getSupportFragmentManager(), "PopUpFragment");
    }

    /**
     * Setting all three backgrounds in one call keeps at most one tab highlighted, and the tier
     * string is stored alongside.
     */
    public void setExpenseTabStatus(int firstTab, int secondTab, int thirdTab, String exp) {
        rlFirstExp.setBackgroundResource(firstTab);
        rlSecondExp.setBackgroundResource(secondTab);
        rlThirdExp.setBackgroundResource(thirdTab);
        expensive = exp;
    }

    @Override
    public void onBackPressed() {
        // Closes the city or locality panel first and shows the city field again; only with
        // neither panel showing does back leave the screen.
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
     * Maps a city index to its place string array; an index outside 0 to 4 changes nothing, so the
     * previous locality list stays.
     */
    void initializeLocalityList(int i) {

        switch (i) {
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
     * Builds the shown list and a separate full copy for the filter, then sets a new adapter, so
     * switching city drops any previous filter state.
     */
    void initializeLocalList(String arr[]) {
        int len = arr.length;
        localListModels = new ArrayList<>();
        localListModels.clear();
        for (int i = 0; i < len; i++) {
            localListModels.add(new CItyListModel(arr[i]));
        }
        localListGlobal = new ArrayList<>();
        for (int j=0;j<localListModels.size();j++)
        {
            localListGlobal.add(localListModels.get(j));
        }

        localListAdapter = new CityListAdapter(EventSearchActivity.this, localListModels, getLocalOnclicklistener());
        LinearLayoutManager localManager = new LinearLayoutManager(EventSearchActivity.this);
        rvLocalityList.setLayoutManager(localManager);
        rvLocalityList.setAdapter(localListAdapter);
    }

    /**
     * The position indexes localListModels, the filtered list, so it matches the row the user
     * sees. Clearing etLoc refilters to the full list for next time, and the keyboard is hidden
     * before the panel closes.
     */
    protected OnCityListClickListener getLocalOnclicklistener() {
        return new OnCityListClickListener() {
            @Override
            public void onCityClick(int position) {
                currentLocality = localListModels.get(position).getCity();
                etCurrentLoc.setText(currentLocality);
                etLoc.setText("");
                InputMethodManager imm = (InputMethodManager)(getSystemService(INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(etLoc.getWindowToken(), 0);
                etCurrentLoc.setOnClickListener(EventSearchActivity.this);
                rlLocalityList.setVisibility(View.GONE);

            }
        };
    }

    /**
     * The picker opens on today's date; it returns a zero-based month, which Calendar.set also
     * expects, so no adjustment is needed before formatting to yyyy-MM-dd.
     */
    private void setDateTimeField() {
        etDate.setOnClickListener(this);

        dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                etDate.setText(dateFormatter.format(newDate.getTime()));
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Accent colour is given as a hex string and parsed to an int for the picker.
        fromDatePickerDialog.setAccentColor(Color.parseColor("#e10ec6"));


    }
    /**
     * Not cancelable, so the user must choose a button; OK opens the system location settings
     * screen through its action string, and Cancel only closes the dialog.
     */
    private void showAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("No Location");
        builder.setMessage(getString(R.string.noLocation));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent viewIntent =
                        new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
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
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
