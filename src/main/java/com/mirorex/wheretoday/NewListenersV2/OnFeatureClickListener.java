package com.mirorex.wheretoday.NewListenersV2;

import android.graphics.drawable.Drawable;

/**
 * An interface representing click on main featured object with its image.
 */

public interface OnFeatureClickListener {
      /**
       * Two overloads: one without an image, one that also passes the featured image.
       */
      void onFeatureClick();
      void onFeatureClick(Drawable drawable);
}
