package com.galbevo.commonbusiness.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import app.util.SpUtil;
import network.Backend;

/** The in-app web page, its JS bridge and its app:// links. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private static final String PAGE = "https://www.official-site.example/school";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        SpUtil.getPrefs(app).edit().clear().commit();
        Backend.loginAs("13800000000");
    }

    /**
     * Builds a route with path and title extras and waits until a start is recorded, since
     * navigation completes off the calling call; returns that intent for the test to build.
     */
    private Intent routed(String path, String title) throws Exception {
        ARouter.getInstance().build("/business/commonWeb").withString("path", path).withString("title", title).navigation();
        Backend.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The X5 WebView's getView is cast to the platform WebView so its Robolectric shadow can
     * report the last loaded URL.
     */
    private static String lastLoaded(WebView webView) {
        return shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
    }

    @Test
    public void theRoutedPageLoadsAndItsAppLinksOpenPagesCallAndClose() throws Exception {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, routed(PAGE, "商户学堂")).setup().get();
        WebView webView = activity.webFragment.webview;
        assertEquals("商户学堂", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(PAGE, lastLoaded(webView));

        // goNewWebView goes back through the router, so the new screen's intent is awaited on the
        // application's shadow, carrying the url and title query values as path and title.
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, "app://goNewWebView?title=帮助&url=https://www.official-site.example/help");
        Backend.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.official-site.example/help", next.getStringExtra("path"));
        assertEquals("帮助", next.getStringExtra("title"));

        // call starts a dial intent from the activity itself, with the phone query value as a tel:
        // URI.
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, "app://call?phone=4008001234");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:4008001234", dial.getDataString());

        webView.getWebViewClient().shouldOverrideUrlLoading(webView, "app://finish");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePageGetsTheCommonParamsThroughTheBridge() throws Exception {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, routed(PAGE, "")).setup().get();
        WebView webView = activity.webFragment.webview;
        // What the page side of the bridge sends when the page calls getCommonParams.
        String queue = "[{\"handlerName\":\"getCommonParams\",\"data\":\"\",\"callbackId\":\"cb_1\"}]";
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));

        String answer = lastLoaded(webView);
        assertTrue(answer, answer.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative("));
        // The reply is a javascript: URL that must name the callback cb_1 and carry the expected
        // common parameter values.
        assertTrue(answer, answer.contains("cb_1") && answer.contains("M100001") && answer.contains("10080"));
    }
}
