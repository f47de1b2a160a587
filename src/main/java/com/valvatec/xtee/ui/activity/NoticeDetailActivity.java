/*
 * Shows one notice as a web page in a WebView. The page URL is built from the NOTICE_ID Intent
 * extra, and that notice is marked read in AppState. A WebChromeClient drives the progress bar.
 * The lifecycle overrides pause and resume the WebView with the activity and destroy it at the
 * end.
 */
package com.valvatec.xtee.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvatec.xtee.R;
import com.valvatec.xtee.utils.AppState;

public class NoticeDetailActivity extends AppBaseActivity {
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setSupportActionBar(findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("公告详情");

        progressBar = findViewById(R.id.pb);

        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress below 100 updates the bar. At 100 the bar is hidden, and nothing here
                // shows it again for later loads in this WebView.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    @Override
    protected void initData() {
        String noticeId = getIntent().getStringExtra("NOTICE_ID");
        // The notice is marked read as soon as its page is requested, whether or not the page
        // loads.
        AppState.getInstance().markAfficheRead(noticeId);
        webView.loadUrl("http://www.backend.example/h5Affiche/content/" + noticeId);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_left) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Loading is stopped as well as the WebView paused, so a page does not keep loading while
        // the activity is not in front.
        webView.stopLoading();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is cleared and destroyed before super.onDestroy, and the field is set to
        // null, so no later call may use it.
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

}
