/*
 * Exercises the event search form and the SearchResults screen it opens, against the listings
 * server. Each test reaches the form from home through the Happy Hours tile and its search icon.
 * It fills fields, in some tests through the popup selection list, taps search (which finishes the
 * form), and picks up the started SearchResults. shows() waits both for a condition on the results
 * and for the spinner to be gone, then lays the screen out so that rows have view holders. Server
 * switches for failure and error answers stay in effect until they are turned off.
 */
package com.mirorex.wheretoday.newActivitiesV2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirorex.wheretoday.MainWork.DetailScreeFrag;
import com.mirorex.wheretoday.MainWork.SearchResults;
import com.mirorex.wheretoday.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import listings.ListingsServer;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Event search: the form of EventSearchActivity and the SearchResults it opens. */
@RunWith(RobolectricTestRunner.class)
public class EventSearchActivityTest {

    /**
     * The results list on the SearchResults screen, read by most of the helpers.
     */
    private static final int RESULTS = R.id.rv_search_result_list;

    @After
    public void tearDown() {
        finishRequests();
    }

    @Test
    public void searchByCityLocalityAndDateListsThatDaysEvents() {
        EventSearchActivity form = openForm();
        form.findViewById(R.id.et_current_city).performClick();
        layOut(form);
        // Row 1 of the city list is Pune.
        row(form, R.id.rv_city_list, 1).performClick();
        assertEquals("Pune", text(form, R.id.et_current_city));

        form.findViewById(R.id.et_current_loc).performClick();
        ((EditText) form.findViewById(R.id.et_loc)).setText("nagar");
        layOut(form);
        assertEquals(3, itemCount(form, R.id.rv_locality_list));
        row(form, R.id.rv_locality_list, 1).performClick();
        assertEquals("Shivaji Nagar", text(form, R.id.et_current_loc));

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        form.findViewById(R.id.et_date).performClick();
        form.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) form.getFragmentManager().findFragmentByTag("DatePickerDialog");
        // Calls the picker's date listener directly with Calendar's own fields, so the month is
        // zero-based just as Calendar gives it. The form shows the date as yyyy-MM-dd, and the
        // result row shows it as dd MMM.
        picker.getOnDateSetListener().onDateSet(picker, day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), text(form, R.id.et_date));

        SearchResults results = search(form);
        shows(results, "the event", () -> itemCount(results, RESULTS) == 1);
        View event = row(results, RESULTS, 0);
        assertTrue(((TextView) event.findViewById(R.id.tv_event_place)).getText().toString().endsWith(", Shivaji Nagar"));
        assertEquals(new SimpleDateFormat("dd MMM").format(day.getTime()),
                ((TextView) event.findViewById(R.id.tv_date)).getText().toString());
    }

    /** No locality and "All" types of night: the whole city's events, paged by band, and refresh. */
    @Test
    public void emptyLocalityAndAllNightTypesPageThroughTheCity() {
        EventSearchActivity form = openForm();
        // Row 4 of the night-type popup is All.
        pick(form, R.id.tv_night_type, 4);

        SearchResults results = search(form);
        shows(results, "first page", () -> itemCount(results, RESULTS) == 30);
        // 34 within 5 km (30 + 4), 4 at 5-10 km, 5 at 10-20 km; then no more
        for (int i = 0; i < 5 && itemCount(results, RESULTS) < 43; i++) {
            int before = itemCount(results, RESULTS);
            scrollToEnd(results);
            shows(results, "next page", () -> itemCount(results, RESULTS) > before);
        }
        // One more scroll after the 43rd row, followed by finishRequests, must not add anything.
        // This proves the last band ended the paging.
        scrollToEnd(results);
        finishRequests();
        assertEquals(43, itemCount(results, RESULTS));

        SwipeRefreshLayout refresh = results.findViewById(R.id.str_search_results);
        // The spinner is set to refreshing by hand so the test can check that onRefresh turns it
        // off when the reload lands.
        refresh.setRefreshing(true);
        results.onRefresh();
        shows(results, "refreshed first page", () -> itemCount(results, RESULTS) == 30);
        assertFalse(refresh.isRefreshing());
    }

    /** "All" marks every amenity; taking one off again unmarks "All" and sends the other three. */
    @Test
    public void allAmenitiesThenOneOffAsksForTheOtherThree() {
        EventSearchActivity form = openForm();
        // Tapping 4 (All) marks every amenity. Tapping 3 afterwards takes one off, and row 4's
        // text must then be black, the check that All was unmarked.
        RecyclerView popup = pick(form, R.id.tv_amenities, 4, 3);
        assertEquals(Color.BLACK, ((TextView) popup.findViewHolderForAdapterPosition(4).itemView).getCurrentTextColor());

        // Table Reservation, Valet Parking and Smoking Zone all: 4 venues within 5 km, 1 at 10-20
        SearchResults results = search(form);
        shows(results, "the 5 events", () -> itemCount(results, RESULTS) == 5);
    }

    /** A name that only venues carry lists the venues; pull to refresh lists them again. */
    @Test
    public void nameOfVenuesOnlyListsTheVenues() {
        EventSearchActivity form = openForm();
        ((EditText) form.findViewById(R.id.et_events)).setText("kettle");

        SearchResults results = search(form);
        shows(results, "the 3 venues", () -> itemCount(results, RESULTS) == 3);
        // Venue rows use tv_venue_name, not the event name field.
        assertEquals("The Copper Kettle", ((TextView) row(results, RESULTS, 0).findViewById(R.id.tv_venue_name)).getText().toString());

        SwipeRefreshLayout refresh = results.findViewById(R.id.str_search_results);
        refresh.setRefreshing(true);
        results.onRefresh();
        // Venues do not page, so the test waits for the refresh spinner to stop and then expects
        // the same three rows.
        shows(results, "the venues again", () -> !refresh.isRefreshing());
        assertEquals(3, itemCount(results, RESULTS));
    }

    @Test
    public void noMatchShowsNoResultsAndSearchIconReturnsToTheForm() {
        EventSearchActivity form = openForm();
        ((EditText) form.findViewById(R.id.et_events)).setText("no such name");

        SearchResults results = search(form);
        shows(results, "no results", () -> results.findViewById(R.id.ll_search_error).getVisibility() == View.VISIBLE);
        // An empty result is not an error: Try again stays hidden while the no-results message
        // shows.
        assertEquals(View.GONE, results.findViewById(R.id.bt_search_result_try_again).getVisibility());
        assertTrue(text(results, R.id.tv_serach_result_error).startsWith("Darn.. We could not find any events"));

        results.findViewById(R.id.iv_search_result_search).performClick();
        assertTrue(results.isFinishing());
        // The search icon finishes the results screen, and startNext checks that the form was
        // started again.
        startNext(results, EventSearchActivity.class);
    }

    /** The only match lies in the 5-10 km band; a favourite set on its detail screen comes back to its row. */
    @Test
    public void favouriteFromTheDetailComesBackToARowOfALaterBand() {
        EventSearchActivity form = openForm(signInToHome("search-detail@example.com", "Search Tester"));
        form.findViewById(R.id.et_current_city).performClick();
        layOut(form);
        // Row 1 is Pune, as in the first test; sundowner then matches one event, which lies in the
        // 5-10 km band.
        row(form, R.id.rv_city_list, 1).performClick();
        ((EditText) form.findViewById(R.id.et_events)).setText("sundowner");

        SearchResults results = search(form);
        shows(results, "the event", () -> itemCount(results, RESULTS) == 1);
        row(results, RESULTS, 0).findViewById(R.id.iv_event_main).performClick();
        Intent open = shadowOf(results).getNextStartedActivityForResult().intent;
        DetailScreeFrag detail = Robolectric.buildActivity(DetailScreeFrag.class, open).setup().get();
        detail.findViewById(R.id.iv_detail_favourite).performClick();
        finishRequests();
        detail.onBackPressed();
        // The favourite comes back through the result intent and must fill the row's heart, even
        // though the row came from a band after the first.
        shadowOf(results).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        layOut(results);
        ImageView heart = row(results, RESULTS, 0).findViewById(R.id.iv_favourite);
        assertEquals(R.drawable.btn_favorite_filled, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    /** A failed request offers Try again; an answer with status Error shows its message. */
    @Test
    public void failureOffersTryAgainAndAnErrorStatusShowsItsMessage() {
        EventSearchActivity form = openForm();
        ListingsServer server = server();
        // The switch stays on until it is set back, so the first search fails with the
        // internet_not_available message.
        server.fail(true);
        SearchResults results = search(form);
        shows(results, "network error", () -> results.findViewById(R.id.ll_search_error).getVisibility() == View.VISIBLE);
        assertEquals(results.getString(R.string.internet_not_available), text(results, R.id.tv_serach_result_error));

        server.fail(false);
        // The failure is turned off and error answers are turned on. Try again then reaches the
        // server, which shows its own message and hides Try again.
        server.answerError(true);
        results.findViewById(R.id.bt_search_result_try_again).performClick();
        shows(results, "the server's message", () -> text(results, R.id.tv_serach_result_error).startsWith("Something went wrong"));
        assertEquals(View.VISIBLE, results.findViewById(R.id.ll_search_error).getVisibility());
        assertEquals(View.GONE, results.findViewById(R.id.bt_search_result_try_again).getVisibility());
    }

    // ---- helpers ----

    /** Home → the "Happy Hours" tile → EventActivity → its search icon. */
    private static EventSearchActivity openForm() {
        return openForm(skipToHome());
    }

    private static EventSearchActivity openForm(HomeActivity home) {
        EventActivity events = openTile(home, "Happy Hours", EventActivity.class);
        events.findViewById(R.id.iv_event_search).performClick();
        return startNext(events, EventSearchActivity.class);
    }

    /** Opens a popup, taps the rows at the positions in turn and OK; returns the popup's list. */
    private static RecyclerView pick(EventSearchActivity form, int field, int... positions) {
        form.findViewById(field).performClick();
        form.getSupportFragmentManager().executePendingTransactions();
        // The popup is a support DialogFragment tagged PopUpFragment, found after pending
        // transactions have run.
        DialogFragment popup = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("PopUpFragment");
        View window = popup.getDialog().getWindow().getDecorView();
        layOutWindow(window);
        RecyclerView list = window.findViewById(R.id.rv_selection_list);
        for (int position : positions) {
            // Each tap re-lays out the popup window, because a row's view holder can be fetched
            // only once the window has been laid out.
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            layOutWindow(window);
        }
        window.findViewById(R.id.bt_ok_selection).performClick();
        return list;
    }

    private static void layOutWindow(View window) {
        // The popup has a window of its own, so it is measured here by hand: exactly 1080 px wide
        // and at most 1920 px tall, then laid out at its measured height.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, 1080, window.getMeasuredHeight());
    }

    private static SearchResults search(EventSearchActivity form) {
        form.findViewById(R.id.tv_search_event).performClick();
        // Tapping search must finish the form. startNext then returns the SearchResults that was
        // started.
        assertTrue(form.isFinishing());
        return startNext(form, SearchResults.class);
    }

    /** Waits until the condition holds and the spinner is gone (it stays up while a short first page waits for the next band). */
    private static void shows(SearchResults results, String what, BooleanSupplier condition) {
        // The spinner stays up while a short first page waits for the next band. Both conditions
        // must hold, so a count reached early is not taken as the final result.
        waitFor(what, () -> condition.getAsBoolean() && results.findViewById(R.id.pb_search_results).getVisibility() == View.GONE);
        layOut(results);
    }

    private static void scrollToEnd(SearchResults results) {
        RecyclerView list = results.findViewById(RESULTS);
        // Scrolls to the last current row; layOut carries out the scroll, which is what leads the
        // screen to ask for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layOut(results);
    }

    private static View row(Activity activity, int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        // Returns the row's view, which exists only after the list has been laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
