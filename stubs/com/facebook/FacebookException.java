// Stand-in for the Facebook sign-in SDK (the real SDK is not part of this build): a sign-in failure.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
