/*
 * Inflates the fixed about layout and keeps no state or arguments of its own.
 */
package com.mirorex.wheretoday.NewFragmentsV2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirorex.wheretoday.R;

/**
 * The drawer's "About Us" page: a few lines on what the app does.
 */
public class AboutUsFragment extends Fragment {

    /**
     * Attaches an empty argument bundle, so getArguments returns a Bundle rather than null.
     */
    public static AboutUsFragment newInstance() {
        AboutUsFragment aboutUsFragment = new AboutUsFragment();
        Bundle bundle = new Bundle();
        aboutUsFragment.setArguments(bundle);
        return aboutUsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }
}
