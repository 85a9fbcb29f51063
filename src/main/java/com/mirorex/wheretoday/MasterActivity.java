/*
 * Base activity that, on creation, gives subclasses the application context and a CommonFunctions
 * built on it.
 */
package com.mirorex.wheretoday;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mirorex.wheretoday.Utils.CommonFunctions;

public class MasterActivity extends AppCompatActivity {

    protected Context contextActivity;
    protected CommonFunctions commonFunctions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the application context, not the Activity, so dialogs or startActivityForResult
        // need the activity itself instead.
        contextActivity = getApplicationContext();
        commonFunctions = new CommonFunctions(contextActivity);
    }
}
