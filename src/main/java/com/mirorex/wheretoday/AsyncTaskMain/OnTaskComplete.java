package com.mirorex.wheretoday.AsyncTaskMain;

/**
 * Implemented by the caller of AsyncTaskHelper; receives the response text with tags and newlines
 * removed.
 */
public interface OnTaskComplete {
    // Event Listener for  communicating with UI
    public void getResponse(String result);
}
