// Stand-in for the Facebook sign-in SDK (the real SDK is not part of this build): what a successful
// sign-in hands to FacebookCallback.onSuccess: the token issued to the account.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
