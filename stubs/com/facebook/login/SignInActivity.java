// Stand-in for the Facebook sign-in SDK (the real SDK is not part of this build): the sign-in screen
// that LoginManager.logInWithReadPermissions starts for result. Started on its own it signs nobody in:
// it finishes at once with RESULT_CANCELED. A test supplies the account instead, as the result Intent
// (RESULT_OK with the EXTRA_* below; or an EXTRA_ERROR message for a failed sign-in).
package com.facebook.login;

import android.app.Activity;
import android.os.Bundle;

public class SignInActivity extends Activity {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_FIRST_NAME = "first_name";
    public static final String EXTRA_LAST_NAME = "last_name";
    public static final String EXTRA_PICTURE_URL = "picture_url";
    public static final String EXTRA_ERROR = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
