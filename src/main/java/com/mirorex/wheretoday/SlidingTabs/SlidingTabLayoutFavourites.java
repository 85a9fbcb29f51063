/*
 * setViewPager clears the strip, registers a page-change listener and builds the tab views. From
 * then on, pager callbacks feed the current position and scroll fraction into TabStrip, which
 * redraws its line, while this scroll view scrolls so the current tab stays in sight. Tab taps
 * travel the other way, through setCurrentItem. setDistributeEvenly only takes effect when tabs
 * are built, so it must be called before setViewPager.
 */
package com.mirorex.wheretoday.SlidingTabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirorex.wheretoday.R;

/**
 * A horizontal strip of text tabs for a ViewPager: one tab per page titled by the adapter's
 * getPageTitle, a tap selects that page, and a line under the selected tab (painted in the
 * colours given to setSelectedIndicatorColors, cycling by position) follows the pager. The
 * selected tab's TextView is also marked selected, so its title takes the selected colour of
 * R.color.tab_text.
 */
public class SlidingTabLayoutFavourites extends HorizontalScrollView {

    /**
     * In dp. The constructor turns it into pixels as titleOffset.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_PADDING_DIPS = 16;
    private static final int TAB_TEXT_SIZE_SP = 14;
    private static final int INDICATOR_THICKNESS_DIPS = 3;
    /**
     * Opaque white, used until setSelectedIndicatorColors is called.
     */
    private static final int DEFAULT_INDICATOR_COLOR = 0xFFFFFFFF;

    private final TabStrip tabStrip;
    private final int titleOffset;
    private ViewPager viewPager;
    private boolean distributeEvenly;

    public SlidingTabLayoutFavourites(Context context) {
        this(context, null);
    }

    public SlidingTabLayoutFavourites(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayoutFavourites(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to this view's width, which even distribution needs to fill it.
        setFillViewport(true);
        // Example: at density 2.0, 24 dp gives 48 px.
        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Gives every tab the same width (the strip then fills this view); else tabs wrap their
     * titles.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Colours of the selected-tab line; with more than one, page i uses colors[i % length].
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Builds one tab per page of the pager's adapter and follows the pager from now on.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clearing first keeps a repeated call from adding a second set of tabs.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener();
        // Example: at density 2.0, the 16 dp padding is 32 px on every side.
        int padding = (int) (TAB_PADDING_DIPS * getResources().getDisplayMetrics().density);

        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
            tabView.setTypeface(Typeface.DEFAULT_BOLD);
            // A colour state list, so setSelected alone switches a title between its normal and
            // selected colours.
            tabView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.tab_text));
            tabView.setAllCaps(true);
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);

            LinearLayout.LayoutParams lp;
            if (distributeEvenly) {
                // Width 0 with weight 1 gives each tab an equal share of the strip's width.
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            } else {
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            tabStrip.addView(tabView, lp);
            // The first selection follows the pager's current item, not tab 0.
            tabView.setSelected(i == viewPager.getCurrentItem());
        }
        // Puts the line under the current tab, with no slide, before any scroll happens.
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        int tabStripChildCount = tabStrip.getChildCount();
        // Does nothing when there are no tabs or the index is out of range.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        // Example: tab left 200, offset 60 and titleOffset 48 give scrollTo(212).
        int targetScrollX = selectedChild.getLeft() + positionOffset;
        // The first tab at rest is not shifted, so it stays at scroll position 0.
        if (tabIndex > 0 || positionOffset > 0) {
            // keep part of the previous tab in sight
            targetScrollX -= titleOffset;
        }
        scrollTo(targetScrollX, 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            // Scroll reports for positions without a tab are ignored.
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // Example: fraction 0.5 of a 300 px wide tab adds 150 px.
            int extraOffset = (int) (positionOffset * selectedTitle.getWidth());
            scrollToTab(position, extraOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Only the new tab stays selected, which switches the title colours through the state
            // list.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(i == position);
            }
            tabStrip.onViewPagerPageChanged(position, 0f);
            scrollToTab(position, 0);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Finds the tapped tab by identity. One listener instance serves every tab.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    /**
     * The row of tabs; draws the indicator line under the selected tab, sliding between tabs
     * while the pager scrolls.
     */
    private static class TabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint();
        private final int indicatorThickness;
        private int[] indicatorColors = {DEFAULT_INDICATOR_COLOR};
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw unless this is cleared, and then the line would never
            // appear.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            indicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
        }

        void setSelectedIndicatorColors(int... colors) {
            // The array is kept as given. An empty array makes onDraw skip the line.
            indicatorColors = colors;
            invalidate();
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int childCount = getChildCount();
            if (childCount == 0 || indicatorColors.length == 0) {
                return;
            }
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = indicatorColors[selectedPosition % indicatorColors.length];

            // Moves the line's edges between the two tabs by the scroll fraction. Example:
            // fraction 0.25 with lefts 0 and 200 gives left 50.
            if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                View nextTitle = getChildAt(selectedPosition + 1);
                left = (int) (selectionOffset * nextTitle.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() + (1f - selectionOffset) * right);
                int nextColor = indicatorColors[(selectedPosition + 1) % indicatorColors.length];
                if (color != nextColor) {
                    // At fraction 0 the current tab's colour is used, and as the fraction nears 1
                    // the next tab's colour takes over.
                    color = blendColors(nextColor, color, selectionOffset);
                }
            }

            indicatorPaint.setColor(color);
            int height = getHeight();
            // Drawn along the bottom edge of the strip, indicatorThickness pixels high.
            canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
        }

        /**
         * Mixes two colours: ratio 1 gives color1, 0 gives color2.
         */
        private static int blendColors(int color1, int color2, float ratio) {
            float inverseRatio = 1f - ratio;
            // Each channel mixes linearly. Example: ratio 0.5 with channels 255 and 0 gives 127.
            int a = (int) (((color1 >>> 24) & 0xFF) * ratio + ((color2 >>> 24) & 0xFF) * inverseRatio);
            int r = (int) (((color1 >> 16) & 0xFF) * ratio + ((color2 >> 16) & 0xFF) * inverseRatio);
            int g = (int) (((color1 >> 8) & 0xFF) * ratio + ((color2 >> 8) & 0xFF) * inverseRatio);
            int b = (int) ((color1 & 0xFF) * ratio + (color2 & 0xFF) * inverseRatio);
            return (a << 24) | (r << 16) | (g << 8) | b;
        }
    }
}
