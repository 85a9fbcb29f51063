// Stand-in for the Facebook sign-in SDK (the real SDK is not part of this build): what the app is told
// when the sign-in screen comes back (signed in, cancelled, or failed).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
