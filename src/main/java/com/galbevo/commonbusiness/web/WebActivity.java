package com.galbevo.commonbusiness.web;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galbevo.commonbusiness.R;

import app.ui.base.BaseActivity;

/**
 * The in-app web page screen (route /business/commonWeb): a title bar and a WebFragment showing
 * the "path" URL. Extras: "path" (the page), "title" (the bar's title), "extendColumn" (the
 * message parameters of the caller, kept for the page) and "isDirect" (true: the back key closes
 * the screen at once instead of stepping back through the page's history).
 */
@Route(path = "/business/commonWeb")
public class WebActivity extends BaseActivity {

    public WebFragment webFragment;
    public String extendColumn;
    public boolean isDirect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_activity_web);
        setStatusBar(R.color.common_bg_white, true);
        String path = getIntent().getStringExtra("path");
        String title = getIntent().getStringExtra("title");
        extendColumn = getIntent().getStringExtra("extendColumn");
        isDirect = getIntent().getBooleanExtra("isDirect", false);
        initNavigationBar(true, TextUtils.isEmpty(title) ? "" : title);
        // After a recreation the fragment manager restores the fragment itself. Adding it again
        // would stack a second one, so it is only looked up.
        if (savedInstanceState == null) {
            // A missing path becomes "" so the fragment is never given null.
            webFragment = WebFragment.newInstance(path == null ? "" : path);
            // commitNow attaches the fragment before onCreate returns, so onBackPressed can
            // already reach it.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_web_container, webFragment).commitNow();
        } else {
            webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.fl_web_container);
        }
    }

    @Override
    public void onBackPressed() {
        // webFragment can be null if the lookup after a recreation finds nothing.
        if (!isDirect && webFragment != null && webFragment.canGoBack()) {
            webFragment.goBack();
            return;
        }
        super.onBackPressed();
    }
}
