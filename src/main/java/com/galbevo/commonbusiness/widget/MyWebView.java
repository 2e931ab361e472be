package com.galbevo.commonbusiness.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view (X5, with the JS bridge): scripts and DOM storage on, pages fitted to the
 * width, and the loading progress (0-100) reported to the ProgressListener, which drives the
 * progress bar of WebFragment.
 */
public class MyWebView extends BridgeWebView {

    public interface ProgressListener {
        void onProgressChanged(int newProgress);
    }

    /**
     * While this is null, progress changes are ignored.
     */
    private ProgressListener progressListener;

    public MyWebView(Context context) {
        super(context);
        init();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            // Wide viewport together with overview mode starts a page that is wider than the
            // screen zoomed out to fit the width.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
        // A view holds one chrome client. Setting another one later replaces this one and stops
        // the progress reports.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressListener != null) {
                    progressListener.onProgressChanged(newProgress);
                }
            }
        });
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }
}
