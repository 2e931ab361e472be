// Stand-in for JsBridge's page client (com.github.lzyzsd.jsbridge; see BridgeWebView.java), on the X5 WebViewClient.
// It hands the bridge's yy:// navigations to the BridgeWebView and puts the page side of the bridge into every page
// once it has loaded.
package com.github.lzyzsd.jsbridge;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(BridgeWebView.RETURN_DATA)) {
            webView.handlerReturnData(url);
            return true;
        }
        if (url.startsWith(BridgeWebView.SCHEME)) {
            webView.flushMessageQueue();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
