/*
 * Inflates l_featured_images as a single page view and has no other behaviour of its own. The
 * inflated view is kept in a field.
 */
package com.mirorex.wheretoday.NewFragmentsV2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirorex.wheretoday.R;

public class FeaturedSlideFragment extends Fragment{

    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.l_featured_images,container,false);

        return view;
    }
}
