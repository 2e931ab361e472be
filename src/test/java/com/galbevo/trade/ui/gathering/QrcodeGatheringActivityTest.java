/*
 * Drives collection by QR code from amount entry to the paid result, and provides the open and
 * awaitRefreshed helpers that the other trade tests reuse. open waits for the shared merchant
 * info, navigates by ARouter route and builds the activity from the intent ARouter started.
 * awaitRefreshed advances the paused main-looper clock on every check. The tests check the
 * single-payment limit on the device, the amount sent as a hundredfold integer, the WeChat QR
 * screen's extras, and the result screen reached once the order is reported paid.
 */
package com.galbevo.trade.ui.gathering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.fastpay.entity.TradeDetailBean;
import com.galbevo.fastpay.ui.traderesult.TradeResultActivity;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.CtoBOrderDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import merchant.MerchantInfoManager;
import network.Backend;
import server.BackendServer;

/** Collect by QR code (WeChat, the channel chosen when large UnionPay is closed). */
@RunWith(RobolectricTestRunner.class)
public class QrcodeGatheringActivityTest {
    /**
     * Each test's own backend; its recorded calls show what the screens sent.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.loginAs("13800000000");
    }

    /** The route, started the way ARouter starts it, with the merchant loaded as the main screen leaves it. */
    public static <T extends android.app.Activity> T open(String route, Class<T> type) throws Exception {
        MerchantInfoManager merchant = MerchantInfoManager.Companion.getInstance();
        Backend.awaitMain(() -> merchant.getMerchantInfo().getValue() != null); // the getter fetches once when empty
        ARouter.getInstance().build(route).navigation(); // its interceptors run on ARouter's own thread
        // ARouter starts the activity from the application context, so the intent is polled for on
        // the application's shadow until its interceptor thread has finished.
        Backend.awaitMain(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails before building anything if the route led to a different screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Like Backend.awaitMain, moving the clock on for the list's refresh animation. */
    public static void awaitRefreshed(java.util.function.BooleanSupplier condition) throws InterruptedException {
        Backend.awaitMain(() -> {
            // Each check first moves the main looper's clock on by 200 ms, so delayed posts such
            // as the refresh's finish animation come due. Without this the clock stays still and
            // the condition may never change.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void aWeChatOrderShowsItsDecryptedCodeAndThePaidResult() throws Exception {
        QrcodeGatheringActivity activity = open("/trade/qrcodeGathering", QrcodeGatheringActivity.class);
        // Waits for the paymentLimit request for channel "300", whose limit the amount is later
        // checked against.
        Backend.awaitMain(() -> server.lastCall("merchant/paymentLimit") != null
                && "300".equals(server.lastCall("merchant/paymentLimit").text("payChannel")));
        Backend.awaitMain(() -> true);
        EditText amount = activity.findViewById(R.id.etAmount);

        amount.setText("0.5");
        activity.findViewById(R.id.btQrcode).performClick();
        // 0.5 falls outside the single-payment limit, so it is refused with a toast during the
        // click itself and no qrCode request is made.
        assertEquals("不在单笔限额内", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("trans/pay/qrCode"));

        amount.setText("12.34");
        activity.findViewById(R.id.btQrcode).performClick();
        Backend.awaitMain(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // 12.34 is sent as "1234", a hundredfold, with payType "400".
        assertEquals("1234", server.lastCall("trans/pay/qrCode").text("amount"));
        assertEquals("400", server.lastCall("trans/pay/qrCode").text("payType"));
        Intent qr = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeChatQrcodeActivity.class.getName(), qr.getComponent().getClassName());
        CtoBOrderDetail order = (CtoBOrderDetail) qr.getSerializableExtra("dataBean");
        assertEquals(1234L, qr.getLongExtra("amount", 0));
        // The pay link passed on ends with the order number the server returned.
        assertEquals("https://qr.galbevo.example/pay/" + order.getOrderNo(), qr.getStringExtra("untilPayUrl"));

        WeChatQrcodeActivity wechat = Robolectric.buildActivity(WeChatQrcodeActivity.class, qr).setup().get();
        // Moves the clock on three seconds so delayed work posted by the QR screen comes due
        // before the result screen is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Backend.awaitMain(() -> shadowOf(wechat).peekNextStartedActivity() != null);
        Intent result = shadowOf(wechat).getNextStartedActivity();
        assertEquals(TradeResultActivity.class.getName(), result.getComponent().getClassName());
        TradeDetailBean paid = result.getParcelableExtra("orderBean");
        assertEquals(order.getOrderNo(), paid.getOrderNo());
        assertEquals(300, paid.getTransStatus().getId());
        // The paid status comes from a trans_detail request for this same order.
        assertEquals(order.getOrderNo(), server.lastCall("mer/amount/trans_detail").text("orderNo"));
    }

    @Test
    public void anAmountWithFenIsSentAndShownToTheFen() throws Exception {
        QrcodeGatheringActivity activity = open("/trade/qrcodeGathering", QrcodeGatheringActivity.class);
        Backend.awaitMain(() -> server.lastCall("merchant/paymentLimit") != null
                && "300".equals(server.lastCall("merchant/paymentLimit").text("payChannel")));
        // 19.99 yuan is 1998.999… fen as a double
        ((EditText) activity.findViewById(R.id.etAmount)).setText("19.99");
        activity.findViewById(R.id.btQrcode).performClick();
        Backend.awaitMain(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Truncation would give 1998. 1999, both in the request and in the started screen's extra,
        // shows the amount is rounded to the nearest fen.
        assertEquals("1999", server.lastCall("trans/pay/qrCode").text("amount"));
        assertEquals(1999L, shadowOf(activity).getNextStartedActivity().getLongExtra("amount", 0));
    }
}
