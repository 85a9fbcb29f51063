/*
 * Shows a web page inside the app. onCreate reads the "actionUrl" extra and loads it into a
 * WebView, and the back arrow closes the screen. A WebViewClient keeps link navigation inside the
 * view and hides the progress bar when a page finishes.
 */
package com.mirorex.wheretoday.newActivitiesV2;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mirorex.wheretoday.MasterActivity;
import com.mirorex.wheretoday.R;

/**
 * Opens the "actionUrl" of an ad or a featured item inside the app.
 */
public class WebViewActivity extends MasterActivity {

    private static final String TAG = "WebViewActivity";
    private Toolbar toolbar;
    private WebView webView;
    private ProgressBar pbWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        toolbar = (Toolbar) findViewById(R.id.toolbar_web_view);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pbWebView = (ProgressBar) findViewById(R.id.pb_web_view);
        webView = (WebView) findViewById(R.id.web_view);
        // Links open in this view rather than in a browser; the spinner goes once the page is in.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is only ever hidden here and never shown again, so pages reached from
                // links inside the view load without the spinner.
                pbWebView.setVisibility(View.GONE);
            }
        });

        String actionUrl = getIntent().getStringExtra("actionUrl");
        Log.e(TAG, "onCreate: loading " + actionUrl);
        // The extra goes to loadUrl exactly as read, with no check.
        webView.loadUrl(actionUrl);
    }
}
