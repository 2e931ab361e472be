package com.galbevo.hxmeng.ui.start

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.base.BaseActivity
import com.galbevo.hxmeng.R

/**
 * Shows an agreement page (privacy policy, service agreement) before the user has consented, so it
 * uses the system WebView and starts no SDK. Extras: title, path (the page's URL).
 */
class WebPrivacyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_privacy)
        initNavigationBar(true, intent.getStringExtra("title") ?: "")
        val webView = findViewById<WebView>(R.id.webView)
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser. JavaScript stays off because the settings are left untouched.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("path") ?: "")
    }
}
