/*
 * Robolectric tests drive HomeActivity, reached through skipToHome, and check its category grid
 * and featured slider: which items the slider shows for the saved city and then for a picked city,
 * how an error reply affects slider and grid, and which screen a featured tap opens. Each test
 * calls layOut after a change so that views are measured before they are read. Slider pages are
 * found by their title text through page. pickCity and tapFeatured reproduce the user's taps, and
 * waitFor polls until the asynchronous reply shows on screen. tearDown calls finishRequests after
 * each test.
 */
package com.mirorex.wheretoday.NewFragmentsV2;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirorex.wheretoday.MainWork.DetailScreeFrag;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.newActivitiesV2.HomeActivity;
import com.mirorex.wheretoday.newActivitiesV2.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import listings.ListingsServer;

import static com.mirorex.wheretoday.AppTestSupport.finishRequests;
import static com.mirorex.wheretoday.AppTestSupport.itemCount;
import static com.mirorex.wheretoday.AppTestSupport.layOut;
import static com.mirorex.wheretoday.AppTestSupport.server;
import static com.mirorex.wheretoday.AppTestSupport.skipToHome;
import static com.mirorex.wheretoday.AppTestSupport.startNext;
import static com.mirorex.wheretoday.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's category grid and featured slider (CategoryFragment in HomeActivity). */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    @After
    public void tearDown() {
        // As an @After method this runs after every test, whether the test passed or failed.
        finishRequests();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void onAPhoneScrollingDownBringsTheLastTile() {
        HomeActivity home = skipToHome();
        // The ad close control is tapped before scrolling, so the scroll works on the screen with
        // the ad dismissed.
        home.findViewById(R.id.ll_ads_close).performClick();
        ((ScrollView) home.findViewById(R.id.scroll_view)).fullScroll(View.FOCUS_DOWN);
        layOut(home);
        // Position 13 is the last of the 14 tiles that errorReplyHidesSliderAndKeepsGrid counts;
        // findViewHolderForAdapterPosition returns null for a tile that is not laid out, and the
        // next assertion catches that.
        RecyclerView.ViewHolder last = ((RecyclerView) home.findViewById(R.id.recycler_view_category)).findViewHolderForAdapterPosition(13);
        assertNotNull("last tile laid out", last);
        assertEquals("Sheesha Lounges", ((TextView) last.itemView.findViewById(R.id.category_name)).getText().toString());
    }

    @Test
    public void sliderShowsSavedCityThenPickedCity() {
        HomeActivity home = skipToHome();
        layOut(home);
        // A shown slider container with a hidden spinner means the featured reply for the saved
        // city has arrived and been bound.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_featured).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar_feature).getVisibility());
        // The titles are compared in pager order, because assertTitles reads them one page at a
        // time.
        assertTitles(home, "Half-Price Cocktails", "Monsoon Food Festival", "Stand-Up Comedy Night");

        // Row 1 of the city list is Pune: the toolbar label then reads "Pune" and the slider holds
        // that city's two items.
        pickCity(home, 1);

        assertEquals("Pune", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
        assertTitles(home, "Skybar Weekend Nights", "Pune Beer Week");
    }

    @Test
    public void errorReplyHidesSliderAndKeepsGrid() {
        // The error answer is switched on before the home screen is built, so its first featured
        // request already gets an error reply; the grid still shows all 14 tiles.
        server().answerError(true);
        HomeActivity home = skipToHome();
        layOut(home);

        assertEquals(View.GONE, home.findViewById(R.id.rl_featured).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar_feature).getVisibility());
        assertEquals(14, itemCount(home, R.id.recycler_view_category));
        assertNotNull(((RecyclerView) home.findViewById(R.id.recycler_view_category)).findViewHolderForAdapterPosition(0));
    }

    /**
     * Type "2" (Mumbai's second page) reports the tap and opens its page; after a change of city,
     * the first page (type "1") opens the event's detail screen.
     */
    @Test
    public void featuredTapsReportAndOpenTheirScreens() {
        ListingsServer server = server();
        // The counts are read before any tap, so the waits below check for exactly one more report
        // each instead of an absolute total.
        int webTaps = server.taps("102"), eventTaps = server.taps("104");
        HomeActivity home = skipToHome();
        ViewPager pager = tapFeatured(home, 1, "Monsoon Food Festival");

        // The started activity is checked before the report is awaited, so the page must open
        // without waiting for the tap report to finish.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.listings.example/app/pages/monsoon-food-festival.html", web.getStringExtra("actionUrl"));
        waitFor("clickFeatured.php 102", () -> server.taps("102") == webTaps + 1);

        pickCity(home, 1);
        // pickCity replaces only the pager's adapter, so the pager returned by tapFeatured still
        // finds the new city's pages.
        page(pager, "Skybar Weekend Nights").performClick();

        DetailScreeFrag detail = startNext(home, DetailScreeFrag.class);
        waitFor("clickFeatured.php 104", () -> server.taps("104") == eventTaps + 1);
        // The expected date is the next Friday or Saturday, today included: on a Wednesday the
        // loop adds two days to reach Friday, and on a Saturday it adds none.
        LocalDate day = LocalDate.now();
        while (day.getDayOfWeek() != DayOfWeek.FRIDAY && day.getDayOfWeek() != DayOfWeek.SATURDAY) {
            day = day.plusDays(1);
        }
        // The date is formatted as day number and full month name, in the default locale and time
        // zone.
        String date = new SimpleDateFormat("dd MMMM").format(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        assertEquals("Skybar Weekend Nights", text(detail, R.id.tv_detail_name));
        assertEquals(date, text(detail, R.id.tv_detail_date));
        assertEquals("22:00 - 02:00", text(detail, R.id.tv_detail_time));
        assertEquals("Pune", text(detail, R.id.tv_detail_place));
        assertNotNull(((ImageView) detail.findViewById(R.id.iv_detail_image)).getDrawable());
        // The detail screen's intent must carry non-empty image bytes under the key held in
        // R.string.image.
        assertTrue(detail.getIntent().getByteArrayExtra(detail.getString(R.string.image)).length > 0);
    }

    /** The report of a featured tap comes back after the home screen was made anew (the phone turned). */
    @Test
    public void featuredTapReportedAfterScreenRecreatedIsOnlyCounted() {
        ListingsServer server = server();
        int webTaps = server.taps("102");
        HomeActivity home = skipToHome();
        tapFeatured(home, 1, "Monsoon Food Festival");
        // The screen is recreated after the tap and before its report returns; the wait still
        // expects exactly one more report for 102.
        home.recreate();
        waitFor("clickFeatured.php 102", () -> server.taps("102") == webTaps + 1);
        finishRequests();
    }

    /** Swipes the home slider to the page and taps the featured item of that title; returns the slider. */
    private static ViewPager tapFeatured(HomeActivity home, int page, String title) {
        layOut(home);
        ViewPager pager = home.findViewById(R.id.pager);
        // The chosen item is made current before layOut, so its page is attached as a child of the
        // pager, which is where page searches.
        pager.setCurrentItem(page);
        layOut(home);
        page(pager, title).performClick();
        return pager;
    }

    /** Toolbar city label, then a row of the city list, as a user picks a city. */
    private static void pickCity(HomeActivity home, int row) {
        home.findViewById(R.id.tv_city).performClick();
        layOut(home);
        RecyclerView cities = home.findViewById(R.id.rv_city_list);
        ViewPager pager = home.findViewById(R.id.pager);
        // The pager itself stays the same, so a new adapter instance together with a visible
        // slider marks the picked city's items as loaded.
        Object before = pager.getAdapter();
        // The layOut above is needed because the city list must be laid out for the view holder at
        // this row to exist.
        cities.findViewHolderForAdapterPosition(row).itemView.performClick();
        waitFor("featured items of the picked city", () -> pager.getAdapter() != before
                && home.findViewById(R.id.rl_featured).getVisibility() == View.VISIBLE);
        layOut(home);
    }

    private static void assertTitles(HomeActivity home, String... expected) {
        ViewPager pager = home.findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        // Each item is made current without animation and laid out, and page(pager, null) then
        // takes the page on screen. The pager is reset to item 0 afterwards, so later steps start
        // from the first page.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            layOut(home);
            titles.add(((TextView) page(pager, null).findViewById(R.id.tv_title_featured)).getText().toString());
        }
        pager.setCurrentItem(0, false);
        layOut(home);
        assertEquals(Arrays.asList(expected), titles);
    }

    /**
     * Reads only the attached children; it serves the failure message in page.
     */
    private static List<String> titles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.tv_title_featured)).getText().toString());
        }
        return titles;
    }

    /** The page with that title, or (title null) the page on screen. */
    private static View page(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            String shown = ((TextView) child.findViewById(R.id.tv_title_featured)).getText().toString();
            // With a null title, the page on screen is the child whose left edge equals the
            // pager's scroll offset; for example, with item 2 current, scrollX equals the left
            // edge of the third page.
            if (title == null ? child.getLeft() == pager.getScrollX() : shown.equals(title)) {
                return child;
            }
        }
        // The message lists the titles that were attached, so a miss shows which pages were
        // present.
        throw new AssertionError("no page " + title + " among " + titles(pager));
    }

    private static String text(DetailScreeFrag detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}
