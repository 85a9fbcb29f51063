/*
 * Declares an empty fragment that inherits all of its behaviour from MasterFragment.
 */
package com.mirorex.wheretoday.MainWork;

import com.mirorex.wheretoday.MasterFragment;

public class TestFrag extends MasterFragment {

}
