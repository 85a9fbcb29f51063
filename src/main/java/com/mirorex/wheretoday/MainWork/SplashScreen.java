/*
 * Runs the launch screen: it fades in the logo, picks a default city from the stored location, and
 * then either opens HomeActivity for a returning user or shows Facebook, Google and skip login
 * options. Both sign-in paths collect profile fields into shared instance fields. They then call
 * callLoginWebService, which posts them together with the device info saved on first launch. A
 * success response stores the user's session in SharedPrefUtils and opens HomeActivity.
 * progressDialog and rlSplash are created only once the login options are shown, and every login
 * path runs after that point.
 */
package com.mirorex.wheretoday.MainWork;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.mirorex.wheretoday.AsyncTaskMain.AsyncTaskHelper;
import com.mirorex.wheretoday.AsyncTaskMain.OnTaskComplete;
import com.mirorex.wheretoday.MasterActivity;
import com.mirorex.wheretoday.Model.CityHashModel;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.NetworkUrl;
import com.mirorex.wheretoday.Utils.SettingPreferences;
import com.mirorex.wheretoday.Utils.SharedPrefUtils;
import com.mirorex.wheretoday.newActivitiesV2.HomeActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the three login options, and OnConnectionFailedListener because
 * the Google client is auto-managed with this activity as its failure listener.
 */
