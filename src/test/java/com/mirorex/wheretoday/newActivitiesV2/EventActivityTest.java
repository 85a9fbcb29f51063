/*
 * Exercises the event list screen that a home tile opens, with its Today, Tomorrow and Later tabs,
 * against the listings server. Each test reaches EventActivity through skipToHome or signInToHome
 * and a category tile. It then waits for a tab's list to fill, reads rows through the small
 * helpers at the bottom, and can switch the server to fail or answer with an error. The helpers
 * rely on layOut having run after any change, because a row has a view holder only once the list
 * is laid out. Paging is checked against fixed sizes: a first page of 30 rows, then 4 more, 4 more
 * and 5 more, for 43 rows in all.
 */
package com.mirorex.wheretoday.newActivitiesV2;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirorex.wheretoday.MainWork.DetailScreeFrag;
import com.mirorex.wheretoday.MainWork.LaterFrag;
import com.mirorex.wheretoday.MainWork.TodayFrag;
import com.mirorex.wheretoday.MainWork.TommorowFrag;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.SettingPreferences;
import com.mirorex.wheretoday.Utils.SharedPrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.mirorex.wheretoday.AppTestSupport.finishRequests;
import static com.mirorex.wheretoday.AppTestSupport.layOut;
import static com.mirorex.wheretoday.AppTestSupport.openTile;
import static com.mirorex.wheretoday.AppTestSupport.server;
import static com.mirorex.wheretoday.AppTestSupport.signInToHome;
import static com.mirorex.wheretoday.AppTestSupport.skipToHome;
import static com.mirorex.wheretoday.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {

    /**
     * The application context, used both to write the city and location preferences and to reach
     * the alarm and notification services.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after every test, including one that failed partway, so any requests still
        // outstanding are dealt with before the next test starts.
        finishRequests();
    }

    @Test
    public void tabsListTheDaysEventsAndPageThroughTheBands() {
        EventActivity events = openHappyHours(skipToHome());
        assertEquals("Happy Hours", events.<Toolbar>findViewById(R.id.toolbar_event).getTitle().toString());
        // Today's row 0 is the Sundowner event at 17:30, and its date must equal day(0), today
        // formatted as dd MMM.
        RecyclerView today = list(events, TodayFrag.class, R.id.rv_today_list);
        assertEquals("Sundowner Happy Hours", text(today, 0, R.id.tv_event_name));
        assertEquals("Lime & Soda, Chembur", text(today, 0, R.id.tv_event_place));
        assertEquals("17:30 - 20:30", text(today, 0, R.id.tv_event_time));
        assertEquals(day(0), text(today, 0, R.id.tv_date));
        pageThrough(today);

        // Tomorrow's list is read without tapping its tab; the fragment() helper throws if that
        // page had not been created.
        RecyclerView tomorrow = list(events, TommorowFrag.class, R.id.rv_tommorow_list);
        waitFor("tomorrow's first page", () -> count(tomorrow) == 30);
        layOut(events);
        assertEquals(day(1), text(tomorrow, 0, R.id.tv_date));

        // The Later page is reached only by selecting tab 2. Its rows must start two days ahead,
        // so day(2) is expected.
        tab(events, 2);
        RecyclerView later = list(events, LaterFrag.class, R.id.rv_later_list);
        waitFor("later's first page", () -> count(later) == 30);
        layOut(events);
        assertEquals(day(2), text(later, 0, R.id.tv_date));
        pageThrough(later);
    }

    @Test
    public void pullToRefreshReloadsWithTheDryDayAndPagesAgain() {
        EventActivity events = openHappyHours(skipToHome());
        tab(events, 1);
        TommorowFrag tab = fragment(events, TommorowFrag.class);
        RecyclerView tomorrow = tab.getView().findViewById(R.id.rv_tommorow_list);
        waitFor("tomorrow's first page", () -> count(tomorrow) == 30);
        assertEquals(View.GONE, tab.getView().findViewById(R.id.rl_dry_day).getVisibility());
        pageThrough(tomorrow);

        // Adds a dry day for tomorrow's ISO date in Mumbai. onRefresh must reload the list to 30
        // rows and now show the dry-day banner with this message.
        server().addDryDay(LocalDate.now().plusDays(1).toString(), "Mumbai", "Tomorrow is dry in Mumbai.");
        tab.onRefresh();
        waitFor("reloaded list", () -> count(tomorrow) == 30);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.rl_dry_day).getVisibility());
        assertEquals("Tomorrow is dry in Mumbai.", text(tab.getView(), R.id.tv_tom_dry_day));
        // Scrolling far past the end after the refresh must fetch the next page again (30 to 34).
        // This shows that the refresh reset the paging rather than leaving it finished.
        tomorrow.scrollBy(0, 100000);
        waitFor("paging after the refresh", () -> count(tomorrow) == 34);
    }

    /** A pull to refresh before any list was built (the first load failed) loads the list. */
    @Test
    public void refreshAfterAFailedFirstLoadLoadsTheList() {
        HomeActivity home = skipToHome();
        // The server fails before the screen opens, so every tab's first load ends on the error
        // view and no list is built.
        server().fail(true);
        EventActivity events = open(home, "Happy Hours");
        // Tab 2 is selected so that the Later fragment exists; without it the fragment() call
        // below would throw.
        tab(events, 2);
        TommorowFrag tomorrow = fragment(events, TommorowFrag.class);
        LaterFrag later = fragment(events, LaterFrag.class);
        waitFor("error views", () -> tomorrow.getView().findViewById(R.id.rl_error_main).getVisibility() == View.VISIBLE
                && later.getView().findViewById(R.id.rl_error_main).getVisibility() == View.VISIBLE);
        server().fail(false);
        tomorrow.onRefresh();
        later.onRefresh();
        waitFor("reloaded lists", () -> count(tomorrow.getView().findViewById(R.id.rv_tommorow_list)) == 30
                && count(later.getView().findViewById(R.id.rv_later_list)) == 30);
    }

    /**
     * From here Pune's four happy hours are 12.4, 11.6, 9.1 and 13.9 km away: the 0-5 band is empty, the 5-10
     * band's one row starts the 10-20 band at once, and the scroll event of laying out that row comes while it
     * loads: the 10-20 band is asked for (and added) once.
     */
    @Test
    public void aScrollWhileTheNextBandLoadsAddsItOnce() throws Exception {
        // Pune with coordinates 18.43, 73.86 places its four happy hours in the bands listed
        // above. The preferences must be set before the screen opens, because the first request is
        // made when it opens.
        HomeActivity home = skipToHome();
        SharedPrefUtils.put(context, "city", "Pune");
        SettingPreferences.setLatitude(context, "18.43");
        SettingPreferences.setLongitude(context, "73.86");
        EventActivity events = open(home, "Happy Hours");
        RecyclerView today = list(events, TodayFrag.class, R.id.rv_today_list);
        RecyclerView tomorrow = list(events, TommorowFrag.class, R.id.rv_tommorow_list);
        // A hand-written polling loop with a 20 second deadline is used instead of waitFor, so
        // that layOut runs on every pass.
        long end = System.currentTimeMillis() + 20000;
        while (count(today) < 4 || count(tomorrow) < 4) {
            assertTrue("timed out waiting for the 10-20 band", System.currentTimeMillis() < end);
            layOut(events); // lays out (a scroll event where rows changed) before it lets replies land
            Thread.sleep(20);
        }
        finishRequests();
        // Exactly 4 rows in each tab: if the 10-20 band had been requested twice while it was
        // loading, its rows would be added twice and the count would be higher.
        assertEquals(4, count(today));
        assertEquals(4, count(tomorrow));
    }

    /** Tomorrow's view made anew (as a pager does with a page that leaves and comes back) shows the events it holds. */
    @Test
    public void tomorrowsRecreatedViewShowsItsEvents() {
        EventActivity events = openHappyHours(skipToHome());
        TommorowFrag tab = fragment(events, TommorowFrag.class);
        waitFor("tomorrow's first page", () -> count(tab.getView().findViewById(R.id.rv_tommorow_list)) == 30);
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view at
        // once. The new view must show the 30 events the fragment already holds, without a new
        // load.
        events.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        events.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        layOut(events);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_tomrw_main).getVisibility());
        RecyclerView tomorrow = tab.getView().findViewById(R.id.rv_tommorow_list);
        assertEquals(30, count(tomorrow));
        assertEquals(day(1), text(tomorrow, 0, R.id.tv_date));
    }

    @Test
    public void noEventsShowsTheMessage() {
        HomeActivity home = skipToHome();
        // Karaoke in Goa returns no events. That is an empty result, not a failure, so Try again
        // stays hidden and the list layout stays gone.
        SharedPrefUtils.put(context, "city", "Goa");
        EventActivity events = open(home, "Karaoke");
        View today = fragment(events, TodayFrag.class).getView();
        waitFor("no-results view", () -> today.findViewById(R.id.rl_error_main).getVisibility() == View.VISIBLE);
        assertEquals("Darn.. We could not find any events here for this day. Try another day or place.",
                text(today, R.id.tv_error_msg));
        assertEquals(View.GONE, today.findViewById(R.id.bt_try_again).getVisibility());
        assertEquals(View.GONE, today.findViewById(R.id.ll_today_main).getVisibility());
    }

    @Test
    public void networkFailureShowsTheErrorAndTryAgainReloads() {
        HomeActivity home = skipToHome();
        server().fail(true);
        EventActivity events = open(home, "Happy Hours");
        View today = fragment(events, TodayFrag.class).getView();
        waitFor("error view", () -> today.findViewById(R.id.rl_error_main).getVisibility() == View.VISIBLE);
        // A network failure shows the internet_not_available string. Unlike the empty case, the
        // Try again button is usable, and tapping it reloads the list.
        assertEquals(context.getString(R.string.internet_not_available), text(today, R.id.tv_error_msg));

        server().fail(false);
        today.findViewById(R.id.bt_try_again).performClick();
        RecyclerView list = today.findViewById(R.id.rv_today_list);
        waitFor("list after try again", () -> count(list) == 30);
        assertEquals(View.GONE, today.findViewById(R.id.rl_error_main).getVisibility());
        assertEquals(View.VISIBLE, today.findViewById(R.id.ll_today_main).getVisibility());
    }

    @Test
    public void rowImageOpensTheDetailAndTheFavouriteComesBackToTheRow() {
        // Signed in, so the favourite on the detail screen is sent to the server instead of being
        // refused.
        EventActivity events = openHappyHours(signInToHome("events-detail@example.com", "Detail Tester"));
        RecyclerView today = list(events, TodayFrag.class, R.id.rv_today_list);
        row(today, 0).findViewById(R.id.iv_event_main).performClick();
        // The row image opens the detail screen for a result, with the row's position and the
        // image as a non-empty byte array.
        Intent open = shadowOf(events).getNextStartedActivityForResult().intent;
        assertEquals(DetailScreeFrag.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("position", -1));
        assertTrue(open.getByteArrayExtra("image").length > 0);

        // The detail screen is built from the very intent the row sent, so it shows what the row
        // passed to it.
        DetailScreeFrag detail = Robolectric.buildActivity(DetailScreeFrag.class, open).setup().get();
        assertEquals("Sundowner Happy Hours", text(detail.getWindow().getDecorView(), R.id.tv_detail_name));
        assertEquals("Happy Hours", text(detail.getWindow().getDecorView(), R.id.tv_detail_category));
        assertEquals("Lime & Soda", text(detail.getWindow().getDecorView(), R.id.tv_detail_place));
        assertEquals(day(0), text(detail.getWindow().getDecorView(), R.id.tv_detail_date));
        assertEquals("17:30 - 20:30", text(detail.getWindow().getDecorView(), R.id.tv_detail_time));
        // The description arrives after the screen is set up, so the test waits for it instead of
        // reading it at once.
        waitFor("description", () -> text(detail.getWindow().getDecorView(), R.id.tv_detail_description)
                .equals("Watch the sun go down with house spirits and wines at happy-hour prices."));

        detail.findViewById(R.id.iv_detail_favourite).performClick();
        finishRequests();
        detail.onBackPressed();
        // The detail screen reports the favourite through its result intent as the string "1".
        assertEquals("1", shadowOf(detail).getResultIntent().getStringExtra("favourite"));
        // The row keeps its empty heart until receiveResult hands that result back to
        // EventActivity; only then does it fill.
        assertEquals(R.drawable.btn_favorite_empty, heart(today, 0));
        shadowOf(events).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        layOut(events);
        assertEquals(R.drawable.btn_favorite_filled, heart(today, 0));
    }

    @Test
    public void rowHeartFavouritesAndUnfavouritesAndAServerErrorPutsItBack() {
        EventActivity events = openHappyHours(signInToHome("events-heart@example.com", "Heart Tester"));
        TodayFrag tab = fragment(events, TodayFrag.class);
        RecyclerView today = list(events, TodayFrag.class, R.id.rv_today_list);
        // Row 1's heart fills as soon as it is tapped, before the server answers. Each refresh
        // that follows checks what the server actually stored.
        row(today, 1).findViewById(R.id.iv_favourite).performClick();
        assertEquals(R.drawable.btn_favorite_filled, heart(today, 1));
        finishRequests();
        tab.onRefresh();
        waitFor("reloaded list", () -> count(today) == 30);
        layOut(events);
        assertEquals("favourite.php kept it", R.drawable.btn_favorite_filled, heart(today, 1));

        row(today, 1).findViewById(R.id.iv_favourite).performClick();
        assertEquals(R.drawable.btn_favorite_empty, heart(today, 1));
        finishRequests();
        tab.onRefresh();
        waitFor("reloaded list", () -> count(today) == 30);
        layOut(events);
        assertEquals("unFavourite.php dropped it", R.drawable.btn_favorite_empty, heart(today, 1));

        // With the server answering with an error, the heart first shows filled, then returns to
        // empty once the error reply is handled.
        server().answerError(true);
        row(today, 1).findViewById(R.id.iv_favourite).performClick();
        assertEquals(R.drawable.btn_favorite_filled, heart(today, 1));
        waitFor("heart put back", () -> heart(today, 1) == R.drawable.btn_favorite_empty);
    }

    @Test
    public void guestRowHeartShowsTheLoginAlert() {
        EventActivity events = openHappyHours(skipToHome());
        RecyclerView today = list(events, TodayFrag.class, R.id.rv_today_list);
        // A guest tapping the heart gets the login alert, and the heart is left empty.
        row(today, 0).findViewById(R.id.iv_favourite).performClick();
        assertEquals("To use this feature, please login via facebook or Google", dialogMessage());
        assertEquals(R.drawable.btn_favorite_empty, heart(today, 0));
    }

    /** A second reminder replaces the first: one alarm is left, at the second event's time and with its text. */
    @Test
    public void rowReminderSetsTheAlarmAndASecondReplacesIt() throws Exception {
        EventActivity events = openHappyHours(skipToHome());
        RecyclerView today = list(events, TodayFrag.class, R.id.rv_today_list);
        // Row 0 starts at 17:30, so its alarm is set for 13:30 today. triggerAtTime is in
        // milliseconds and is divided by 1000 to compare seconds.
        row(today, 0).findViewById(R.id.iv_event_notify).performClick();
        assertEquals("Reminder set! We will notify you 4 hours before the event starts.", dialogMessage());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertEquals(fourHoursBefore(17, 30), alarms.peekNextScheduledAlarm().triggerAtTime / 1000);

        row(today, 2).findViewById(R.id.iv_event_notify).performClick();
        // Row 2 starts at 17:00. getNextScheduledAlarm removes the alarm it returns, so a null
        // peek afterwards proves only one alarm was left.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(fourHoursBefore(17, 0), alarm.triggerAtTime / 1000);

        // Firing the alarm's PendingIntent and idling the main looper lets the receiver post its
        // notification. Exactly one notification must appear, carrying row 2's event and venue.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Two-for-One Mojitos@The Last Stop starts in 4 hours. See you there!",
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void rowShareSendsTheEvent() {
        EventActivity events = openHappyHours(skipToHome());
        RecyclerView today = list(events, TodayFrag.class, R.id.rv_today_list);
        row(today, 0).findViewById(R.id.iv_event_share).performClick();
        // Sharing goes through a chooser that wraps an ACTION_SEND intent. Only the start of the
        // text is compared, so whatever follows it is not checked.
        Intent chooser = shadowOf(events).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Lets do this Sundowner Happy Hours / Happy Hours, "
                + "Lime & Soda @ Chembur on " + day(0) + " at 17:30 - 20:30."));
    }

    @Test
    public void searchIconOpensEventSearchWithTheCategory() {
        EventActivity events = open(skipToHome(), "Comedy");
        events.findViewById(R.id.iv_event_search).performClick();
        Intent search = shadowOf(events).getNextStartedActivity();
        assertEquals(EventSearchActivity.class.getName(), search.getComponent().getClassName());
        // The category of the open screen is passed to the search form under the extra eventName.
        assertEquals("Comedy", search.getStringExtra("eventName"));
    }

    /** Scrolls to the end until the 0-5 band's second page and the 5-10 and 10-20 bands are in. */
    private static void pageThrough(RecyclerView list) {
        // The rows are appended to the adapter's list: each page must be announced where it landed.
        List<String> inserts = new ArrayList<>();
        // The observer records each insert as start+count. The asserted sequence 30+4, 34+4, 38+5
        // proves that each page was appended at the end of the list and announced as a range
        // insert.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserts.add(positionStart + "+" + itemCount);
            }
        });
        // Each scroll of 100000 px reaches the end of the list and asks for one more page: 34 is
        // the 0-5 band's second page, 38 the 5-10 band, and 43 the 10-20 band.
        for (int size : new int[]{34, 38, 43}) {
            list.scrollBy(0, 100000);
            waitFor(size + " rows", () -> count(list) >= size);
        }
        assertEquals(Arrays.asList("30+4", "34+4", "38+5"), inserts);
        // Position 42 is the last of the 43 rows. Scrolling there and idling briefly binds it, so
        // its venue can be read.
        list.scrollToPosition(42);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("Causeway Corner, Colaba", text(list, 42, R.id.tv_event_place));
    }

    private static EventActivity openHappyHours(HomeActivity home) {
        EventActivity events = open(home, "Happy Hours");
        RecyclerView today = list(events, TodayFrag.class, R.id.rv_today_list);
        // Waiting for 30 rows and then laying out gives row 0 a view holder, which every row()
        // call below needs.
        waitFor("today's first page", () -> count(today) == 30);
        layOut(events);
        return events;
    }

    /** Taps the category's tile on the home grid. */
    private static EventActivity open(HomeActivity home, String category) {
        EventActivity events = openTile(home, category, EventActivity.class);
        layOut(events);
        return events;
    }

    private static void tab(EventActivity events, int index) {
        ((ViewGroup) events.<ViewGroup>findViewById(R.id.tabs_event).getChildAt(0)).getChildAt(index).performClick();
        layOut(events);
    }

    private static <T extends Fragment> T fragment(EventActivity events, Class<T> tab) {
        // Returns the first fragment of the given class held by the activity, and fails the test
        // if there is none.
        for (Fragment fragment : events.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return tab.cast(fragment);
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not created");
    }

    private static RecyclerView list(EventActivity events, Class<? extends Fragment> tab, int id) {
        return fragment(events, tab).getView().findViewById(id);
    }

    private static int count(RecyclerView list) {
        // Returns 0 while the adapter is not yet set, so waitFor can poll a list before its first
        // load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // must make sure the row is on screen and laid out first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(RecyclerView list, int position, int id) {
        return text(row(list, position), id);
    }

    private static int heart(RecyclerView list, int position) {
        // Returns the drawable resource the heart was loaded from, so it can be compared with
        // btn_favorite_filled or btn_favorite_empty.
        return shadowOf(((ImageView) row(list, position).findViewById(R.id.iv_favourite)).getDrawable()).getCreatedFromResId();
    }

    private static String day(int fromToday) {
        // Uses the default time zone and locale, like the app's date labels. For example, day(1)
        // is tomorrow formatted as dd MMM.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, fromToday);
        return new SimpleDateFormat("dd MMM").format(day.getTime());
    }

    /** Today at the given time less four hours, in seconds. */
    private static long fourHoursBefore(int hour, int minute) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, minute);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // For example, fourHoursBefore(17, 30) is today at 13:30:00.000, returned as epoch
        // seconds.
        return (start.getTimeInMillis() - 4 * 3600 * 1000L) / 1000;
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog must still be on screen. Its message is read from the standard
        // android.R.id.message view.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
