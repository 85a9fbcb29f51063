/*
 * Runs one request through Network.connectToServer on a background thread, retrying while the
 * reply equals the EofErr or TOErr resource strings. It then hands the reply, stripped of tags and
 * newlines, to an OnTaskComplete listener on the UI thread. The url and params are fixed at
 * construction, and any arguments passed to execute are ignored.
 */
package com.mirorex.wheretoday.AsyncTaskMain;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.Network;

import java.io.File;

public class AsyncTaskHelper extends AsyncTask<String, Void, String> {
    private static final String TAG = "AsyncTaskHelper";
    private String response = "";
    private String params;
    private String from = "";
    private String FileName = "";
    private String url = "";
    /**
     * Attempt counters for the two retry loops. Starting at 1 counts the call made before each
     * loop, so an EofErr reply allows 39 more calls and a TOErr reply allows 2 more.
     */
    private int tryCount = 1;
    private int timeTry = 1;
    private Context context;
    private Network callWebService;
    private OnTaskComplete taskComplete;
    private File file;


    public AsyncTaskHelper(Context context, String url, String params,
                           OnTaskComplete taskComplete) {
        this.taskComplete = taskComplete;
        this.context = context;
        this.url = url;
        this.params = params;
        // The same context is also used on every comparison to read the error strings, so it must
        // stay valid until the task finishes.
        callWebService = new Network(context);
        tryCount = 1;
        timeTry = 1;
    }

    @Override
    protected void onPreExecute() {
    }


    @Override
    protected String doInBackground(String... param) {
        response = callWebService.connectToServer(url, params);
        // The EofErr loop runs before the TOErr loop. A timeout returned by the last EofErr retry
        // still gets its own retries, but an EofErr that appears during timeout retries is not
        // retried again.
        if (response.equalsIgnoreCase(context.getResources().getString(R.string.EofErr)) && tryCount < 40) {
            // Try Again if there is Eof Error found
            do {
                response = callWebService.connectToServer(url, params);
                tryCount++;
            } while (response.equalsIgnoreCase(context.getResources().getString(R.string.EofErr)) && tryCount < 40);
        }

        if (response.equalsIgnoreCase(context.getResources().getString(R.string.TOErr)) && timeTry < 3) {
            //Try Again if there is TimeOut Error found
            do {
                response = callWebService.connectToServer(url, params);
                timeTry++;
            } while (response.equalsIgnoreCase(context.getResources().getString(R.string.TOErr)) && timeTry < 3);
        }

        // Report remaining Eof or TimeOut errors as a generic error
        if (response.equalsIgnoreCase(context.getResources().getString(R.string.EofErr)))
            response = context.getResources().getString(R.string.Error);

        // After this step, callers see the Error string in place of either raw error marker and
        // cannot tell the two apart.
        if (response.equalsIgnoreCase(context.getResources().getString(R.string.TOErr)))
            response = context.getResources().getString(R.string.Error);

        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        // Removes anything between angle brackets and every newline, so "<p>OK</p>\n" becomes
        // "OK".
        String resultStr = result.replaceAll("<[^>]*>", "").replaceAll("\n",
                "");

        // A cancelled task only logs, so the listener receives no callback in that case.
        if (!isCancelled()) {

            taskComplete.getResponse(resultStr);

        } else {
            Log.e(TAG, "onPostExecute:  *** request is cancelled  ***  ");
        }

    }
}