public class SplashScreen extends MasterActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "SplashScreen";
    /**
     * Only used as SPLASH_TIMEOUT - 8450, so the logo is shown for 1550 ms before the user check
     * runs.
     */
    private static final long SPLASH_TIMEOUT = 10000;
    /**
     * Request code that lets onActivityResult tell the Google sign-in result apart from the
     * Facebook result.
     */
    private static final int RC_SIGN_IN = 456;
    /**
     * Public and static, so other classes can read it; reset to false on every splash launch.
     */
    public static boolean userLastKnownLocation = false;
    ArrayList<CityHashModel> cityHashList;
    /**
     * Profile fields shared by both sign-in paths; whichever provider succeeds fills them in
     * before callLoginWebService reads them all.
     */
    private String fbId = "", fbToken = "";
    private String googleId = "", googleToken = "000000";
    /**
     * photoUrl starts as "" so it can still be URL-encoded when a Google account has no photo.
     */
    private String firstName, lastName, email, photoUrl = "";
    private String deviceModel;
    private String deviceName;
    private String deviceOSVersion;

    private ImageView ivSplash;
    private RelativeLayout rlSplash;
    private FrameLayout frameContainer;
    private View vLogin;
    private TextView fbTxt, gmTxt, tvSkip;

    private int width, height;
    private DisplayMetrics displayMetrics;
    private Handler defaultHandler;

    private Intent intent;
    private Snackbar snackbar;

    private ProgressDialog progressDialog;
    private AsyncTaskHelper asyncTaskHelper;
    private CallbackManager callbackManager;
    private GoogleSignInOptions gso;
    private GoogleApiClient mGoogleApiClient;
    private double latitude = 0.0, longitude = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        initializeCityHashModel();
        userLastKnownLocation = false;
        commonFunctions.isLocationAvailable();
        configureGmailSignUp();
        findViews();
        initialize();
        // The flag is false until settingDeviceConfig sets it, so the device info is saved only on
        // the first launch.
        if (!SharedPrefUtils.getBoolean(getApplicationContext(), "firstTimeAppIsOpened")) {
            Log.e(TAG, "onCreate: first time");
            settingDeviceConfig();
        }
        // The latitude is stored as a string; any value other than "0.0" is treated as a known
        // location and used to pick the nearest city.
        if (!SettingPreferences.getLatitude(getApplicationContext()).equalsIgnoreCase("0.0")) {
            Log.e(TAG, "onCreate: lat != 0");
            getNearestCity();
        }

        startAnimation();
    }

    /**
     * The order of the entries matters: getNearestCity seeds its search with the coordinates of
     * index 0 (Mumbai) and then scans indices 1 to 4.
     */
    private void initializeCityHashModel() {
        cityHashList = new ArrayList<>();
        cityHashList.add(new CityHashModel("Mumbai", 19.082687, 72.6003113));
        cityHashList.add(new CityHashModel("Pune", 18.5248902, 73.7225347));
        cityHashList.add(new CityHashModel("Bengaluru", 12.9545163, 77.3500451));
        cityHashList.add(new CityHashModel("Delhi", 28.6472784, 76.8123742));
        cityHashList.add(new CityHashModel("Goa", 15.3497359, 73.4530274));
    }

    /**
     * Finds the nearest city by plain Euclidean distance in degrees, with no earth-curvature
     * correction. Example: stored lat 18.6 and long 73.8 give about 1.907 to Mumbai and about
     * 0.108 to Pune. Pune (index 1) wins and "Pune" is saved as "city".
     */
    private void getNearestCity() {

        int cityInd = 0;
        // Double.parseDouble throws NumberFormatException if the stored strings are not numeric.
        double latt = Double.parseDouble(SettingPreferences.getLatitude(getApplicationContext()));
        double longg = Double.parseDouble(SettingPreferences.getLongitude(getApplicationContext()));

        // Uses the same coordinates as cityHashList entry 0, so the loop below can start at index
        // 1 with cityInd already 0.
        double closestDist = Math.sqrt(Math.abs((19.082687 - latt)) * Math.abs((19.082687 - latt)) + Math.abs(72.6003113 - longg) * Math.abs(72.6003113 - longg));
        Log.e(TAG, "getNearestCity: Initial Closest Distance - " + closestDist);
        double temp;

        // Covers the remaining four entries, 1 to 4, of the five-entry list.
        for (int i = 1; i <= 4; i++) {
            temp = Math.sqrt(Math.abs((cityHashList.get(i).getLatt() - latt)) * Math.abs((cityHashList.get(i).getLatt() - latt)) +
                    Math.abs(cityHashList.get(i).getLongg() - longg) * Math.abs(cityHashList.get(i).getLongg() - longg));
            Log.e(TAG, "????????getNearestCity: temp Closest Distance - " + temp);

            // The comparison is strict, so on a tie the earlier city in the list is kept.
            if (closestDist > temp) {
                Log.e(TAG, " if condition, closest distance found ");
                closestDist = temp;
                cityInd = i;
            }
        }

        Log.e(TAG, "getNearestCity: Final Closest Distance - " + closestDist);
        Log.e(TAG, "getNearestCity: nearest city index - " + cityInd);
        SharedPrefUtils.put(getApplicationContext(), "city", cityHashList.get(cityInd).getCity());

    }

    private void initialize() {
        defaultHandler = new Handler();
        displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
    }

    /**
     * After 1550 ms the screen checks for a stored userId. A returning user goes straight to
     * HomeActivity; otherwise, 300 ms later, the logo shrinks and moves up while the login options
     * slide in.
     */
    private void startAnimation() {
        ivSplash.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        defaultHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // skipClick stores userId "0", so a user who skipped sees the login options again
                // on the next launch; only a real id from the server bypasses them.
                if (SharedPrefUtils.getString(getApplicationContext(), "userId") != null && !SharedPrefUtils.getString(getApplicationContext(), "userId").equalsIgnoreCase("0")) {
                    startActivity(new Intent(SplashScreen.this, HomeActivity.class));
                    finish();
                } else {
                    defaultHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Moves the logo up by a quarter of the screen height and scales it to
                            // 80% to make room for the login view below it.
                            ivSplash.animate().translationY(-height / 4).scaleY(0.8f).scaleX(0.8f);
                            setUpLoginOptions();
                        }
                    }, 300);
                }
            }
        }, SPLASH_TIMEOUT - 8450);
    }

    /**
     * Inflates the login layout into frameContainer before looking up its views, so findViewById
     * can find the inflated text views. progressDialog and rlSplash are created here, and the
     * click handlers, login call and snackbars rely on them.
     */
    private void setUpLoginOptions() {
        vLogin = getLayoutInflater().inflate(R.layout.login_screen, null);
        frameContainer.addView(vLogin);
        vLogin.startAnimation(AnimationUtils.loadAnimation(this, R.anim.move_up));
        fbTxt = (TextView) findViewById(R.id.tv_fb_text);
        fbTxt.setOnClickListener(this);
        gmTxt = (TextView) findViewById(R.id.tv_gm_text);
        gmTxt.setOnClickListener(this);
        tvSkip = (TextView) findViewById(R.id.tv_skip);
        // The skip view is looked up defensively and is only wired when the layout contains it.
        if (tvSkip != null) {
            tvSkip.setOnClickListener(this);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        rlSplash = (RelativeLayout) findViewById(R.id.rl_splash);
    }

    private void findViews() {
        ivSplash = (ImageView) findViewById(R.id.iv_logo_splash);
        frameContainer = (FrameLayout) findViewById(R.id.frame_splash);
    }

    /**
     * Saves the device name, model and OS version through checkIsNull for the login request. It
     * then sets the first-launch flag so this runs once, and makes "Mumbai" the default city.
     */
    private void settingDeviceConfig() {
        deviceModel = Build.MODEL;
        deviceName = Build.DEVICE;
        deviceOSVersion = Build.VERSION.RELEASE;
        SettingPreferences.setDeviceMake(contextActivity, commonFunctions.checkIsNull(deviceName));
        SettingPreferences.setDeviceModel(contextActivity, commonFunctions.checkIsNull(deviceModel));
        SettingPreferences.setDeviceOS(contextActivity, commonFunctions.checkIsNull(deviceOSVersion));
        SharedPrefUtils.put(getApplicationContext(), "firstTimeAppIsOpened", true);
        SharedPrefUtils.put(getApplicationContext(), "city", "Mumbai");
    }

    @Override
    public void onClick(View v) {
        Log.e(TAG, "onClick: ");
        // Facebook and Google sign-in first check the network and show a snackbar without retry
        // when offline; skip needs no network.
        switch (v.getId()) {
            case R.id.tv_fb_text:
                Log.e(TAG, "onClick: fb");
                if (commonFunctions.isNetworkConnected()) {
                    configureFacebookSignUp();
                } else {
                    showSnackBar(rlSplash, "No internet connection, please try again!", Snackbar.LENGTH_LONG, false, 0);
                }
                break;
            case R.id.tv_gm_text:
                Log.e(TAG, "onClick: gm");
                if (commonFunctions.isNetworkConnected()) {
                    signUp();
                } else {
                    showSnackBar(rlSplash, "No internet connection, please try again!", Snackbar.LENGTH_LONG, false, 0);
                }
                break;
            case R.id.tv_skip:
                skipClick();
                break;
        }
    }

    /**
     * Stores a guest session, sessionToken "000000" and userId "0", so HomeActivity can open
     * without a login, then closes the splash.
     */
    private void skipClick() {
        SharedPrefUtils.put(getApplicationContext(), "sessionToken", "000000");
        SharedPrefUtils.put(getApplicationContext(), "userId", "0");
        startActivity(new Intent(SplashScreen.this, HomeActivity.class));
        finish();
    }

    /**
     * Shows the progress dialog before the Google account picker opens; the result comes back in
     * onActivityResult under RC_SIGN_IN.
     */
    private void signUp() {
        progressDialog.show();
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Each tap re-initialises the SDK and creates a new CallbackManager, which onActivityResult
     * uses for non-Google results. logOut clears any earlier Facebook session first, so the login
     * runs again.
     */
    private void configureFacebookSignUp() {
        Log.e(TAG, "configureFacebookSignUp: ");
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email", "user_birthday", "user_location", "user_hometown"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The access token is kept for the login request; the rest of the profile comes
                // from the Graph "me" request below.
                fbToken = loginResult.getAccessToken().getToken();
                Log.e(TAG, "onSuccess: facebook login....");
                GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.e(TAG, "onCompleted: " + object);
                        try {
                            // getString throws JSONException for any missing field, for example
                            // email when that permission was declined; the catch then only prints
                            // it and no login request is sent.
                            fbId = object.getString("id");
                            email = object.getString("email");
                            firstName = object.getString("first_name");
                            lastName = object.getString("last_name");
                            photoUrl = object.getJSONObject("picture").getJSONObject("data").getString("url");
                            // Clears the Google identity so the server receives only Facebook
                            // credentials for this login.
                            googleId = "";
                            googleToken = "000000";
                            callLoginWebService();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Limits the Graph response to these fields; picture.type(large) gives the nested
                // picture.data.url read above.
                parameters.putString("fields", "id,first_name,last_name,gender,birthday,email,location,hometown,picture.type(large)");
                graphRequest.setParameters(parameters);
                graphRequest.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "onCancel: cancel.....");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "onError: error ocurred....");
                Log.d(TAG, " FacebookException onError " + error.toString());
                // On an authorization error, any current Facebook token is dropped so the next
                // attempt starts logged out.
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
            }
        });

    }

    /**
     * Builds a form-encoded string where every value is URL-encoded as UTF-8. AsyncTaskHelper then
     * sends it to NetworkUrl.login and hands the reply to getLoginResponse. The Retry action in
     * showSnackBar calls this again with the same fields.
     */
    private void callLoginWebService() {
        try {
            // The Google path has already shown the dialog in signUp, so it is only shown here
            // when not yet visible, as on the Facebook path.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            String params = "os=" + URLEncoder.encode(SettingPreferences.getDeviceOS(getApplicationContext()), "UTF-8") +
                    "&make=" + URLEncoder.encode(SettingPreferences.getDeviceMake(getApplicationContext()), "UTF-8") +
                    "&model=" + URLEncoder.encode(SettingPreferences.getDeviceModel(getApplicationContext()), "UTF-8") +
                    "&email=" + URLEncoder.encode(email, "UTF-8") +
                    "&firstName=" + URLEncoder.encode(firstName, "UTF-8") +
                    "&lastName=" + URLEncoder.encode(lastName, "UTF-8") +
                    "&photoUrl=" + URLEncoder.encode(photoUrl, "UTF-8") +
                    "&fbId=" + URLEncoder.encode(fbId, "UTF-8") +
                    "&fbToken=" + URLEncoder.encode(fbToken, "UTF-8") +
                    "&googleId=" + URLEncoder.encode(googleId, "UTF-8") +
                    "&googleToken=" + URLEncoder.encode(googleToken, "UTF-8");

            asyncTaskHelper = new AsyncTaskHelper(getApplicationContext(), NetworkUrl.login, params, getLoginResponse());
            asyncTaskHelper.execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * A reply equal to the R.string.Error text is treated as a network failure and gets an
     * indefinite snackbar with Retry (webServ 1). A "Success" status stores the first element of
     * the "response" array, including userId, which lets startAnimation skip the login screen on
     * later launches.
     */
    private OnTaskComplete getLoginResponse() {
        return new OnTaskComplete() {
            @Override
            public void getResponse(String response) {
                try {
                    // Dismissal is wrapped so a failure to dismiss the dialog cannot stop the
                    // response handling.
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                if (response.equalsIgnoreCase(contextActivity.getString(R.string.Error))) {
                    Log.e(TAG, "getResponse: " + response);
                    showSnackBar(rlSplash, "No internet connection,please try again!", Snackbar.LENGTH_INDEFINITE, true, 1);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                            Log.e(TAG, "getResponse:  success " + jsonObject);
                            JSONObject obj = jsonObject.getJSONArray("response").getJSONObject(0);

                            SharedPrefUtils.put(getApplicationContext(), "email", obj.getString("email"));
                            SharedPrefUtils.put(getApplicationContext(), "userId", obj.getString("userId"));

                            SharedPrefUtils.put(getApplicationContext(), "firstName", obj.getString("firstName"));
                            SharedPrefUtils.put(getApplicationContext(), "lastName", obj.getString("lastName"));
                            SharedPrefUtils.put(getApplicationContext(), "sessionToken", obj.getString("sessionToken"));
                            SharedPrefUtils.put(getApplicationContext(), "photoUrl", obj.getString("photoUrl"));

                            startActivity(new Intent(SplashScreen.this, HomeActivity.class));
                            finish();

                        } else if (jsonObject.getString("status").equalsIgnoreCase("Error")) {
                            Log.e(TAG, "getResponse: error " + jsonObject);
                            showSnackBar(rlSplash, jsonObject.getString("message"), Snackbar.LENGTH_LONG, false, 0);
                        } else {
                            showSnackBar(rlSplash, jsonObject.getString("message"), Snackbar.LENGTH_LONG, false, 0);
                            Log.e(TAG, "getResponse: failure ");
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        };
    }

    /**
     * Must run before signUp uses mGoogleApiClient. enableAutoManage ties the client's connection
     * to this activity's lifecycle and sends connection failures to onConnectionFailed.
     */
    private void configureGmailSignUp() {
        Log.e(TAG, "configureGmailSignUp: ----------");
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            Log.e(TAG, "onActivityResult: logged with facebook");
        }
    }

    /**
     * Signs out of the Google client first so the next tap offers the account picker again; the
     * account already in result stays usable. On failure it only hides the dialog.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.e(TAG, "handleSignInResult:" + result.isSuccess() +
                " / " + result.getStatus().getStatusCode() +
                " / " + result.getStatus().getStatusMessage() +
                " / " + result.getStatus().describeContents());
        signOutGoogle();
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                Log.e(TAG, "handleSignInResult: " + acct.getId() + " / " + acct.getEmail() + " / " + acct.getDisplayName());
                googleId = acct.getId();
                String displayName = commonFunctions.checkIsNull(acct.getDisplayName());
                // Splits the display name at its first space. "First Middle Last" gives firstName
                // "First" and lastName "Middle Last"; a name without a space gives lastName "".
                int space = displayName.indexOf(" ");
                if (space < 0) {
                    firstName = displayName;
                    lastName = "";
                } else {
                    firstName = displayName.substring(0, space);
                    lastName = displayName.substring(space + 1, displayName.length());
                }
                email = acct.getEmail();
                // With no Google photo, photoUrl keeps its earlier value, "" unless an earlier
                // sign-in set it.
                if (acct.getPhotoUrl() != null) {
                    photoUrl = acct.getPhotoUrl().toString();
                }
                // Both sign-in paths send googleToken "000000"; the server gets the Google
                // identity from googleId.
                googleToken = "000000";
                Log.e(TAG, "handleSignInResult:  $" + firstName + "$" + lastName + "$" + photoUrl);
                callLoginWebService();
            }
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Log.e(TAG, "handleSignInResult: false-----");
        }
    }

    private void signOutGoogle() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        Log.e(TAG, "onResult: " + status.toString() + status.getStatusMessage() + status.getStatus());
                    }
                });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "onConnectionFailed: connection failed......." + connectionResult.toString());
    }

    /**
     * hasButton adds a red Retry action. Its switch handles only webServ 1, which resends the
     * login request; any other code makes Retry do nothing.
     */
    private void showSnackBar(ViewGroup viewGroup, String message, int time, boolean hasButton, final int webServ) {
        snackbar = Snackbar.make(viewGroup, message, time);
        if (hasButton) {
            snackbar.setAction("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (webServ) {

                        case 1:
                            callLoginWebService();
                            Log.d(TAG, "onClick: calling Login web service");
                            break;
                    }
                }
            });
            snackbar.setActionTextColor(Color.RED);
        }
        snackbar.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels a pending login request when the screen stops; asyncTaskHelper is null until a
        // login has been started.
        if (asyncTaskHelper != null) {
            asyncTaskHelper.cancel(true);
        }
    }
}
