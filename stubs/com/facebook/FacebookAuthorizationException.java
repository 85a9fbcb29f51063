// Stand-in for the Facebook sign-in SDK (the real SDK is not part of this build): the sign-in screen
// came back with an error.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
