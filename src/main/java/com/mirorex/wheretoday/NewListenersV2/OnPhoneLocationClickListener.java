package com.mirorex.wheretoday.NewListenersV2;

/**
 * An interface for showing number and their description by dialog
 */

public interface OnPhoneLocationClickListener {
    /**
     * Passes the row position together with a separate action code.
     */
    void onClick(int position, int actionCode);
}
