// Stand-in for the Facebook sign-in SDK (the real SDK is not part of this build): activateApp only
// logs, as the stand-in sends no app events anywhere.
package com.facebook.appevents;

import android.app.Activity;
import android.util.Log;

public final class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Activity activity) {
        Log.d(TAG, "activateApp: " + activity.getLocalClassName());
    }
}
