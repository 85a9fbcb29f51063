/*
 * Maps the two pager positions to new favourites fragments and takes the tab titles from TITLES.
 */
package com.mirorex.wheretoday.NewFragmentsV2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the favourites screen: the user's favourite events, then favourite venues.
 */
public class MyPagerAdapterFav extends FragmentPagerAdapter {

    /**
     * Its length sets the page count. Its order must match getItem: 0 is events, 1 is venues.
     */
    private static final String[] TITLES = {"Events", "Venues"};

    public MyPagerAdapterFav(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return FavouriteEventFrag.newInstance();
        }
        // Any position other than 0 gives the venues page.
        return FavouriteVenueFrag.newInstance();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0..1 throws ArrayIndexOutOfBoundsException.
        return TITLES[position];
    }
}
