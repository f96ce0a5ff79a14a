/*
 * Shows one web page in an in-app WebView: the caller passes the URL and the action bar title as
 * intent extras under key_WEB_VIEW_URL and key_WEB_VIEW_TITLE. onCreate sets up the action bar
 * before loading the page, and a private WebViewClient keeps followed links inside the same
 * WebView.
 */
package com.weldavel.weldavel.ui.webview;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.ui.BaseActivity;

public class WebViewActivity extends BaseActivity {

    public static final String key_WEB_VIEW_TITLE = "WEB_VIEW_TITLE";
    public static final String key_WEB_VIEW_URL = "WEB_VIEW_URL";

    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        setupActionBar();
        webview = findViewById(R.id.webView);
        webview.setWebViewClient(new MyWebViewClient());
        openURL();
    }

    private void openURL() {
        String url = getIntent().getExtras().getString(key_WEB_VIEW_URL);
        webview.loadUrl(url);
        // Focus lets the page take keyboard input once it loads.
        webview.requestFocus();
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            String title = getIntent().getExtras().getString(key_WEB_VIEW_TITLE);
            setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
            // The action bar's up arrow behaves like the back button, closing this activity.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
