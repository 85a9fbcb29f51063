// Stand-in for the Facebook sign-in SDK (the real SDK is not part of this build): the Graph "me" request.
// executeAsync answers later on the main looper from the account that signed in with the token:
// {"id", "email", "first_name", "last_name", "picture": {"data": {"url"}}}; a field the account lacks is
// left out, as the Graph does.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.login.SignInActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private static final String TAG = "GraphRequest";

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** The stand-in answers the same fields whatever "fields" asks for. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = me();
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }

    private JSONObject me() {
        Bundle account = accessToken.account;
        JSONObject me = new JSONObject();
        try {
            me.put("id", account.getString(SignInActivity.EXTRA_ID));
            me.put("email", account.getString(SignInActivity.EXTRA_EMAIL));
            me.put("first_name", account.getString(SignInActivity.EXTRA_FIRST_NAME));
            me.put("last_name", account.getString(SignInActivity.EXTRA_LAST_NAME));
            me.put("picture", new JSONObject().put("data",
                    new JSONObject().put("url", account.getString(SignInActivity.EXTRA_PICTURE_URL))));
        } catch (JSONException e) {
            // Only logged, and the partial object is still answered; the SDK reports failures
            // through GraphResponse.getError().
            Log.e(TAG, "me: " + e);
        }
        return me;
    }
}
