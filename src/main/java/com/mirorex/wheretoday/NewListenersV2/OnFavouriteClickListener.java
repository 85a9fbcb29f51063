package com.mirorex.wheretoday.NewListenersV2;

/**
 * An interface to inform any operation on add to fav
 */

public interface OnFavouriteClickListener {
    /**
     * The receiver reports back through onFavReverseListner once the request ends.
     */
    void onFavClick(String url,int position,OnFavReverseListner onFavReverseListner);
}
