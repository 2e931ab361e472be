/*
 * Opens the account book through its route, checks the unfiltered list, applies a filter and
 * follows one trade into its detail screen. A second test resets the filter popup and checks that
 * the shop filter is dropped. Both use QrcodeGatheringActivityTest's open and awaitRefreshed
 * helpers; the latter is needed because the list's refresh only settles when the main looper's
 * clock is moved on. Each test starts its own backend and logs in the same merchant before the
 * screen opens.
 */
package com.galbevo.trade.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.fastpay.ui.traderesult.TradeDetailActivity;
import com.galbevo.trade.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.galbevo.trade.ui.gathering.QrcodeGatheringActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import network.Backend;
import server.BackendServer;

/** The account book with its filters, and a trade's detail opened from it. */
@RunWith(RobolectricTestRunner.class)
public class AccountBookActivityTest {
    /**
     * The backend started for each test; its recorded calls show what the screen sent.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        Backend.loginAs("13800000000");
    }

    @Test
    public void theFilteredListOpensTheTradesDetail() throws Exception {
        AccountBookActivity activity = QrcodeGatheringActivityTest.open("/trade/accountBook", AccountBookActivity.class);
        RecyclerView list = activity.findViewById(R.id.rvList);
        // Four rows for the unfiltered first load.
        QrcodeGatheringActivityTest.awaitRefreshed(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("3", ((TextView) activity.findViewById(R.id.tvAccountNumber)).getText().toString());

        // the first refresh has settled (its finish animation), then what CashierFilterPopup hands back for 微信 / 收款成功 / the first shop
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        QrcodeGatheringActivityTest.awaitRefreshed(() -> refresh.getState() == RefreshState.None);
        // Calls the popup's callback directly. The choices reach the request as tradeType, status
        // and shopId, and the shop list "S100001," arrives as "S100001", without its trailing
        // comma.
        activity.onConfirm(1, 1, "S100001,");
        QrcodeGatheringActivityTest.awaitRefreshed(() -> list.getAdapter().getItemCount() == 1);
        BackendServer.Call call = server.lastCall("mer/amount/trans");
        assertEquals("300", call.text("tradeType"));
        assertEquals("200", call.text("status"));
        assertEquals("S100001", call.text("shopId"));
        // The filtered page's total reads 58.00 for its single row.
        assertEquals("58.00", ((TextView) activity.findViewById(R.id.tvTotalAmount)).getText().toString());

        // RecyclerView creates view holders only when laid out, so it is measured and laid out by
        // hand; otherwise findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row click starts the detail screen with the trade's orderNo as an extra, and the
        // detail screen built from that intent loads the trade by it.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TradeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("T202600000001", detail.getStringExtra("orderNo"));
        TradeDetailActivity shown = Robolectric.buildActivity(TradeDetailActivity.class, detail).setup().get();
        // Waits until the detail's order-number field is filled before reading the other fields.
        Backend.awaitMain(() -> "T202600000001".equals(((TextView) shown.findViewById(R.id.tvTrade4)).getText().toString()));
        assertEquals("57.65元", ((TextView) shown.findViewById(R.id.tvTrade1)).getText().toString());
        assertEquals("已结算", ((TextView) shown.findViewById(R.id.tvFailDesc)).getText().toString());
    }

    @Test
    public void theFilterResetListsAllShops() throws Exception {
        AccountBookActivity activity = QrcodeGatheringActivityTest.open("/trade/accountBook", AccountBookActivity.class);
        RecyclerView list = activity.findViewById(R.id.rvList);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        QrcodeGatheringActivityTest.awaitRefreshed(() -> list.getAdapter().getItemCount() == 4 && refresh.getState() == RefreshState.None);
        // Opens the filter popup, which is then found as the application's latest popup window.
        activity.findViewById(R.id.rlScreen).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the merchant's default shop comes checked (its defaultCashier), then 重置 and 确定
        RecyclerView payees = popup.findViewById(R.id.rvPayee);
        // Two payees listed means the popup has loaded its shops.
        Backend.awaitMain(() -> payees.getAdapter().getItemCount() == 2);
        // Kept so the reset's request can be told apart: the condition below compares references,
        // so any newly recorded call ends the wait.
        BackendServer.Call before = server.lastCall("mer/amount/trans");
        popup.findViewById(R.id.tvResetting).performClick();
        popup.findViewById(R.id.tvFixOn).performClick();
        QrcodeGatheringActivityTest.awaitRefreshed(() -> server.lastCall("mer/amount/trans") != before && refresh.getState() == RefreshState.None);
        // After reset and confirm, the request carries no shopId at all, and the list is back to
        // all four rows.
        assertFalse(server.lastCall("mer/amount/trans").body.has("shopId"));
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
