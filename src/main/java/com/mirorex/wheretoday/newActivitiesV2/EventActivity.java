/*
 * Shows one category's events in three swipeable tabs. onCreate reads the category from the
 * "eventName" extra into a static field and titles the toolbar with it. It then gives the
 * ViewPager an adapter that makes a Today, Tomorrow or Later fragment for each position, and
 * attaches the tab strip to that pager. The search icon passes the same category on to
 * EventSearchActivity. Results of screens started from here come back through onActivityResult,
 * which hands them to each fragment the manager holds.
 */
package com.mirorex.wheretoday.newActivitiesV2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.mirorex.wheretoday.MainWork.LaterFrag;
import com.mirorex.wheretoday.MainWork.TodayFrag;
import com.mirorex.wheretoday.MainWork.TommorowFrag;
import com.mirorex.wheretoday.MasterActivity;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.SlidingTabs.SlidingTabLayoutFavourites;

/**
 * Events of one category, in Today / Tomorrow / Later tabs.
 */
public class EventActivity extends MasterActivity {

    private static final String TAG = "EventActivity";

    /**
     * The category shown; TodayFrag, TommorowFrag, LaterFrag and SearchResults send it as the
     * "categories" value of their requests.
     */
    public static String categoryName;

    private Toolbar toolbar;
    private ImageView ivSearch;
    private SlidingTabLayoutFavourites tabLayout;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which may recreate the tab fragments that read it.
        categoryName = getIntent().getStringExtra("eventName");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        findViews();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_event);
        // The title is whatever the extra held, so it can be null if the intent carried no
        // "eventName".
        toolbar.setTitle(categoryName);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivSearch = (ImageView) findViewById(R.id.iv_event_search);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is passed on under the same "eventName" key this screen reads, so
                // the search screen receives it the same way.
                startActivity(new Intent(EventActivity.this, EventSearchActivity.class)
                        .putExtra("eventName", categoryName));
            }
        });

        pager = (ViewPager) findViewById(R.id.pager_event);
        pager.setAdapter(new EventPagerAdapter(getSupportFragmentManager()));
        tabLayout = (SlidingTabLayoutFavourites) findViewById(R.id.tabs_event);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.colorAccent));
        tabLayout.setViewPager(pager);
    }

    /**
     * The list fragments start the detail screen from this activity, so its result arrives here
     * and is passed on to every fragment by hand, as HomeActivity does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: " + getSupportFragmentManager().getFragments().size());
        // Every non-null fragment gets the same request code, result code and data. Null entries
        // in the list are only logged and skipped.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.e(TAG, "onActivityResult: fragment is null");
            }
        }
    }

    /**
     * Static, so it keeps no reference to the activity. FragmentPagerAdapter calls getItem only
     * when it has no fragment yet for a position, so each call builds a new fragment. Position 0
     * gives TodayFrag, 1 gives TommorowFrag, and any other position gives LaterFrag.
     */
    private static class EventPagerAdapter extends FragmentPagerAdapter {

        private final String[] titles = {"Today", "Tomorrow", "Later"};

        EventPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new TodayFrag();
                case 1:
                    return new TommorowFrag();
                default:
                    return new LaterFrag();
            }
        }

        @Override
        public int getCount() {
            // The page count follows the titles array, so there are 3 pages. Position 2 falls to
            // getItem's default branch and getPageTitle's "Later".
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
