/*
 * Drives the home screen under Robolectric against a local listings server reached through
 * AppTestSupport helpers: the daily ad banner and its tap count, retries after dropped
 * connections, the rate-the-app prompt, and each row of the side drawer for a guest. Each test
 * enters through skipToHome and then launches further HomeActivity instances with startHome.
 * Values kept through SharedPrefUtils (the last ad date, the start counter, hasRated) therefore
 * carry from one launch to the next within a test, and the tests set them directly to jump to the
 * case they need. Pending requests are finished after each launch and again after every test.
 */
package com.mirorex.wheretoday.newActivitiesV2;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirorex.wheretoday.NewFragmentsV2.AboutUsFragment;
import com.mirorex.wheretoday.NewFragmentsV2.CategoryFragment;
import com.mirorex.wheretoday.NewFragmentsV2.WineStoreFragment;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.SharedPrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import listings.ListingsServer;

import static com.mirorex.wheretoday.AppTestSupport.finishRequests;
import static com.mirorex.wheretoday.AppTestSupport.layOut;
import static com.mirorex.wheretoday.AppTestSupport.openDrawerRow;
import static com.mirorex.wheretoday.AppTestSupport.server;
import static com.mirorex.wheretoday.AppTestSupport.skipToHome;
import static com.mirorex.wheretoday.AppTestSupport.startNext;
import static com.mirorex.wheretoday.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Application context used to read and write the same preference keys the activity works with.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after every test, the same step startHome takes after each launch.
        finishRequests();
    }

    @Test
    public void dailyAdShowsOnFirstStartOfDayOnly() {
        ListingsServer server = server();
        // Baseline tap count for ad 201, read before anything is clicked; the last check expects
        // exactly one more than this.
        int taps = server.taps("201");
        HomeActivity home = skipToHome();
        waitFor("ad image", () -> adLoaded(home));
        // Closing the ad hides its frame at once.
        home.findViewById(R.id.ll_ads_close).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.framelayout_ads).getVisibility());

        // A second launch on the same day keeps the ad hidden without any close tap.
        HomeActivity sameDay = startHome();
        assertEquals(View.GONE, sameDay.findViewById(R.id.framelayout_ads).getVisibility());

        // Moving the stored last date back to a past day makes the next launch count as a new
        // day's first start, so the ad shows again.
        SharedPrefUtils.put(context, "lastDate", "20000101");
        HomeActivity nextDay = startHome();
        waitFor("ad image", () -> adLoaded(nextDay));
        // Tapping the ad opens its page in WebViewActivity, hides the banner and reports the click
        // to the server.
        nextDay.findViewById(R.id.iv_ads).performClick();
        WebViewActivity web = startNext(nextDay, WebViewActivity.class);
        assertEquals("http://www.listings.example/app/pages/offer-mumbai.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(View.GONE, nextDay.findViewById(R.id.framelayout_ads).getVisibility());
        // The click report reaches the server asynchronously, hence waitFor rather than a plain
        // assert.
        waitFor("clickAds.php 201", () -> server.taps("201") == taps + 1);
    }

    @Test
    public void aDroppedConnectionIsTriedAgainUntilTheRepliesCome() {
        // The server is told to drop three connections first; the ad still loading and the
        // featured block being visible after layOut show the app asked again until replies came.
        server().drop(3);
        HomeActivity home = skipToHome();
        waitFor("ad image", () -> adLoaded(home));
        layOut(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_featured).getVisibility());
    }

    @Test
    public void ratePromptOnEveryFifteenthStartUntilAnswered() {
        skipToHome();
        // Counter set to 13 after the first start; the assertion messages count the next two
        // launches as the 14th and the 15th.
        SharedPrefUtils.put(context, "counter", 13);
        // Newest dialog before the launches; assertSame against it shows that no new alert was
        // built.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        startHome();
        assertSame("no prompt on the 14th start", before, ShadowAlertDialog.getLatestAlertDialog());

        startHome();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("prompt on the 15th start", prompt != before && prompt.isShowing());
        // Neutral answer: the prompt goes away but hasRated stays false, so a later multiple of
        // fifteen prompts again.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(SharedPrefUtils.getBoolean(context, "hasRated"));

        // Counter 29 makes the next launch the 30th start.
        SharedPrefUtils.put(context, "counter", 29);
        HomeActivity home = startHome();
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("prompt again on the 30th start", prompt.isShowing());
        // Positive answer sets hasRated and opens the store page for this package.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(SharedPrefUtils.getBoolean(context, "hasRated"));
        assertEquals("market://details?id=com.mirorex.wheretoday", shadowOf(home).getNextStartedActivity().getDataString());

        // With hasRated set, the 45th start shows no new alert even though 45 is a multiple of
        // fifteen.
        SharedPrefUtils.put(context, "counter", 44);
        startHome();
        assertSame("no prompt once rated", prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void drawerRowsAsGuest() throws Exception {
        HomeActivity home = skipToHome();
        home.findViewById(R.id.ll_ads_close).performClick();

        // Row 1 puts WineStoreFragment in the content frame, retitles the toolbar and hides the
        // city label; back restores the state assertHome checks.
        openDrawerRow(home, 1);
        assertTrue(shown(home) instanceof WineStoreFragment);
        assertEquals("Wine store locator", title(home));
        assertEquals(View.GONE, home.findViewById(R.id.tv_city).getVisibility());
        home.onBackPressed();
        assertHome(home);

        // With the target app not installed, row 2 opens its store listing.
        openDrawerRow(home, 2);
        assertEquals("https://play.google.com/store/apps/details?id=com.qwikdryver&hl=en",
                shadowOf(home).getNextStartedActivity().getDataString());
        // Registering a launcher activity for that package in the shadow package manager makes the
        // same row start the app itself.
        ComponentName zuver = new ComponentName("com.qwikdryver", "com.qwikdryver.MainActivity");
        ShadowPackageManager packages = shadowOf(home.getPackageManager());
        packages.addActivityIfNotPresent(zuver);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(zuver, launcher);
        openDrawerRow(home, 2);
        assertEquals(zuver, shadowOf(home).getNextStartedActivity().getComponent());

        // Row 3 needs a signed-in user: a guest gets this alert and the content stays on
        // CategoryFragment.
        openDrawerRow(home, 3);
        android.support.v7.app.AlertDialog alert = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("To Use this feature, please login via facebook or Google",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.dismiss();
        assertTrue(shown(home) instanceof CategoryFragment);

        // Row 4 wraps an ACTION_SEND intent in a chooser; the text to share sits in the inner
        // intent.
        openDrawerRow(home, 4);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Where Today App"));

        // Row 5 does what the rate prompt's positive answer does.
        openDrawerRow(home, 5);
        assertTrue(SharedPrefUtils.getBoolean(context, "hasRated"));
        assertEquals("market://details?id=com.mirorex.wheretoday", shadowOf(home).getNextStartedActivity().getDataString());

        openDrawerRow(home, 6);
        assertTrue(shown(home) instanceof AboutUsFragment);
        assertEquals("About Us", title(home));
        home.onBackPressed();
        assertHome(home);
    }

    private static HomeActivity startHome() {
        // setup() takes a new activity through create, start, resume and visible; the requests it
        // started are then finished.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        finishRequests();
        return home;
    }

    /** Picasso hands its picture over after a 200 ms batch delay on the simulated clock: move it on. */
    private static boolean adLoaded(HomeActivity home) {
        // Each call moves the main looper 100 ms, so repeated polls from waitFor get past the
        // batch delay after at least two calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Drawable ad = ((ImageView) home.findViewById(R.id.iv_ads)).getDrawable();
        // Loaded means the frame is visible and holds a bitmap 96 px wide; any other drawable or
        // width counts as not yet loaded.
        return home.findViewById(R.id.framelayout_ads).getVisibility() == View.VISIBLE
                && ad instanceof BitmapDrawable && ((BitmapDrawable) ad).getBitmap().getWidth() == 96;
    }

    private static Object shown(HomeActivity home) {
        // Fragment currently in frame_container, the slot the drawer rows replace.
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static String title(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private static void assertHome(HomeActivity home) {
        // State the home screen returns to after back: category grid, home title and the city
        // label shown.
        assertTrue(shown(home) instanceof CategoryFragment);
        assertEquals("WhereToday?", title(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_city).getVisibility());
    }
}
