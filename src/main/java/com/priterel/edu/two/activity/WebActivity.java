/*
 * Shows a web page in a WebView with JavaScript on. The URL comes from the "url" intent extra or,
 * when the activity is launched with a data URI, from that URI's "url" query parameter. Links open
 * inside the same view, back walks its history before leaving, and analytics page tracking is
 * paired across onResume and onPause.
 */
package com.priterel.edu.two.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priterel.edu.two.R;
import com.umeng.analytics.MobclickAgent;

public class WebActivity extends Activity {
    public String url;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        webView = (WebView)findViewById(R.id.web_view);
        url = getIntent().getStringExtra("url");
        try {
            Uri data = getIntent().getData();
            if (data != null) {
                data.getQueryParameter("home");
                // With a data URI present, its "url" parameter replaces the extra, even when that
                // parameter is absent and so null.
                this.url = data.getQueryParameter("url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Wide viewport plus overview mode zooms the page out so its full width fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.loadUrl(this.url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        if (this.webView != null) {
            // The view is blanked, its history cleared and it is detached from its parent before
            // destroy, because a WebView should leave the view tree before it is destroyed.
            this.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            this.webView.clearHistory();
            ((ViewGroup) this.webView.getParent()).removeView(this.webView);
            this.webView.destroy();
            this.webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the previous page while there is one. Any other key, or back with no
        // history, gets the default handling, which for back finishes the activity.
        if (keyCode != KeyEvent.KEYCODE_BACK || !webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        webView.goBack();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WebActivity");
        MobclickAgent.onResume(this);
    }
}
