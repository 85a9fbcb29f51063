// Stand-in for the Google sign-in SDK (Play services, not part of this build): the sign-in screen whose
// Intent GoogleSignInApi.getSignInIntent gives. Started on its own it signs nobody in: it finishes at
// once with RESULT_CANCELED. A test supplies the account instead, as the result Intent (the EXTRA_*
// below; without EXTRA_ID the sign-in fails as cancelled).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

public class SignInActivity extends Activity {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_PHOTO_URL = "photo_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
