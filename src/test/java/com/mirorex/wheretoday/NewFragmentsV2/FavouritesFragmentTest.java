/*
 * Robolectric tests sign a user in, mark events and venues as favourites from their list screens,
 * and then open the favourites screen from drawer row 3 to check its two tabs, FavouriteEventFrag
 * and FavouriteVenueFrag. favouriteFromList does the marking and returns the name of the marked
 * row. page finds each tab's view by fragment class, searching child fragment managers as well,
 * and count and row read the RecyclerViews inside it. Unmarking, errors and retry, replies that
 * arrive after the user has left or scrolled, and returning to the app are driven by the server
 * switches fail, answerError and hold. Throughout, waitFor polls until the views settle, and each
 * test signs in with a distinct address.
 */
package com.mirorex.wheretoday.NewFragmentsV2;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirorex.wheretoday.MainWork.DetailScreeFrag;
import com.mirorex.wheretoday.MainWork.TodayFrag;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.newActivitiesV2.EventActivity;
import com.mirorex.wheretoday.newActivitiesV2.HomeActivity;
import com.mirorex.wheretoday.newActivitiesV2.VenueActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static com.mirorex.wheretoday.AppTestSupport.finishRequests;
import static com.mirorex.wheretoday.AppTestSupport.layOut;
import static com.mirorex.wheretoday.AppTestSupport.layOutOnly;
import static com.mirorex.wheretoday.AppTestSupport.openDrawerRow;
import static com.mirorex.wheretoday.AppTestSupport.openTile;
import static com.mirorex.wheretoday.AppTestSupport.server;
import static com.mirorex.wheretoday.AppTestSupport.signInToHome;
import static com.mirorex.wheretoday.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouritesFragmentTest {

    /**
     * These are the exact empty-tab messages of the events tab and the venues tab, which the tests
     * compare by full text.
     */
    private static final String NO_EVENTS = "To set a favorites click on the heart icon on any event.";
    private static final String NO_VENUES = "To set a favorites click on the heart icon on any venue.";
    /**
     * The application context; it is used to look up string resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        finishRequests();
    }

    @Test
    public void favouritesFromListScreensShowInTheirTabs() {
        HomeActivity home = signInToHome("fav-tabs@example.com", "Fav Tabs");
        // Events are marked in the TodayFrag tab of EventActivity, while venues come straight from
        // VenueActivity's window, which is why tab is null for them.
        String event = favouriteFromList(home, "Happy Hours", EventActivity.class, TodayFrag.class, R.id.rv_today_list, 0, R.id.tv_event_name);
        String venue = favouriteFromList(home, "Quarter Servers", VenueActivity.class, null, R.id.rv_venue, 0, R.id.tv_venue_name);

        openFavourites(home);
        assertEquals("Favourites", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        View events = page(home, FavouriteEventFrag.class);
        // count reads the adapter size, so this wait can pass before the rows are laid out; that
        // is why layOut comes before row is read.
        waitFor("favourite events", () -> count(events, R.id.rv_today_list) == 1);
        layOut(home);
        assertEquals(event, text(row(events, R.id.rv_today_list, 0), R.id.tv_event_name));

        // The first child of the tabs view holds one child per tab, and child 1 is the Venues tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("Venues", ((TextView) strip.getChildAt(1)).getText().toString());
        strip.getChildAt(1).performClick();
        // Clicking the tab must move the shared pager to item 1.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        View venues = page(home, FavouriteVenueFrag.class);
        waitFor("favourite venues", () -> count(venues, R.id.rv_venue) == 1);
        layOut(home);
        assertEquals(venue, text(row(venues, R.id.rv_venue, 0), R.id.tv_venue_name));
    }

    @Test
    public void unfavouritingInTabOrDetailScreenRemovesRowsAndServerForgets() {
        HomeActivity home = signInToHome("fav-remove@example.com", "Fav Remove");
        favouriteFromList(home, "Happy Hours", EventActivity.class, TodayFrag.class, R.id.rv_today_list, 0, R.id.tv_event_name);
        // Rows 0 and 1 of the same list give two distinct favourite events.
        favouriteFromList(home, "Happy Hours", EventActivity.class, TodayFrag.class, R.id.rv_today_list, 1, R.id.tv_event_name);
        favouriteFromList(home, "Quarter Servers", VenueActivity.class, null, R.id.rv_venue, 0, R.id.tv_venue_name);
        openFavourites(home);
        View events = page(home, FavouriteEventFrag.class);
        View venues = page(home, FavouriteVenueFrag.class);
        waitFor("favourites", () -> count(events, R.id.rv_today_list) == 2 && count(venues, R.id.rv_venue) == 1);
        layOut(home);

        // The first row's place is kept, so that after its removal the remaining row can be shown
        // to belong to the other event.
        String first = text(row(events, R.id.rv_today_list, 0), R.id.tv_event_place);
        row(events, R.id.rv_today_list, 0).findViewById(R.id.iv_favourite).performClick();
        waitFor("event row removed", () -> count(events, R.id.rv_today_list) == 1);
        layOut(home);
        assertNotEquals(first, text(row(events, R.id.rv_today_list, 0), R.id.tv_event_place));

        row(events, R.id.rv_today_list, 0).findViewById(R.id.iv_event_main).performClick();
        // The detail screen is started for a result. It is built by hand from that intent, and its
        // result code and intent are handed back through receiveResult, as on a real return.
        ShadowActivity.IntentForResult detailIntent = shadowOf(home).getNextStartedActivityForResult();
        DetailScreeFrag detail = Robolectric.buildActivity(DetailScreeFrag.class, detailIntent.intent).setup().get();
        detail.findViewById(R.id.iv_detail_favourite).performClick();
        // The unfavourite request gets its reply before back is pressed.
        finishRequests();
        detail.onBackPressed();
        shadowOf(home).receiveResult(detailIntent.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // No wait comes before these checks, so the events tab must already be empty when the
        // result is received.
        assertEquals(0, count(events, R.id.rv_today_list));
        assertEquals(NO_EVENTS, text(events, R.id.tv_error_msg));

        row(venues, R.id.rv_venue, 0).findViewById(R.id.iv_favourite).performClick();
        waitFor("venue row removed", () -> count(venues, R.id.rv_venue) == 0);
        assertEquals(View.VISIBLE, venues.findViewById(R.id.no_response_view).getVisibility());
        assertEquals(NO_VENUES, text(venues, R.id.tv_no_response_msg));

        // Drawer row 0 leaves the favourites screen; opening it again reloads both tabs, which
        // must now both show their empty messages.
        openDrawerRow(home, 0);
        openFavourites(home);
        View eventsAgain = page(home, FavouriteEventFrag.class);
        View venuesAgain = page(home, FavouriteVenueFrag.class);
        waitFor("favourites reloaded", () -> eventsAgain.findViewById(R.id.rl_error_main).getVisibility() == View.VISIBLE
                && venuesAgain.findViewById(R.id.no_response_view).getVisibility() == View.VISIBLE);
        assertEquals(NO_EVENTS, text(eventsAgain, R.id.tv_error_msg));
        assertEquals(NO_VENUES, text(venuesAgain, R.id.tv_no_response_msg));
    }

    @Test
    public void errorsOfferTryAgainWhichReloadsToNoFavouritesMessages() {
        HomeActivity home = signInToHome("fav-errors@example.com", "Fav Errors");
        // Failure is switched on before opening, so the first load of both tabs fails and shows
        // the offline message.
        server().fail(true);
        openFavourites(home);
        View events = page(home, FavouriteEventFrag.class);
        View venues = page(home, FavouriteVenueFrag.class);
        String offline = context.getString(R.string.internet_not_available);
        waitFor("error views", () -> events.findViewById(R.id.rl_error_main).getVisibility() == View.VISIBLE
                && venues.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        assertEquals(offline, text(events, R.id.tv_error_msg));
        assertEquals(offline, text(venues, R.id.tv_error_msg));

        server().fail(false);
        // With failure off and error answers on, a reply does arrive but reports an error; this
        // gives the "Something went wrong" text and leaves try again visible.
        server().answerError(true);
        events.findViewById(R.id.bt_try_again).performClick();
        venues.findViewById(R.id.bt_try_again).performClick();
        String refused = "Something went wrong, please try again later.";
        waitFor("error replies", () -> text(events, R.id.tv_error_msg).equals(refused) && text(venues, R.id.tv_error_msg).equals(refused));
        assertEquals(View.VISIBLE, events.findViewById(R.id.bt_try_again).getVisibility());

        // With both switches off, the retry loads empty lists, and try again is hidden in the
        // events tab.
        server().answerError(false);
        events.findViewById(R.id.bt_try_again).performClick();
        venues.findViewById(R.id.bt_try_again).performClick();
        waitFor("no favourites", () -> text(events, R.id.tv_error_msg).equals(NO_EVENTS)
                && venues.findViewById(R.id.no_response_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, events.findViewById(R.id.bt_try_again).getVisibility());
        assertEquals(NO_VENUES, text(venues, R.id.tv_no_response_msg));
    }

    /**
     * Two hearts tapped before the first reply: each reply removes its own venue. A heart tapped
     * just before leaving for the home screen: its reply still arrives.
     */
    @Test
    public void quickUnfavouritesRemoveTheirOwnVenuesAndALateReplyIsTaken() {
        HomeActivity home = signInToHome("fav-quick@example.com", "Fav Quick");
        for (int i = 0; i < 3; i++) {
            favouriteFromList(home, "Quarter Servers", VenueActivity.class, null, R.id.rv_venue, i, R.id.tv_venue_name);
        }
        openFavourites(home);
        View venues = page(home, FavouriteVenueFrag.class);
        waitFor("favourite venues", () -> count(venues, R.id.rv_venue) == 3);
        layOut(home);
        String third = text(row(venues, R.id.rv_venue, 2), R.id.tv_venue_name);
        // Both hearts are tapped before finishRequests, so two unfavourite requests are open at
        // the same time. Once they finish, only the third venue may remain, which checks that each
        // reply removes its own venue and not whatever sits at a position.
        row(venues, R.id.rv_venue, 0).findViewById(R.id.iv_favourite).performClick();
        row(venues, R.id.rv_venue, 1).findViewById(R.id.iv_favourite).performClick();
        finishRequests();
        layOut(home);
        assertEquals(1, count(venues, R.id.rv_venue));
        assertEquals(third, text(row(venues, R.id.rv_venue, 0), R.id.tv_venue_name));

        // The last venue's heart is tapped, then the user leaves through drawer row 0 before the
        // reply. finishRequests delivers that reply while favourites is closed, and reopening the
        // screen must show no venues.
        row(venues, R.id.rv_venue, 0).findViewById(R.id.iv_favourite).performClick();
        openDrawerRow(home, 0);
        finishRequests();
        openFavourites(home);
        View venuesAgain = page(home, FavouriteVenueFrag.class);
        waitFor("no favourite venues", () -> venuesAgain.findViewById(R.id.no_response_view).getVisibility() == View.VISIBLE);
        assertEquals(NO_VENUES, text(venuesAgain, R.id.tv_no_response_msg));
    }

    /** The user leaves the app while both tabs load, and comes back. */
    @Test
    public void leavingWhileFavouritesLoadLoadsThemOnReturn() {
        HomeActivity home = signInToHome("fav-leave@example.com", "Fav Leave");
        // The shadow's private "controller" field holds the ActivityController that the lifecycle
        // steps below drive.
        ActivityController<?> app = ReflectionHelpers.getField(shadowOf(home), "controller");
        openDrawerRow(home, 3);
        layOutOnly(home);
        // The activity is paused and stopped before finishRequests, so both tabs' replies arrive
        // while it is stopped.
        app.pause().stop();
        finishRequests();
        app.restart().resume();
        View events = page(home, FavouriteEventFrag.class);
        View venues = page(home, FavouriteVenueFrag.class);
        waitFor("no favourites", () -> text(events, R.id.tv_error_msg).equals(NO_EVENTS)
                && venues.findViewById(R.id.no_response_view).getVisibility() == View.VISIBLE);
        // Neither tab may leave its progress bar showing after the reload on return.
        assertEquals(View.GONE, events.findViewById(R.id.pb_list).getVisibility());
        assertEquals(View.GONE, venues.findViewById(R.id.pb_venue).getVisibility());
    }

    /** On a phone: the first event's heart, then a scroll that gives its row to a later event before the reply. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void unfavouriteOfARowScrolledAwayBeforeTheReplyRemovesItsEvent() {
        HomeActivity home = signInToHome("fav-scroll@example.com", "Fav Scroll");
        for (int i = 0; i < 6; i++) {
            favouriteFromList(home, "Happy Hours", EventActivity.class, TodayFrag.class, R.id.rv_today_list, i, R.id.tv_event_name);
        }
        openFavourites(home);
        View events = page(home, FavouriteEventFrag.class);
        waitFor("favourite events", () -> count(events, R.id.rv_today_list) == 6);
        layOut(home);
        // hold keeps the reply back while the heart is tapped and the list is scrolled, so the
        // tapped row is rebound to a later event first. When the reply is released, the tapped
        // event must be removed, leaving 5.
        server().hold(true);
        row(events, R.id.rv_today_list, 0).findViewById(R.id.iv_favourite).performClick();
        ((RecyclerView) events.findViewById(R.id.rv_today_list)).scrollBy(0, 100000);
        server().hold(false);
        waitFor("event row removed", () -> count(events, R.id.rv_today_list) == 5);
    }

    /**
     * Opens the home tile's list screen, scrolls a row to the top, taps its heart and returns its name, after
     * the replacement has answered.
     */
    private static String favouriteFromList(HomeActivity home, String tile, Class<? extends Activity> screen,
                                            Class<? extends Fragment> tab, int listId, int position, int nameId) {
        Activity list = openTile(home, tile, screen);
        // Each poll lays the screen out, because the tab fragment and its list appear only after
        // layout and loading. More than position items are required, so that the row at position
        // exists.
        waitFor("list screen", () -> {
            layOut(list);
            View root = tab == null ? list.getWindow().getDecorView() : page((FragmentActivity) list, tab);
            return root != null && count(root, listId) > position;
        });
        View root = tab == null ? list.getWindow().getDecorView() : page((FragmentActivity) list, tab);
        ((LinearLayoutManager) ((RecyclerView) root.findViewById(listId)).getLayoutManager()).scrollToPositionWithOffset(position, 0);
        layOut(list);
        View row = row(root, listId, position);
        row.findViewById(R.id.iv_favourite).performClick();
        // The favourite request gets its reply before the list screen is finished.
        finishRequests();
        list.finish();
        // The name is read from the row view captured before finish.
        return text(row, nameId);
    }

    private static void openFavourites(HomeActivity home) {
        openDrawerRow(home, 3);
        waitFor("favourite pages", () -> {
            layOut(home);
            // page returns null until a fragment of that class has a view, so both tabs must be
            // created and laid out.
            return page(home, FavouriteEventFrag.class) != null && page(home, FavouriteVenueFrag.class) != null;
        });
    }

    /** The view of the first fragment of that class, among the activity's fragments and theirs. */
    private static View page(FragmentActivity activity, Class<? extends Fragment> cls) {
        return find(activity.getSupportFragmentManager(), cls);
    }

    private static View find(FragmentManager manager, Class<? extends Fragment> cls) {
        // The search is depth-first: a fragment of the class that has a view is returned at once,
        // and otherwise its child fragments are searched, but only when it has a host.
        for (Fragment fragment : manager.getFragments()) {
            if (cls.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
            View inner = fragment.getHost() == null ? null : find(fragment.getChildFragmentManager(), cls);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static int count(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        // Returns 0 while the list or its adapter is absent, so waitFor conditions can poll before
        // a tab has loaded.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(View root, int listId, int position) {
        // The row must already be laid out; for a row that is not, the view holder is null and
        // this throws.
        return ((RecyclerView) root.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
