package com.mirorex.wheretoday.NewListenersV2;

/**
 * An interface for showing popup and showing any selection on popup
 */

public interface OnPopUpClickListener {
    /**
     * position is the index of the chosen popup entry.
     */
    void onClick(int position);
}
