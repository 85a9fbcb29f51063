// Stand-in for the Google sign-in SDK (Play services, not part of this build): the outcome of the
// sign-in screen: its Status and, on success, the account that signed in.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final Status status;

    GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public boolean isSuccess() {
        // Only 0; the SDK accepts codes ≤ 0.
        return status.getStatusCode() == 0;
    }

    public Status getStatus() {
        return status;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
