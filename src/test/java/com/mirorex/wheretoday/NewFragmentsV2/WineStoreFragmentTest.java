/*
 * Robolectric tests open the wine store list from drawer row 1 of the home screen. They check its
 * rows, its dial, number choice and map actions, paging past the first 100 stores, pull to
 * refresh, an error with try again, and loads interrupted when the user leaves the app.
 * openWineStores waits for the first page of 100 items and lays the screen out, and row, scrollTo
 * and text then read bound rows by adapter position. pullToRefresh calls the layout's refresh
 * listener directly. The server's fail switch drives the failing paths.
 */
package com.mirorex.wheretoday.NewFragmentsV2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.SettingPreferences;
import com.mirorex.wheretoday.newActivitiesV2.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import static com.mirorex.wheretoday.AppTestSupport.finishRequests;
import static com.mirorex.wheretoday.AppTestSupport.itemCount;
import static com.mirorex.wheretoday.AppTestSupport.layOut;
import static com.mirorex.wheretoday.AppTestSupport.layOutOnly;
import static com.mirorex.wheretoday.AppTestSupport.openDrawerRow;
import static com.mirorex.wheretoday.AppTestSupport.server;
import static com.mirorex.wheretoday.AppTestSupport.skipToHome;
import static com.mirorex.wheretoday.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone-sized screen (360 x 640 dp at xxhdpi, the 1080 x 1920 pixels of layOut): eight rows show, as on a phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WineStoreFragmentTest {

    /**
     * The application context, used here for string resources and for the saved location in
     * SettingPreferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        finishRequests();
    }

    @Test
    public void drawerOpensStoresNearestTheCentreAndPagesOn() {
        HomeActivity home = openWineStores();

        assertEquals("Wine store locator", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        View first = row(home, 0);
        assertEquals("New Sagar Wine Shop", text(first, R.id.tv_shop_name));
        assertEquals("Shop 40, Lake Road, Chembur.", text(first, R.id.tv_locality));
        // With no start time shown, the "to" separator is hidden and the end time reads "Open
        // till"; the second row has both times and shows the separator.
        assertEquals(View.GONE, first.findViewById(R.id.tv_to).getVisibility());
        assertEquals("Open till 1:00 AM", text(first, R.id.end_time));
        assertEquals("3.0 Km.", text(first, R.id.tv_dist));
        View second = row(home, 1);
        assertEquals("11:00 AM", text(second, R.id.start_time));
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_to).getVisibility());
        assertEquals("11:30 PM", text(second, R.id.end_time));

        // Position 95 lies past row 90 of the first 100; the next page adds 4 stores, for 104 in
        // all.
        scrollTo(home, 95); // a fling past row 90
        waitFor("second page", () -> itemCount(home, R.id.rv_wine_store) == 104);
    }

    @Test
    public void phoneDialsOrOffersBothNumbersAndDistanceOpensMap() {
        HomeActivity home = openWineStores();

        row(home, 0).findViewById(R.id.iv_green_phone).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+91 22 2039 9269", dial.getData().toString());

        row(home, 0).findViewById(R.id.rl_distance).performClick();
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("http://maps.google.com/maps?q=loc:19.057,72.8981 (New Sagar Wine Shop)", map.getData().toString());

        // Row 30 is scrolled to the top so that it is bound. Its phone has two numbers, so the tap
        // offers them in a dialog instead of dialling, and item 1 dials the second number.
        scrollTo(home, 30);
        row(home, 30).findViewById(R.id.iv_green_phone).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"+91 22 2016 7136", "+91 98016 01552"}, shadowOf(choice).getItems());
        shadowOf(choice).clickOnItem(1);
        assertEquals("tel:+91 98016 01552", shadowOf(home).getNextStartedActivity().getData().toString());
    }

    @Test
    public void pullToRefreshReloadsFromSavedLocationAndKeepsListWhenItFails() {
        HomeActivity home = openWineStores();
        SwipeRefreshLayout refresh = home.findViewById(R.id.srl_wine_store);

        // A new saved location is set before the refresh; the reload uses it, so the nearest store
        // becomes Janata Wines at 0.0 km.
        SettingPreferences.setLatitude(context, "19.0604");
        SettingPreferences.setLongitude(context, "72.8462");
        pullToRefresh(home, refresh);
        assertEquals("Janata Wines", text(row(home, 0), R.id.tv_shop_name));
        assertEquals("0.0 Km.", text(row(home, 0), R.id.tv_dist));

        // A refresh that fails keeps the 100 rows from the last load and shows no error view.
        server().fail(true);
        pullToRefresh(home, refresh);
        assertEquals(100, itemCount(home, R.id.rv_wine_store));
        assertEquals("Janata Wines", text(row(home, 0), R.id.tv_shop_name));
        assertEquals(View.GONE, home.findViewById(R.id.error_view).getVisibility());
    }

    @Test
    public void networkFailureShowsErrorAndTryAgainReloads() {
        // Failure is on before the home screen opens, so the first load of the list fails.
        server().fail(true);
        HomeActivity home = skipToHome();
        openDrawerRow(home, 1);
        waitFor("error view", () -> home.findViewById(R.id.error_view) != null
                && home.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        // The error view is kept here so it can be checked as hidden after the retry.
        View error = home.findViewById(R.id.error_view);
        assertEquals(context.getString(R.string.internet_not_available), ((TextView) home.findViewById(R.id.tv_error_msg)).getText().toString());

        server().fail(false);
        home.findViewById(R.id.bt_try_again).performClick();
        waitFor("wine stores", () -> itemCount(home, R.id.rv_wine_store) == 100);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.srl_wine_store).getVisibility());
    }

    /** The user leaves the app while the first page, then while a later page loads, and comes back. */
    @Test
    public void leavingWhileAPageLoadsLoadsItOnReturn() {
        HomeActivity home = skipToHome();
        ActivityController<?> app = ReflectionHelpers.getField(shadowOf(home), "controller");
        openDrawerRow(home, 1);
        // The activity is paused and stopped right after the drawer opens the list, so the first
        // page's reply arrives while it is stopped; on return all 100 rows must still show.
        app.pause().stop();
        finishRequests();
        app.restart().resume();
        waitFor("first page", () -> itemCount(home, R.id.rv_wine_store) == 100);
        layOut(home);

        ((LinearLayoutManager) ((RecyclerView) home.findViewById(R.id.rv_wine_store)).getLayoutManager()).scrollToPositionWithOffset(90, 0);
        layOutOnly(home);
        app.pause().stop();
        finishRequests();
        app.restart().resume();
        waitFor("second page", () -> itemCount(home, R.id.rv_wine_store) == 104);
        // The paging spinner must be hidden once the page delivered during the stop is shown.
        assertEquals(View.GONE, home.findViewById(R.id.pb_paging).getVisibility());
    }

    private HomeActivity openWineStores() {
        HomeActivity home = skipToHome();
        openDrawerRow(home, 1);
        waitFor("wine stores", () -> home.findViewById(R.id.rv_wine_store) != null
                && itemCount(home, R.id.rv_wine_store) == 100);
        layOut(home);
        return home;
    }

    private static View row(HomeActivity home, int position) {
        RecyclerView list = home.findViewById(R.id.rv_wine_store);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A row that is not bound fails here with its position in the message, not with a null
        // pointer below.
        assertTrue("row " + position + " bound", holder != null);
        return holder.itemView;
    }

    private static void scrollTo(HomeActivity home, int position) {
        RecyclerView list = home.findViewById(R.id.rv_wine_store);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        layOut(home);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The pull gesture ends in the layout's refresh listener, with the spinner showing. */
    private static void pullToRefresh(HomeActivity home, SwipeRefreshLayout refresh) {
        try {
            // SwipeRefreshLayout keeps its refresh listener in the private field mListener and
            // offers no getter, so reflection reaches it.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // The spinner is turned on first, as a real pull would do. The wait below then ends
            // only when the list's code turns it off again with 100 rows present.
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A reflection failure is rethrown as an AssertionError, which fails the test.
            throw new AssertionError(e);
        }
        waitFor("refreshed list", () -> !refresh.isRefreshing() && itemCount(home, R.id.rv_wine_store) == 100);
        layOut(home);
    }
}
