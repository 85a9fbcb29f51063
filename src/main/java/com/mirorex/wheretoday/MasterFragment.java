/*
 * Base fragment that, in onCreate, stores its host Activity as context and builds CommonFunctions
 * on it. It also declares protected slots for a FragmentManager, root view and ChangeFrag
 * callback, which subclasses fill in.
 */
package com.mirorex.wheretoday;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.mirorex.wheretoday.Utils.ChangeFrag;
import com.mirorex.wheretoday.Utils.CommonFunctions;

public class MasterFragment extends Fragment {

    protected Context contextFrag;
    protected CommonFunctions commonFunctions;
    protected FragmentManager fragmentManager;
    protected View view;
    protected ChangeFrag changeFrag;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is already attached in onCreate, so getActivity returns the host here.
        contextFrag = getActivity();
        commonFunctions = new CommonFunctions(contextFrag);
    }

    /**
     * Subclasses must call this before using changeFrag; until then it is null.
     */
    protected void setInterface(ChangeFrag changeFrag) {
        this.changeFrag = changeFrag;
    }


}
