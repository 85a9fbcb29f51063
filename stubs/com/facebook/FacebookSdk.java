// Stand-in for the Facebook sign-in SDK (the real SDK is not part of this build): sdkInitialize has
// nothing to set up, as the stand-in talks to no Facebook server.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
        Log.d(TAG, "sdkInitialize: stand-in, nothing to set up");
    }
}
