package com.mirorex.wheretoday.Utils;

/***
 * An interface to change Fragment
 */

public interface ChangeFrag {
    /**
     * titlePos picks the fragment to show.
     */
    void chageFrag(int titlePos);
}
