/*
 * Drives collection by scanning the customer's payment code. The scan screen is opened by route
 * and an amount typed; the scanner screen is then built, given a code, and its result handed back
 * to the collecting screen. The tests check the amount and code sent to placeBToCOrder, the order
 * query behind the success screen, and rounding to the fen. They also check refusals for an
 * unrecognised code and for an amount outside the limit.
 */
package com.galbevo.trade.ui.gathering;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevo.commonbusiness.ui.ScanActivity;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.OrderQueryResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import network.Backend;
import server.BackendServer;

/** Collect by scanning the customer's payment code. */
@RunWith(RobolectricTestRunner.class)
public class ScanGatheringActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // Granted on the application before any screen opens, so the scanner can be started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Backend.loginAs("13800000000");
    }

    /** Types the amount, scans (the scanner screen hands back the typed code) and returns the screen. */
    private ScanGatheringActivity scan(String amount, String code) throws Exception {
        ScanGatheringActivity activity = QrcodeGatheringActivityTest.open("/trade/scanGathering", ScanGatheringActivity.class);
        // The payment-limit text appearing shows the screen's limit has loaded before the amount
        // is checked against it.
        Backend.awaitMain(() -> ((TextView) activity.findViewById(R.id.tvPaymentLimit)).getText().length() > 0);
        ((EditText) activity.findViewById(R.id.etAmount)).setText(amount);
        activity.findViewById(R.id.tvScan).performClick();
        // the started-for-result list also holds the route's start of this screen: skip to the scanner
        Backend.awaitMain(() -> shadowOf(activity).peekNextStartedActivityForResult() != null
                && (ScanActivity.class.getName().equals(shadowOf(activity).peekNextStartedActivityForResult().intent.getComponent().getClassName())
                || shadowOf(activity).getNextStartedActivityForResult() == null));
        Intent scanIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Drains the plain started-activity list, so the later peek sees only what the payment
        // starts.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        scanner.codeInput.setText(code);
        // Types the code into the scanner and confirms, which sets the scanner's result.
        scanner.confirm();
        // Delivers the scanner's result code and intent to the collecting screen as its activity
        // result, which starts the charge.
        shadowOf(activity).receiveResult(scanIntent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return activity;
    }

    @Test
    public void aScannedWeChatCodeIsChargedAndThePaidResultShown() throws Exception {
        ScanGatheringActivity activity = scan("25.80", "134567890123456789");
        Backend.awaitMain(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // 25.80 is sent as "2580", and the scanned code as authCode.
        assertEquals("2580", server.lastCall("pay/placeBToCOrder").text("amount"));
        assertEquals("134567890123456789", server.lastCall("pay/placeBToCOrder").text("authCode"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GatheringResultActivity.class.getName(), next.getComponent().getClassName());
        OrderQueryResult result = (OrderQueryResult) next.getSerializableExtra("result");
        assertEquals(200, result.getOrderStatus());
        // The result screen's order is the one the last orderQuery asked for, with status 200
        // taken from the server.
        assertEquals(server.lastCall("pay/orderQuery").text("outTradeNo"), result.getOutTradeNo());
        Activity shown = Robolectric.buildActivity(GatheringResultActivity.class, next).setup().get();
        assertEquals("收款成功", ((TextView) shown.findViewById(R.id.tvResult)).getText().toString());
    }

    @Test
    public void anAmountWithFenIsChargedToTheFen() throws Exception {
        // 19.99 yuan is 1998.999… fen as a double
        ScanGatheringActivity activity = scan("19.99", "134567890123456789");
        Backend.awaitMain(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // 1999 rather than 1998 shows the amount is rounded, not truncated, on its way to
        // placeBToCOrder.
        assertEquals("1999", server.lastCall("pay/placeBToCOrder").text("amount"));
    }

    @Test
    public void anUnknownCodeOrAnAmountOutsideTheLimitIsRefused() throws Exception {
        scan("25.80", "9999");
        // The helper returns without waiting, so the refusal toast for the unrecognised code is
        // polled for here.
        Backend.awaitMain(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("付款码无效，请顾客刷新后重新扫码", ShadowToast.getTextOfLatestToast());

        ScanGatheringActivity activity = QrcodeGatheringActivityTest.open("/trade/scanGathering", ScanGatheringActivity.class);
        Backend.awaitMain(() -> ((TextView) activity.findViewById(R.id.tvPaymentLimit)).getText().length() > 0);
        ((EditText) activity.findViewById(R.id.etAmount)).setText("0.5");
        activity.findViewById(R.id.tvScan).performClick();
        // 0.5 is outside the single-payment limit, so it is refused with a toast during the click
        // itself, before any scanner starts.
        assertEquals("不在单笔限额内", ShadowToast.getTextOfLatestToast());
    }
}
