// Stand-in for the Google sign-in SDK (Play services, not part of this build): getSignInIntent is the
// Intent of the stand-in sign-in screen (SignInActivity); getSignInResultFromIntent reads the account
// from that screen's result Intent (SignInActivity.EXTRA_*): with EXTRA_ID a success, else a failure
// with status 1 (sign-in cancelled). signOut has nothing to undo, so it reports success at once.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    private static final int SUCCESS = 0;
    /**
     * The SDK reports a cancelled sign-in as 12501, not 1.
     */
    private static final int SIGN_IN_CANCELLED = 1;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), SignInActivity.class);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(SignInActivity.EXTRA_ID)) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        String photoUrl = data.getStringExtra(SignInActivity.EXTRA_PHOTO_URL);
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(SignInActivity.EXTRA_ID),
                data.getStringExtra(SignInActivity.EXTRA_EMAIL),
                data.getStringExtra(SignInActivity.EXTRA_DISPLAY_NAME),
                photoUrl == null ? null : Uri.parse(photoUrl));
        return new GoogleSignInResult(account, new Status(SUCCESS, null));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(SUCCESS, null));
    }
}
