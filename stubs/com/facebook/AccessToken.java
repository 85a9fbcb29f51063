// Stand-in for the Facebook sign-in SDK (the real SDK is not part of this build): the token issued when
// an account signs in; it keeps that account (the sign-in screen's result extras) so that the stand-in
// Graph "me" request can answer from it. The current token is cleared by LoginManager.logOut().
package com.facebook;

import android.os.Bundle;

public final class AccessToken {
    /**
     * Memory only; the real SDK persists the token.
     */
    private static AccessToken currentAccessToken;

    private final String token;
    final Bundle account;

    public AccessToken(String token, Bundle account) {
        this.token = token;
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
