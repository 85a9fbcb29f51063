/*
 * Hosts the favourites screen as swipeable tabs: a ViewPager filled by MyPagerAdapterFav with a
 * SlidingTabLayoutFavourites strip, set up once the activity exists. The pages are child
 * fragments, and any activity result this fragment receives is passed on to each of them.
 */
package com.mirorex.wheretoday.NewFragmentsV2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.SlidingTabs.SlidingTabLayoutFavourites;

public class FavouritesFragment extends Fragment {

    private SlidingTabLayoutFavourites tabLayout;
    private ViewPager pager;
    /**
     * Kept from onCreateView so initialize can look up the pager and the tab strip after the
     * activity is created.
     */
    View view;
    private static final String TAG="homescreen";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view=inflater.inflate(R.layout.favourites_fragment,container,false);
        return view;
    }
    /**
     * The arguments bundle is empty; nothing is read from it.
     */
    public static FavouritesFragment newInstance() {
        FavouritesFragment favouritesFragment = new FavouritesFragment();
        Bundle bundle = new Bundle();
        favouritesFragment.setArguments(bundle);
        return favouritesFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
    }

    /**
     * The adapter uses the child fragment manager, so the pages are children of this fragment.
     * onActivityResult walks those same children.
     */
    private void initialize() {
        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(new MyPagerAdapterFav(getChildFragmentManager()));
        // ViewPager raises any limit below 1 to its default of 1, so this keeps one page loaded on
        // each side of the current one.
        pager.setOffscreenPageLimit(-1);
        tabLayout = (SlidingTabLayoutFavourites) view.findViewById(R.id.tabs);
        tabLayout.setDistributeEvenly(true);
        // A transparent indicator hides the selection bar under the active tab.
        tabLayout.setSelectedIndicatorColors(Color.TRANSPARENT);
        tabLayout.setViewPager(pager);
    }
    /**
     * Child fragments may not receive results sent to this parent, so each one is handed the
     * result by hand. getFragments lists only the pages that are added, so it holds no null entry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(TAG, "onActivityResult: " );

        // Forward the result to every child page
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }



}
