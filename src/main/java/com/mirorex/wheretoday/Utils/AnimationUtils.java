package com.mirorex.wheretoday.Utils;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * Row animations for lists.
 */
public class AnimationUtils {

    /**
     * Slides the row in like a sunblind: up from below when the list goes down, down from above
     * when it goes up.
     */
    public static void animateSunblind(RecyclerView.ViewHolder holder, boolean goesDown) {
        // 50dp in pixels, for example 150px at density 3.
        float distance = 50 * holder.itemView.getResources().getDisplayMetrics().density;
        ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(holder.itemView, "translationY",
                goesDown ? distance : -distance, 0);
        // The row always ends at translation 0, its own place, after 300 ms.
        animatorTranslateY.setDuration(300);
        animatorTranslateY.start();
    }
}
