package com.mirorex.wheretoday.NewListenersV2;

//An interface to give any drawer item click
public interface OnDrawerItemClickListener {
    /**
     * Reports only the index of the tapped drawer item.
     */
    void onClick(int position);
}
