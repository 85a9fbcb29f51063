package com.mirorex.wheretoday.NewListenersV2;

/**
 * An interface for view event favourite click and its position so that further information can
 * be taken from list and passed info to activity
 */

public interface OnFavouriteEventClickListener {
    /**
     * Only the index is passed; the caller looks the event up in its own list.
     */
    void onClick(int position);
}
