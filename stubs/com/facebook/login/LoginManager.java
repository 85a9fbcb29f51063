// Stand-in for the Facebook sign-in SDK (the real SDK is not part of this build): logInWithReadPermissions
// starts the stand-in sign-in screen (SignInActivity) for result with REQUEST_CODE; the activity hands
// that result to its CallbackManager, and the callback registered here reads it: an "error" extra ->
// onError(FacebookAuthorizationException); RESULT_OK with an account (SignInActivity.EXTRA_ID ...) ->
// a new current AccessToken and onSuccess; anything else -> onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    public static final int REQUEST_CODE = 100;

    private static LoginManager instance;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Clears only the token; the SDK also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** The stand-in screen asks for no permissions: what comes back is the account it returns. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, SignInActivity.class), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (data != null && data.hasExtra(SignInActivity.EXTRA_ERROR)) {
                    callback.onError(new FacebookAuthorizationException(data.getStringExtra(SignInActivity.EXTRA_ERROR)));
                } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(SignInActivity.EXTRA_ID)) {
                    // A random token per sign-in; the SDK's comes from the server.
                    AccessToken accessToken = new AccessToken(UUID.randomUUID().toString(), data.getExtras());
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken));
                } else {
                    callback.onCancel();
                }
            }
        });
    }
}
