// Stand-in for the Google sign-in SDK (Play services, not part of this build): why a GoogleApiClient
// failed to connect. The stand-in client connects to nothing, so it never fails.
package com.google.android.gms.common;

public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
