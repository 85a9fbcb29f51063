package com.mirorex.wheretoday.NewListenersV2;

/**
 * An interface to inform city selection
 */

public interface OnCityListClickListener {
     /**
      * position is the index of the tapped row in the city list.
      */
     void onCityClick(int position);
}
