/*
 * Opens the message detail screen three ways and checks what it loads and shares. The first comes
 * from a home banner on the main screen, the second from an intent with a URL and sharing enabled,
 * and the third from HTML holding a link with a lone percent sign. setUp restarts the backend,
 * wipes stored preferences and resets the merchant cache before each test. The banner test reads
 * the routed intent from the application's shadow, then builds the detail screen from it. The
 * share test registers a WeChat activity with the package manager so that sharing has a target to
 * start.
 */
package com.galbevo.commonbusiness.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galbevo.commonbusiness.R;
import com.galbevo.hxmeng.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.SpUtil;
import merchant.MerchantInfoManager;
import network.Backend;

/** A rich-text message page, and sharing one. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest {
    /**
     * Routed starts and popup windows are recorded on the application's shadow, so both are read
     * from here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        // Preferences are cleared before logging in, so only this login's values are stored.
        SpUtil.getPrefs(app).edit().clear().commit();
        Backend.loginAs("13800000000");
        // A fresh start: no merchant cached and no fetch left running by an earlier test.
        MerchantInfoManager.Companion.getInstance().clearMerchantInfo();
        MerchantInfoManager.setLoading(MerchantInfoManager.Companion.getInstance(), false);
    }

    @Test
    public void aHomeBannerOpensItsRichTextPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banner view exists only once the main screen's home data has loaded.
        Backend.awaitMain(() -> main.findViewById(com.galbevo.hxmeng.R.id.bannerImg) != null);
        main.findViewById(com.galbevo.hxmeng.R.id.bannerImg).performClick();
        Backend.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), opened.getComponent().getClassName());

        // Built from the banner's own intent, so the title and HTML checked below come from that
        // intent's extras.
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, opened).setup().get();
        assertEquals("新商户福利", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // Rich text is loaded with loadDataWithBaseURL, so the HTML is read from there rather than
        // from the last loaded URL.
        String html = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertEquals("<p>新商户开通即享费率优惠，首月收款手续费低至0.38%。</p>", html);
    }

    @Test
    public void aSharablePageLoadsItsUrlAndSharesTheLinkToWeChat() {
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        PackageManager pm = app.getPackageManager();
        // A WeChat activity that accepts ACTION_SEND of text/plain is registered, so a share
        // intent aimed at its package can resolve.
        shadowOf(pm).addActivityIfNotPresent(weChat);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            send.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(pm).addIntentFilterForActivity(weChat, send);
        String guide = "https://www.official-site.example/guide";
        // Here MSG_DETAIL is a URL and isNeedShare is true, so the page is loaded with loadUrl and
        // the share button is active.
        Intent intent = new Intent(app, MessageDetailActivity.class).putExtra("MSG_TITLE", "新人手册")
                .putExtra("MSG_DETAIL", guide).putExtra("isNeedShare", true).putExtra("shareUrl", guide);
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        assertEquals(guide, shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());

        detail.findViewById(R.id.ll_right).performClick();
        // The share board is the latest popup window on the application, opened by the tap on
        // ll_right.
        PopupWindow board = shadowOf(app).getLatestPopupWindow();
        assertTrue(board.isShowing());
        board.getContentView().findViewById(R.id.ll_weixin).performClick();
        // The share is started by the detail screen, so it is read from that activity's shadow.
        Intent shared = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.tencent.mm", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(guide));
    }

    @Test
    public void aLinkWithALonePercentSignLoadsAsUsual() {
        Intent intent = new Intent(app, MessageDetailActivity.class).putExtra("MSG_TITLE", "新商户福利")
                .putExtra("MSG_DETAIL", "<a href=\"https://www.official-site.example/fee?rate=0.38%\">费率</a>");
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        WebView web = detail.findViewById(R.id.webView);
        // The link is tapped: the WebView asks its client whether to load it.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.official-site.example/fee?rate=0.38%"));
        // The link is neither taken over nor does it close the screen.
        assertFalse(detail.isFinishing());
    }
}
