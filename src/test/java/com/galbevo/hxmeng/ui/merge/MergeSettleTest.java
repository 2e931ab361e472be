/*
 * Tests merged settlement: switching it off and on from the mine tab of MainActivity, merging a
 * shop's pending orders on MergeAccountActivity, and following a merge record to its orders and
 * then a trade detail. Each test logs in as 13800000000 and loads the merchant first. popup reads
 * the latest PopupWindow's content, and awaitWithClock advances the main clock 100 ms per check
 * for animated refreshes. row lays out a list the refresh layout left unsized.
 * openFirstShopsOrders is the shared route to the first shop's three pending orders.
 */
package com.galbevo.hxmeng.ui.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.fastpay.ui.traderesult.TradeDetailActivity;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.EntryRecordBean;
import com.galbevo.hxmeng.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import network.Backend;
import server.BackendServer;

/** Switch merged settlement, merge pending orders, browse merge records. */
@RunWith(RobolectricTestRunner.class)
public class MergeSettleTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.loginAs("13800000000");
        Backend.loadMerchant();
    }

    /** The content of the popup shown last (an empty view while none is). */
    private static View popup() {
        android.widget.PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Returning a detached empty View instead of null lets callers chain findViewById, which
        // then gives null rather than throwing, so waits can poll before the popup exists.
        return shown != null && shown.isShowing() ? shown.getContentView() : new View(RuntimeEnvironment.getApplication());
    }

    /** Like Backend.awaitMain, letting the clock run (list refresh animations). */
    private static void awaitWithClock(BooleanSupplier condition) throws Exception {
        Backend.awaitMain(() -> {
            // Every check advances the clock by 100 ms before testing, so a long wait can let
            // several seconds of posted work run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Row i of a list inside the refresh layout (laid out here when the layout has not sized it). */
    private static View row(RecyclerView list, int i) {
        if (list.getChildCount() <= i) {
            // Measures and lays out at exactly 1080 by 1920, so the RecyclerView creates children
            // for the rows that fit; an index past those still returns null.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        return list.getChildAt(i);
    }

    @Test
    public void theMineTabSwitchesMergedSettlementOffAndOn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rlMy).performClick();
        // The tip view may not exist until the mine tab's content is built, hence the null check
        // before reading its text.
        Backend.awaitMain(() -> main.findViewById(R.id.tvMergeTip) != null
                && ((TextView) main.findViewById(R.id.tvMergeTip)).getText().toString().startsWith("已开启"));
        TextView tip = main.findViewById(R.id.tvMergeTip);

        main.findViewById(R.id.ivMerge).performClick();
        // Read without waiting, so the confirm popup must already be showing when the click
        // returns.
        assertEquals("确认关闭合并入账？", ((TextView) popup().findViewById(R.id.tv_content)).getText().toString());
        popup().findViewById(R.id.ll_sure).performClick();
        // After confirming, the tip must change to the text shown while merged settlement is off.
        Backend.awaitMain(() -> tip.getText().toString().equals("开启后可自动/手动选择合并入账"));

        main.findViewById(R.id.ivMerge).performClick();
        popup().findViewById(R.id.ll_sure).performClick();
        Backend.awaitMain(() -> tip.getText().toString().startsWith("已开启"));
        // Exactly two status-change requests: one switching it off and one switching it back on.
        assertEquals(2, server.calls.stream().filter(c -> c.path.equals("mergeSettle/changeMergeSettleStatus")).count());
    }

    /** The merge account screen with the first shop's pending orders in the popup. */
    private MergeAccountActivity openFirstShopsOrders() throws Exception {
        MergeAccountActivity merge = Robolectric.buildActivity(MergeAccountActivity.class).setup().get();
        RecyclerView shops = merge.findViewById(R.id.rvAccountList);
        Backend.awaitMain(() -> shops.getChildCount() == 2);
        shops.getChildAt(0).findViewById(R.id.tvMergeEntry).performClick();
        // The popup's list must exist and hold three rows, the first shop's pending orders, before
        // the test goes on.
        Backend.awaitMain(() -> popup().findViewById(R.id.mList) != null && ((RecyclerView) popup().findViewById(R.id.mList)).getChildCount() == 3);
        // The pending-order query must have been made for the first shop's id, S100001.
        assertEquals("S100001", server.lastCall("mergeSettle/queryToBeSettleOrder").text("shopId"));
        return merge;
    }

    @Test
    public void mergedOrdersNoLongerShowAsPending() throws Exception {
        MergeAccountActivity merge = openFirstShopsOrders();
        ((CheckBox) popup().findViewById(R.id.cvAgree)).setChecked(true);
        popup().findViewById(R.id.tvApplyCash).performClick();
        Backend.awaitMain(() -> "合并入账申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was tapped in the list, yet three order ids are sent, so all pending orders
        // start selected.
        assertEquals(3, server.lastCall("mergeSettle/selectMergeSettleOrder").body.getAsJsonArray("orderIdList").size());

        RecyclerView shops = merge.findViewById(R.id.rvAccountList);
        // Waits for a second query of pending amounts, the refresh after the merge, and for the
        // first shop's amount to reach 0.00.
        Backend.awaitMain(() -> server.calls.stream().filter(c -> c.path.equals("mergeSettle/queryToBeSettleAmt")).count() == 2
                && ((TextView) shops.getChildAt(0).findViewById(R.id.tvSettleAmount)).getText().toString().equals("0.00"));
        shops.getChildAt(0).findViewById(R.id.tvMergeEntry).performClick();
        // With nothing pending, tapping the merge entry again only shows a toast, read here
        // without waiting.
        assertEquals("无待结算金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMergeUnderTheLowestAmountIsRefused() throws Exception {
        openFirstShopsOrders();
        // One order of 80.00: under the lowest merge amount (100.00), refused before any request.
        ((RecyclerView) popup().findViewById(R.id.mList)).getChildAt(1).performClick();
        popup().findViewById(R.id.tvApplyCash).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("合并金额低于"));
        // A null last call proves that no merge request reached the server.
        assertEquals(null, server.lastCall("mergeSettle/selectMergeSettleOrder"));
    }

    @Test
    public void aRecordOpensItsOrdersAndAnOrderItsTradeDetail() throws Exception {
        EntryRecordActivity records = Robolectric.buildActivity(EntryRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.rvList);
        awaitWithClock(() -> list.getAdapter().getItemCount() == 1);
        // Lets two seconds of posted work run before the filter is touched, such as the list's
        // refresh animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The records of one shop (the shops whose audit passed are offered).
        records.findViewById(R.id.llShopFilter).performClick();
        RecyclerView shops = popup().findViewById(R.id.shop_list);
        Backend.awaitMain(() -> shops.getChildCount() == 2);
        // Picks the second of the two offered shops; the record query must then carry S100001 as
        // shopIds.
        shops.getChildAt(1).performClick();
        popup().findViewById(R.id.confirm_button).performClick();
        awaitWithClock(() -> "S100001".equals(server.lastCall("mergeSettle/queryMergeSettleOrderList").text("shopIds"))
                && list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        // The record row starts an activity with the record bean as an extra; only the bean's
        // orderId is checked.
        Intent info = shadowOf(records).getNextStartedActivity();
        assertEquals("MG0001", ((EntryRecordBean) info.getSerializableExtra("bean")).getOrderId());

        // The intent from the record row is reused to build RecordInfoActivity, so the detail
        // screen gets the same bean.
        RecordInfoActivity detail = Robolectric.buildActivity(RecordInfoActivity.class, info).setup().get();
        RecyclerView orders = detail.findViewById(R.id.rvList);
        Backend.awaitMain(() -> orders.getChildCount() == 2);
        orders.getChildAt(0).performClick();
        Intent trade = shadowOf(detail).getNextStartedActivity();
        assertEquals(TradeDetailActivity.class.getName(), trade.getComponent().getClassName());
        // The first order row passes its order number, TO0901, to the trade detail screen.
        assertEquals("TO0901", trade.getStringExtra("orderNo"));
    }
}
