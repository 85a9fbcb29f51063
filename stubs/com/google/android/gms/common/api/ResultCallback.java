// Stand-in for the Google sign-in SDK (Play services, not part of this build): receives the result of a
// PendingResult.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
