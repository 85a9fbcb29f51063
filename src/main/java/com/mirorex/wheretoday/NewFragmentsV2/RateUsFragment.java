/*
 * Shows a rating prompt dialog with no title and three choices: rate now, rate later, or never.
 * onCreateView inflates the layout, and onActivityCreated then looks up the three text views and
 * attaches one click listener to each. "Now" and "never" both store a true "hasRated" flag through
 * SharedPrefUtils before dismissing. "Later" only dismisses and leaves the flag unchanged.
 */
package com.mirorex.wheretoday.NewFragmentsV2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.SharedPrefUtils;

public class RateUsFragment extends DialogFragment {
    private TextView tvRateNow, tvRateLater, tvRateNever;

    public RateUsFragment() {

    }

    public static RateUsFragment newInstance() {
        Bundle args = new Bundle();
        RateUsFragment fragment = new RateUsFragment();
        fragment.setArguments(args);
        // STYLE_NO_TITLE removes the dialog's title bar. A theme of 0 lets DialogFragment pick its
        // default theme for that style.
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.l_rate_us, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView because findViews reads getView(),
        // which returns the inflated layout only after onCreateView has returned it.
        findViews();
        initialize();
    }

    private void initialize() {
        tvRateNow.setOnClickListener(rateNowClickListener());
        tvRateLater.setOnClickListener(rateLaterClickListener());
        tvRateNever.setOnClickListener(rateNeverClickListener());
    }

    private View.OnClickListener rateNowClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before the store is launched, so it is saved even if the
                // launch below fails.
                SharedPrefUtils.put(getActivity(), "hasRated", true);
                //open play store here
                try {
                    // The market: URI opens the Play Store app. If no app handles that scheme,
                    // ActivityNotFoundException is thrown and the same listing is opened as a web
                    // page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mirorex.wheretoday")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mirorex.wheretoday")));
                }
                getDialog().dismiss();
            }
        };
    }
    private View.OnClickListener rateLaterClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        };
    }
    private View.OnClickListener rateNeverClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefUtils.put(getActivity(), "hasRated", true);
                getDialog().dismiss();
            }
        };
    }

    private void findViews() {
        tvRateNow = (TextView) getView().findViewById(R.id.tv_rate_now);
        tvRateLater = (TextView) getView().findViewById(R.id.tv_rate_later);
        tvRateNever = (TextView) getView().findViewById(R.id.tv_rate_never);
    }
}
