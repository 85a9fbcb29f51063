/*
 * Drives venue lists under Robolectric: a home tile opens VenueActivity, whose rows page in 30 at
 * a time, reload on a pull, show an error or empty view, and offer favourite, call, map, share and
 * menu actions. The filter opens VenueSearchActivity, whose search starts
 * VenueSearchResultActivity, and the tests check that those result rows behave the same. Each test
 * picks a last known location or none, enters as guest or signed in through AppTestSupport, and
 * switches the test server's fail, error and hold modes to reach each path. Private helpers stand
 * in for a finger (flings, pulls, taps on rows scrolled into place) and advance the simulated
 * main-looper clock so images and animations can finish.
 */
package com.mirorex.wheretoday.newActivitiesV2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirorex.wheretoday.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;

import static com.mirorex.wheretoday.AppTestSupport.finishRequests;
import static com.mirorex.wheretoday.AppTestSupport.itemCount;
import static com.mirorex.wheretoday.AppTestSupport.layOut;
import static com.mirorex.wheretoday.AppTestSupport.openTile;
import static com.mirorex.wheretoday.AppTestSupport.server;
import static com.mirorex.wheretoday.AppTestSupport.signInToHome;
import static com.mirorex.wheretoday.AppTestSupport.skipToHome;
import static com.mirorex.wheretoday.AppTestSupport.startNext;
import static com.mirorex.wheretoday.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Venues of a home tile (VenueActivity, VenueAdapter rows, MenuActivity) and the venue search. */
@RunWith(RobolectricTestRunner.class)
public class VenueActivityTest {

    /**
     * Base of the menu image addresses that the venue screens pass to MenuActivity.
     */
    private static final String MENUS = "http://www.venues.example/app/images/mumbai/venues/menus/";

    @After
    public void tearDown() {
        finishRequests();
    }

    @Test
    public void tileListsCityVenuesPagesBy30AndRefreshes() throws Exception {
        // This location gives the rows their distances and the search form its city, Mumbai.
        locateAt(19.076, 72.8777);
        VenueActivity venues = openVenues(skipToHome(), "Quarter Servers");

        assertEquals("Quarter Servers", text(venues, R.id.tv_venue_title));
        // A full first page holds 30 rows.
        assertEquals(30, itemCount(venues, R.id.rv_venue));
        View first = row(venues, 0);
        assertEquals("Lime & Soda", text(first, R.id.tv_venue_name));
        // Distance is measured from the location set above; without a location the row hides it.
        assertEquals("3.3 km", text(first, R.id.tv_dist));
        assertEquals("70, Lake Road, Opp. the Park, Chembur.", text(first, R.id.tv_address));
        assertEquals("Cuisines: American, Burgers", text(first, R.id.tv_cuisines));
        ImageView image = first.findViewById(R.id.iv_venue);
        waitFor("venue image", () -> loaded(image));

        RecyclerView list = venues.findViewById(R.id.rv_venue);
        // With requests failing, flinging to the end asks for the second page and that request
        // fails.
        server().fail(true);
        flingToFailedPage(venues);
        server().fail(false);
        // Scrolling back a little makes the list ask again; with the server answering, the 5 rows
        // of page two arrive, 35 in all.
        list.scrollBy(0, -60);
        waitFor("second page", () -> itemCount(venues, R.id.rv_venue) == 35);

        // A refresh starts over from the first page, so the list drops back to 30.
        pullToRefresh(venues);
        waitFor("first page again", () -> itemCount(venues, R.id.rv_venue) == 30);
    }

