/*
 * Covers three trade screens for a logged-in merchant. The payment-code screen, reached by its
 * route, shows the session shop's cashier. The quota and rate table lists one card per channel.
 * The receipt image screen's long-press menu copies the image address. The first two load from the
 * test backend and are awaited; the receipt screen is built straight from an intent carrying its
 * address and needs no server.
 */
package com.galbevo.trade.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.trade.R;
import com.galbevo.trade.ui.gathering.PaymentCodeActivity;
import com.galbevo.trade.ui.gathering.QrcodeGatheringActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import network.Backend;

/** My payment code, the receipt image, the quota and fee-rate table. */
@RunWith(RobolectricTestRunner.class)
public class TradeScreensTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.loginAs("13800000000");
    }

    @Test
    public void myPaymentCodeShowsTheSessionShopsCashierAndItsAlipayAuthorisation() throws Exception {
        PaymentCodeActivity activity = QrcodeGatheringActivityTest.open("/trade/myPayMentCode", PaymentCodeActivity.class);
        // The cashier name appearing shows the screen's data has arrived, so the auth rows are
        // read only after it.
        Backend.awaitMain(() -> "示例便利店收银台".equals(((TextView) activity.findViewById(R.id.tvCashierName)).getText().toString()));
        // 示例便利店 (S100001) is authorised for WeChat only.
        assertEquals(View.GONE, activity.findViewById(R.id.llWxAuth).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llZfbAuth).getVisibility());
    }

    @Test
    public void theQuotaTableListsOneCardPerChannel() throws Exception {
        QuotaRateActivity activity = QrcodeGatheringActivityTest.open("/trade/quotaRate", QuotaRateActivity.class);
        RecyclerView list = activity.findViewById(R.id.rvList);
        // Three cards, one per channel, once the table has loaded; the daily quota text then reads
        // 10万.
        Backend.awaitMain(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("10万", ((TextView) activity.findViewById(R.id.tvTransDayQuota)).getText().toString());
    }

    @Test
    public void theReceiptsAddressIsCopiedFromItsMenu() {
        String url = "https://static.galbevo.example/ticket/T202600000001.png";
        TradeTicketActivity activity = Robolectric.buildActivity(TradeTicketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TradeTicketActivity.class).putExtra("ticketUrl", url)).setup().get();
        // A long press opens a dialog menu of actions, reached through ShadowDialog.
        activity.findViewById(R.id.ivImg).performLongClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        // The menu's list is laid out by hand so its view holders exist; position 1 is the copy
        // action.
        items.measure(0, 0);
        items.layout(0, 0, 1000, 1000);
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard now holds exactly the address passed in as ticketUrl, and a toast confirms
        // the copy.
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("拷贝成功", ShadowToast.getTextOfLatestToast());
    }
}
