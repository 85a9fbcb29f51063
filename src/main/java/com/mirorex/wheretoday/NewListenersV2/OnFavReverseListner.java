package com.mirorex.wheretoday.NewListenersV2;

/**
 * An interface used for add to fav operation return
 */

public interface OnFavReverseListner {
    /**
     * response carries the raw outcome of the favourite request.
     */
    void onReverseResult(String response);
}
