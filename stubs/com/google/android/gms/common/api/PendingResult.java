// Stand-in for the Google sign-in SDK (Play services, not part of this build): the result of a call such
// as GoogleSignInApi.signOut. The stand-in's calls are done at once, so the callback gets it at once.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
