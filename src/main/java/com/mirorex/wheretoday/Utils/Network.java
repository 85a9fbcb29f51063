/*
 * Turns a form-encoded Volley POST into a blocking call: connectToServer queues the request, spins
 * until success or failed stores a string in response and sets isDone, then returns that string.
 * Replies come back unchanged only if they parse as JSON; failures become error strings from
 * resources. Since response and isDone are instance fields, one instance should run one request at
 * a time.
 */
package com.mirorex.wheretoday.Utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mirorex.wheretoday.R;

import org.json.JSONObject;

/**
 * A class for making any network call
 */

public class Network {

    private String response = "";
    private VolleySingleton volleySingleton;
    /**
     * Written by the callback and read by the spinning loop, so volatile makes the change visible;
     * response is assigned before isDone, so this write also publishes it.
     */
    volatile boolean isDone = false;
    private Context context;
    private static final String TAG = "Network";

    public Network(Context context) {
        this.context = context;
        isDone = false;
        volleySingleton = VolleySingleton.getInstance(context);
    }

    public String connectToServer(String link, final String params) {
        isDone = false;

        Log.e(TAG, "connectToServer: *********** " );
        StringRequest stringRequest = new StringRequest(Request.Method.POST, link, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                success(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                failed(error);
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is params exactly as given, so callers must pass an already
                // form-encoded string such as a=1&b=2.
                return params.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded";
            }

            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }
        };
        // Volley starts with a 3000 ms timeout and retries up to twice, growing the timeout by the
        // 2.0 multiplier: 3000, then 9000, then 27000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 2, 2.0F));
        volleySingleton.addToRequestQueue(stringRequest);
        // busy-wait until one of the callbacks marks the request as done
        long count=1,incrementlimit=2000;
        // Blocks the calling thread until a callback sets isDone; the log limit doubles each time
        // it is reached, so wait messages appear at counts 2000, 4000, 8000 and so on.
        while (!isDone) {

           if(count%incrementlimit==0){
               incrementlimit*=2;
               Log.d(TAG, "connectToServer: - wait -   $   ");
           }
            ++count;
        }
        return response;
    }

    /**
     * Starts from the generic Error text, swaps in specific text for no-connection and timeout
     * errors, and sets isDone only after the message is final.
     */
    private void failed(VolleyError error) {
        response = context.getResources().getString(R.string.Error);
            error.printStackTrace();
        if(error instanceof NoConnectionError){
            response = context.getResources().getString(R.string.EofErr);
        }
        if (error instanceof TimeoutError){
            response=context.getResources().getString(R.string.TOErr);
        }
        Log.e(TAG, "failed: ***********>>>>> "+error.toString() );
        isDone = true;
    }


    private void success(String response1) {
        response = response1;
        Log.e(TAG, "---------------------------success------------------------ " );

        try {
            // A body containing this no-cache meta tag is treated as an error page by parsing the
            // Error text in its place; the parsed object is discarded, so parsing only checks
            // validity, and any failure replaces response with the Error text.
            String string_response = response1.contains("<meta http-equiv=\"cache-control\" content=\"max-age=0, must-revalidate, no-cache, no-store, private\">")?context.getResources().getString(R.string.Error):response1;
            JSONObject jsonObject = new JSONObject(string_response);
        } catch (Exception e) {
            e.printStackTrace();
            response = context.getResources().getString(R.string.Error);
        } finally {
            isDone = true;
        }

    }

}
