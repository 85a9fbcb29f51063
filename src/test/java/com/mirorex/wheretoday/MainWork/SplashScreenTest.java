/*
 * Robolectric tests of what the splash screen saves on start and where Skip leads. Each test
 * starts the app with AppTestSupport. The location test first grants location permissions and sets
 * a last known network location, so the city the splash picks can be checked. tearDown lets
 * requests still under way finish, so none runs into the next test.
 */
package com.mirorex.wheretoday.MainWork;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.SettingPreferences;
import com.mirorex.wheretoday.Utils.SharedPrefUtils;
import com.mirorex.wheretoday.newActivitiesV2.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.mirorex.wheretoday.AppTestSupport.finishRequests;
import static com.mirorex.wheretoday.AppTestSupport.itemCount;
import static com.mirorex.wheretoday.AppTestSupport.layOut;
import static com.mirorex.wheretoday.AppTestSupport.skipToHome;
import static com.mirorex.wheretoday.AppTestSupport.startSplash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        finishRequests();
    }

    @Test
    public void firstRunSavesDeviceDetailsAndMumbai() {
        SplashScreen splash = startSplash();

        // On a first run with no location, the splash records the first-open flag, the default
        // city Mumbai, and a non-empty device model and OS.
        assertTrue(SharedPrefUtils.getBoolean(context, "firstTimeAppIsOpened"));
        assertEquals("Mumbai", SharedPrefUtils.getString(context, "city"));
        assertFalse(SettingPreferences.getDeviceModel(context).isEmpty());
        assertFalse(SettingPreferences.getDeviceOS(context).isEmpty());
        assertNotNull("login choices", splash.findViewById(R.id.tv_fb_text));
    }

    @Test
    public void knownLocationPicksNearestCity() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before a network fix at latitude 18.52, longitude
        // 73.85 is set, so the splash can read a last known location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location pune = new Location(LocationManager.NETWORK_PROVIDER);
        pune.setLatitude(18.52);
        pune.setLongitude(73.85);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, pune);

        startSplash();

        // The latitude is saved as the string "18.52", and the city saved for that point is Pune
        // instead of the Mumbai default.
        assertEquals("18.52", SettingPreferences.getLatitude(context));
        assertEquals("Pune", SharedPrefUtils.getString(context, "city"));
    }

    @Test
    public void skipOpensHomeWithCategoriesAndCity() {
        HomeActivity home = skipToHome();
        layOut(home);

        // Skipping sign-in saves the guest userId "0".
        assertEquals("0", SharedPrefUtils.getString(context, "userId"));
        // 14 category tiles, counted from the adapter after skipToHome has waited for home's
        // requests. Counting the adapter also includes tiles that have not been laid out.
        assertEquals(14, itemCount(home, R.id.recycler_view_category));
        assertEquals("Mumbai", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // A navigation icon on the toolbar shows that the drawer toggle is in place.
        assertNotNull("drawer toggle", toolbar.getNavigationIcon());
    }
}