    @Test
    public void networkFailureOffersTryAgainAndFailedRefreshKeepsRows() throws Exception {
        HomeActivity home = skipToHome();
        // Failing from the start, the first load shows the error view with the no-internet text
        // instead of rows.
        server().fail(true);
        VenueActivity venues = openVenues(home, "Sheesha Lounges");
        assertEquals(View.VISIBLE, venues.findViewById(R.id.error_view).getVisibility());
        assertEquals(venues.getString(R.string.internet_not_available), text(venues, R.id.tv_error_msg));

        server().fail(false);
        // Try again repeats the load; 5 rows come and the error view hides.
        venues.findViewById(R.id.bt_try_again).performClick();
        waitFor("venues after Try again", () -> itemCount(venues, R.id.rv_venue) == 5);
        assertEquals(View.GONE, venues.findViewById(R.id.error_view).getVisibility());

        // A failed refresh behaves differently: once the spinner stops, the 5 rows already shown
        // stay and the error view stays hidden.
        server().fail(true);
        SwipeRefreshLayout refresh = pullToRefresh(venues);
        waitFor("failed refresh", () -> !refresh.isRefreshing());
        assertEquals(5, itemCount(venues, R.id.rv_venue));
        assertEquals(View.GONE, venues.findViewById(R.id.error_view).getVisibility());

        // a guest (no location: no distance) gets the login alert from the heart
        View first = row(venues, 0);
        assertEquals(View.GONE, first.findViewById(R.id.rl_distance).getVisibility());
        first.findViewById(R.id.iv_favourite).performClick();
        android.support.v7.app.AlertDialog alert = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().contains("login"));
    }

    @Test
    public void dryDayBannerAndNoResultsMessage() {
        // A location in Goa plus a dry day for today in Goa; the list shows the banner with the
        // server's message above its 2 rows.
        locateAt(15.4909, 73.8278);
        server().addDryDay(LocalDate.now().toString(), "Goa", "No alcohol in Goa today.");
        HomeActivity home = skipToHome();

        VenueActivity lounges = openVenues(home, "Sheesha Lounges");
        assertEquals(2, itemCount(lounges, R.id.rv_venue));
        assertEquals(View.VISIBLE, lounges.findViewById(R.id.rl_dry_day).getVisibility());
        assertEquals("No alcohol in Goa today.", text(lounges, R.id.tv_dry_day));

        // A tile with no venues shows the no-response view instead of rows.
        VenueActivity none = openVenues(home, "Newly Opened");
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_response_view).getVisibility());
        assertTrue(text(none, R.id.tv_no_response).startsWith("Darn.."));
    }

    @Test
    public void rowFavouriteCallMapMenuAndShare() throws Exception {
        locateAt(19.076, 72.8777);
        // Signed in, so the heart sends a favourite request instead of showing the login alert.
        VenueActivity venues = openVenues(signInToHome("venue-rows@example.com", "Venue Rows"), "Sheesha Lounges");

        View red = row(venues, 0);
        assertEquals("Red Lantern Lounge", text(red, R.id.tv_venue_name));
        // The heart changes at once, before any reply; finishing requests and reloading shows that
        // the server kept the change.
        red.findViewById(R.id.iv_favourite).performClick();
        assertEquals(R.drawable.btn_favorite_filled, heart(red));
        finishRequests();
        pullToRefresh(venues);
        waitFor("favourite after reload", () -> itemCount(venues, R.id.rv_venue) == 5 && heart(row(venues, 0)) == R.drawable.btn_favorite_filled);
        red = row(venues, 0);
        red.findViewById(R.id.iv_favourite).performClick();
        // Tapping again clears the heart, and the reload confirms the removal.
        assertEquals(R.drawable.btn_favorite_empty, heart(red));
        finishRequests();
        pullToRefresh(venues);
        waitFor("unfavourite after reload", () -> itemCount(venues, R.id.rv_venue) == 5 && heart(row(venues, 0)) == R.drawable.btn_favorite_empty);
        // In error mode the server answers Error: the heart first fills, then goes back to empty
        // once that reply is read.
        server().answerError(true);
        red = row(venues, 0);
        red.findViewById(R.id.iv_favourite).performClick();
        assertEquals(R.drawable.btn_favorite_filled, heart(red));
        waitFor("heart reverted on Error", () -> heart(row(venues, 0)) == R.drawable.btn_favorite_empty);
        server().answerError(false);
        // a reply that comes after a refresh emptied the list is the tapped venue's
        server().hold(true);
        row(venues, 1).findViewById(R.id.iv_favourite).performClick();
        pullToRefresh(venues);
        server().hold(false);
        // The held reply is released only after the refresh has begun, yet row 1 comes back filled
        // after the reload.
        waitFor("favourite after slow reload", () -> itemCount(venues, R.id.rv_venue) == 5 && heart(row(venues, 1)) == R.drawable.btn_favorite_filled);

        // two numbers: a choice; one number: dialled at once
        row(venues, 0).findViewById(R.id.iv_green_phone).performClick();
        // Row 0 has two numbers, offered as list items; choosing item 1 dials the second.
        AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("+91 22 4010 9190", "+91 22 6010 2710"), Arrays.asList(shadowOf(numbers).getItems()));
        shadowOf(numbers).clickOnItem(1);
        assertStarted(venues, Intent.ACTION_DIAL, "tel:+91 22 6010 2710");
        // Row 2 has no menu images, so its View menu link is hidden.
        assertEquals(View.GONE, row(venues, 2).findViewById(R.id.tv_view_menu).getVisibility());
        View harbour = row(venues, 1);
        assertEquals("Harbour Lights", text(harbour, R.id.tv_venue_name));
        // Harbour Lights has a single number, so the phone icon dials it with no dialog.
        harbour.findViewById(R.id.iv_green_phone).performClick();
        assertStarted(venues, Intent.ACTION_DIAL, "tel:+91 22 4025 7975");
        // The distance block opens a maps view at the venue's coordinates, labelled with its name.
        harbour.findViewById(R.id.rl_distance).performClick();
        assertStarted(venues, Intent.ACTION_VIEW, "http://maps.google.com/maps?q=loc:19.0502,72.8995 (Harbour Lights)");
        // Share goes through a chooser; the inner intent's text names the venue and its address.
        harbour.findViewById(R.id.iv_venue_share).performClick();
        Intent chooser = shadowOf(venues).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey! Checkout Harbour Lights@ 76, Linking Road"));

        // View menu passes the menu image addresses as a string list extra; the pager shows one
        // page per image.
        harbour.findViewById(R.id.tv_view_menu).performClick();
        MenuActivity menu = startNext(venues, MenuActivity.class);
        assertEquals(Arrays.asList(MENUS + "v25-menu-1.png", MENUS + "v25-menu-2.png"),
                menu.getIntent().getStringArrayListExtra("menuImages"));
        assertMenuShows(menu, 2);
    }

    @Test
    public void filterSearchesCityLocalityAndNameAndResultsWorkTheSame() throws Exception {
        locateAt(19.076, 72.8777);
        VenueActivity venues = openVenues(skipToHome(), "Sheesha Lounges");
        // The filter opens the form with the city already filled from the location.
        venues.findViewById(R.id.iv_filter).performClick();
        VenueSearchActivity form = startNext(venues, VenueSearchActivity.class);
        assertEquals("Mumbai", text(form, R.id.et_current_city));

        // Tapping the city field opens a list of 5 cities, of which position 4 is Goa.
        form.findViewById(R.id.et_current_city).performClick();
        layOut(form);
        RecyclerView cities = form.findViewById(R.id.rv_city_list);
        assertEquals(5, cities.getAdapter().getItemCount());
        cities.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("Goa", text(form, R.id.et_current_city));
        // The locality field opens its list; typing into et_loc narrows it to the one match.
        form.findViewById(R.id.et_current_loc).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.rl_locality_list).getVisibility());
        ((TextView) form.findViewById(R.id.et_loc)).setText("anj");
        layOut(form);
        RecyclerView localities = form.findViewById(R.id.rv_locality_list);
        assertEquals(1, localities.getAdapter().getItemCount());
        localities.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Anjuna", text(form, R.id.et_current_loc));
        ((TextView) form.findViewById(R.id.et_venue)).setText("sunset");
        // Search finishes the form at once and starts the results screen.
        form.findViewById(R.id.tv_search_venue).performClick();
        assertTrue(form.isFinishing());

        VenueSearchResultActivity results = startNext(form, VenueSearchResultActivity.class);
        waitFor("search results", () -> itemCount(results, R.id.rv_venue) == 1);
        assertEquals("Search results", text(results, R.id.tv_venue_title));
        assertEquals("Anjuna Sunset Club", text(row(results, 0), R.id.tv_venue_name));
        // Kept to show that a refresh swaps in a new adapter rather than updating this one, while
        // the row count stays 1.
        RecyclerView.Adapter<?> before = ((RecyclerView) results.findViewById(R.id.rv_venue)).getAdapter();
        pullToRefresh(results);
        waitFor("refreshed results", () -> itemCount(results, R.id.rv_venue) == 1);
        assertNotSame(before, ((RecyclerView) results.findViewById(R.id.rv_venue)).getAdapter());
        // Result rows open the map and the menu in the same way as the venue list.
        row(results, 0).findViewById(R.id.rl_distance).performClick();
        assertStarted(results, Intent.ACTION_VIEW, "http://maps.google.com/maps?q=loc:15.5703,73.7377 (Anjuna Sunset Club)");
        row(results, 0).findViewById(R.id.tv_view_menu).performClick();
        assertMenuShows(startNext(results, MenuActivity.class), 2);

        // Filter from the results finishes them and opens a fresh form; a name that matches
        // nothing ends in the no-response view.
        results.findViewById(R.id.iv_filter).performClick();
        assertTrue(results.isFinishing());
        VenueSearchActivity again = startNext(results, VenueSearchActivity.class);
        ((TextView) again.findViewById(R.id.et_venue)).setText("no such venue");
        again.findViewById(R.id.tv_search_venue).performClick();
        VenueSearchResultActivity none = startNext(again, VenueSearchResultActivity.class);
        waitFor("no results", () -> none.findViewById(R.id.no_response_view).getVisibility() == View.VISIBLE);
        assertTrue(text(none, R.id.tv_no_response).startsWith("Darn.."));
    }

    @Test
    public void searchResultsKeepATappedFavourite_PageOnAFling_AskAgainAfterAFailedPage() throws Exception {
        locateAt(19.076, 72.8777);
        // Signed in; searching with the form's untouched fields returns 30 results, a full first
        // page.
        VenueActivity venues = openVenues(signInToHome("venue-search@example.com", "Venue Search"), "Quarter Servers");
        venues.findViewById(R.id.iv_filter).performClick();
        VenueSearchActivity form = startNext(venues, VenueSearchActivity.class);
        form.findViewById(R.id.tv_search_venue).performClick();
        VenueSearchResultActivity results = startNext(form, VenueSearchResultActivity.class);
        waitFor("search results", () -> itemCount(results, R.id.rv_venue) == 30);

        // Same held-reply case as on the venue list: the favourite tapped before the reload still
        // applies to row 1 afterwards.
        server().hold(true);
        row(results, 1).findViewById(R.id.iv_favourite).performClick();
        pullToRefresh(results);
        server().hold(false);
        waitFor("favourite after slow reload", () -> itemCount(results, R.id.rv_venue) == 30 && heart(row(results, 1)) == R.drawable.btn_favorite_filled);

        // Same failed-page and retry sequence as the tile list, here on search results, again
        // growing from 30 to 35.
        server().fail(true);
        flingToFailedPage(results);
        server().fail(false);
        ((RecyclerView) results.findViewById(R.id.rv_venue)).scrollBy(0, -60);
        waitFor("second page", () -> itemCount(results, R.id.rv_venue) == 35);
    }

    // ---- the app's own ways to a screen, and what a finger does ----

    /** Flings the list to its end, past the row that asks for the next page, whose request fails. */
    private static void flingToFailedPage(Activity activity) {
        ((RecyclerView) activity.findViewById(R.id.rv_venue)).scrollBy(0, 100000);
        // Right after the scroll the paging spinner shows; it hides once the failing request has
        // been answered.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_paging).getVisibility());
        waitFor("failed page", () -> activity.findViewById(R.id.pb_paging).getVisibility() == View.GONE);
    }

    private static void locateAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted and the network provider's last known location is
        // set; tests that skip this run with no location, and their rows hide the distance.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** Taps the home grid's tile of that name and starts the VenueActivity it opens. */
    private static VenueActivity openVenues(HomeActivity home, String tile) {
        VenueActivity venues = openTile(home, tile, VenueActivity.class);
        // Loading is over when pb_venue hides, whatever follows: rows, the error view or the
        // no-response view.
        waitFor(tile, () -> venues.findViewById(R.id.pb_venue).getVisibility() == View.GONE);
        return venues;
    }

    /** Scrolls the row to the top of the list (once more after layOut, whose tall measure shows short lists whole). */
    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_venue);
        layOut(activity);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // A 50 ms idle lets the scroll's layout pass run, so a holder exists at that position;
        // otherwise findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Drags the list down from its top and lets go. Robolectric runs the spinner's view animation
     * but never reports its end to the view, which a drawn frame does: that is done here.
     */
    private static SwipeRefreshLayout pullToRefresh(Activity activity) throws Exception {
        // Row 0 at the top first, so the list cannot scroll up further and the drag goes to the
        // refresh layout instead of the list.
        row(activity, 0);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.srl_venue);
        long t = SystemClock.uptimeMillis();
        // Down at y 50, then ten moves 40 px and 10 ms apart up to y 450, then up at 120 ms: a 400
        // px straight downward drag.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int k = 1; k <= 10; k++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, 100, 50 + 40 * k, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 450, 0));
        // Letting go past the trigger point sets refreshing at once.
        assertTrue("spinner shows", refresh.isRefreshing());
        // 300 ms lets the spinner's animation run before its end is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View spinner = null;
        // The loop keeps the last ImageView child of the layout, taken as the spinner.
        for (int i = 0; i < refresh.getChildCount(); i++) {
            spinner = refresh.getChildAt(i) instanceof ImageView ? refresh.getChildAt(i) : spinner;
        }
        // The method is looked up by name through reflection because the test has no compile-time
        // type for the spinner.
        Method end = spinner.getClass().getMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
        // Returned so callers can wait for isRefreshing to turn false.
        return refresh;
    }

    private static void assertMenuShows(MenuActivity menu, int pages) {
        ViewPager pager = menu.findViewById(R.id.pager_menu);
        // Page count comes from the adapter and must match the number of image addresses.
        assertEquals(pages, pager.getAdapter().getCount());
        // layOut makes the pager create its page views; child 0 is the first page.
        layOut(menu);
        ImageView page = (ImageView) pager.getChildAt(0);
        waitFor("menu image", () -> loaded(page));
    }

    /** Picasso's answer: its dispatcher hands decoded images on after a 200 ms (clock) batch delay. */
    private static boolean loaded(ImageView image) {
        // Each call moves the clock 100 ms, so waitFor's repeated calls get past the batch delay;
        // the drawable is matched by its class's simple name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return image.getDrawable() != null && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    private static void assertStarted(Activity from, String action, String data) {
        // getNextStartedActivity hands out started intents in order, so each call checks the next
        // start after the one already read.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(action, started.getAction());
        assertEquals(data, started.getDataString());
    }

    private static int heart(View row) {
        // getCreatedFromResId gives the drawable resource the heart was set from, which is
        // compared with the filled and empty ids.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_favourite)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same as the activity version, but for a view inside a list row.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
