/*
 * Checks the profit tab of MainActivity and the withdrawal screens it opens, against the local
 * test backend. setUp resets preferences, logs in, switches to the tab and waits until its profit
 * request has been made and the withdrawal list exists. click lays a RecyclerView out so its rows
 * can be tapped, openWithdraw walks the card popup to a built WithdrawActivity, and submit types
 * an amount and confirms it. The tests combine these to check the amount sent, the limits on the
 * amount, the fallback when the withdrawal rule fails to load, and the profit list filtered by
 * type.
 */
package app.profit.withdraw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.ui.main.MainActivity;
import com.galbevo.trade.ui.reward.WithdrawActivity;
import com.galbevo.trade.ui.reward.WithdrawDetailActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.SpUtil;
import com.galbevo.trade.ui.gathering.QrcodeGatheringActivityTest;
import network.Backend;
import server.BackendServer;

/** The profit tab and withdrawal, the profit detail by type, the withdrawal records and detail. */
@RunWith(RobolectricTestRunner.class)
public class ProfitFragmentTest {
    private BackendServer server;
    /**
     * Only the main activity is kept. The screens it starts are built by hand from their intents,
     * since Robolectric does not launch started activities.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        SpUtil.getPrefs(RuntimeEnvironment.getApplication()).edit().clear().commit();
        Backend.loginAs("13800000000");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This tap brings up the profit tab, as the wait for the mer/account/profit request below
        // shows.
        main.findViewById(R.id.rlMsg).performClick();
        QrcodeGatheringActivityTest.awaitRefreshed(() -> server.lastCall("mer/account/profit") != null && main.findViewById(R.id.withdrawList) != null);
    }

    private View profitTab() {
        // The tab fragment is found by type rather than by tag, and the first ProfitFragment wins.
        // When none is found, an AssertionError with a message replaces a later null dereference.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfitFragment) return f.getView();
        }
        throw new AssertionError("profit tab not shown");
    }

    static void click(RecyclerView list, int position) {
        // The list is measured and laid out by hand in a fixed 1000 by 2000 box so that its rows
        // get view holders. A position that is not laid out yields no holder and a
        // NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private WithdrawActivity openWithdraw() throws Exception {
        // The balance view filling is the default sign that the withdrawal screen has loaded.
        return openWithdraw(R.id.tvRestAmount);
    }

    /** The profit tab's withdraw button → card popup → the withdrawal screen for the chosen card, once the view filled shows text. */
    private WithdrawActivity openWithdraw(int filled) throws Exception {
        main.findViewById(R.id.tvWithdrawHome).performClick();
        Backend.awaitMain(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The card at position 1 is chosen. The first test expects its id, BC100002, in the
        // withdrawal request.
        click(popup.findViewById(R.id.mList), 1);
        popup.findViewById(R.id.tvFixOn).performClick();
        // The popup starts the screen from main, so the intent is taken from main's shadow and
        // consumed.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WithdrawActivity.class.getName(), intent.getComponent().getClassName());
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        // Waiting on a view the caller names lets a test whose balance never fills still wait on
        // one that does.
        Backend.awaitMain(() -> ((TextView) withdraw.findViewById(filled)).getText().length() > 0);
        return withdraw;
    }

    @Test
    public void theProfitTabWithdrawsToTheChosenCardAndTheRecordShowsItsDetail() throws Exception {
        main.findViewById(R.id.llProfitEye).performClick();
        Backend.awaitMain(() -> "520.00".equals(((TextView) main.findViewById(R.id.tvProfitAmount)).getText().toString()));
        RecyclerView records = main.findViewById(R.id.withdrawList);
        // the list's refresh has ended (the layout ignores the withdrawal's reload while it still refreshes)
        QrcodeGatheringActivityTest.awaitRefreshed(() -> records.getAdapter().getItemCount() == 1
                && ((RefreshLayout) records.getParent()).getState() == RefreshState.None);

        WithdrawActivity withdraw = openWithdraw();
        assertEquals("建设银行", ((TextView) withdraw.findViewById(R.id.tvBankName)).getText().toString());
        // 66.6 yuan is 6659.99… fen as a double: sent rounded to the nearest fen
        submit(withdraw, "66.6");
        Backend.awaitMain(() -> withdraw.isFinishing());
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // As 66.6 × 100 is 6659.99… in a double, truncation would send 6659. The 6660 sent shows
        // the amount was rounded.
        assertEquals("6660", server.lastCall("mer/account/applyCash").text("tradeAmount"));
        assertEquals("BC100002", server.lastCall("mer/account/applyCash").text("bankCardId"));

        // The accepted withdrawal takes the records from one to two. Row 0 is then the new one, as
        // the 66.60 detail shows.
        QrcodeGatheringActivityTest.awaitRefreshed(() -> records.getAdapter().getItemCount() == 2);
        click(records, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(WithdrawDetailActivity.class.getName(), detail.getComponent().getClassName());
        WithdrawDetailActivity shown = Robolectric.buildActivity(WithdrawDetailActivity.class, detail).setup().get();
        // The detail loads after the screen opens, so its status is awaited before any amount is
        // read.
        Backend.awaitMain(() -> "提现中".equals(((TextView) shown.findViewById(R.id.tvStauts)).getText().toString()));
        assertEquals("¥66.60", ((TextView) shown.findViewById(R.id.tvWithdrawAmount)).getText().toString());
        // 66.60 less the 6% tax (4.00) and the 2.00 fee
        assertEquals("¥60.60", ((TextView) shown.findViewById(R.id.tvFinalAmount)).getText().toString());
    }

    /**
     * Fills the amount, taps withdraw and confirms in the popup that tap opens. The latest popup
     * is taken to be that confirmation, so it must show synchronously on the tap.
     */
    private static void submit(WithdrawActivity withdraw, String amount) {
        ((EditText) withdraw.findViewById(R.id.etAmount)).setText(amount);
        withdraw.findViewById(R.id.tvWithdraw).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_sure).performClick();
    }

    @Test
    public void amountsOverTheBalanceOrUnderTheMinimumAreRefused() throws Exception {
        WithdrawActivity first = openWithdraw();
        EditText amount = first.findViewById(R.id.etAmount);
        // An amount above the 520.00 balance is replaced in the field by the balance itself.
        amount.setText("9999");
        assertEquals("520.00", amount.getText().toString());
        // 5 is within the balance but below the minimum, so the tap on withdraw is refused with a
        // toast.
        amount.setText("5");
        first.findViewById(R.id.tvWithdraw).performClick();
        assertEquals("不能小于最小提现金额", ShadowToast.getTextOfLatestToast());

        // a second withdrawal screen, loaded before the first one withdraws most of the balance
        main.findViewById(R.id.tvWithdrawHome).performClick();
        // Unlike in openWithdraw, this tap is awaited as a started activity. The second screen
        // keeps the balance it loaded before the first withdrawal.
        Backend.awaitMain(() -> shadowOf(main).peekNextStartedActivity() != null);
        WithdrawActivity second = Robolectric.buildActivity(WithdrawActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Backend.awaitMain(() -> ((TextView) second.findViewById(R.id.tvRestAmount)).getText().length() > 0);
        submit(first, "500");
        Backend.awaitMain(() -> first.isFinishing());
        // After 500 of the 520.00 is withdrawn, 20.00 remains, so the 100 that the stale screen
        // still allows is refused and the screen stays open.
        submit(second, "100");
        Backend.awaitMain(() -> "提现金额超出可提现余额".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, second.isFinishing());
    }

    @Test
    public void anAmountTypedWithoutTheWithdrawalRuleIsHeldToTheBalance() throws Exception {
        // The rule endpoint answers 500, so the screen never gets its withdrawal rule. The wait
        // therefore uses the bank name instead of the balance view.
        server.on("mer/account/merCashConfig", call -> BackendServer.reply(500, "系统繁忙", null));
        WithdrawActivity withdraw = openWithdraw(R.id.tvBankName);
        Backend.awaitMain(() -> server.lastCall("mer/account/merCashConfig") != null);
        EditText amount = withdraw.findViewById(R.id.etAmount);
        amount.setText("10");
        // Without the rule, every typed amount is held to 0.00.
        assertEquals("0.00", amount.getText().toString());
    }

    @Test
    public void theProfitListShowsTheChosenTypeOfTheMonth() throws Exception {
        RecyclerView list = profitTab().findViewById(R.id.rvList);
        // Unfiltered, the month's list has 3 rows and a total of 520.00.
        QrcodeGatheringActivityTest.awaitRefreshed(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("¥520.00", ((TextView) main.findViewById(R.id.tvProfitAllAmount)).getText().toString());
        RecyclerView tags = profitTab().findViewById(R.id.tagRv);
        Backend.awaitMain(() -> tags.getAdapter().getItemCount() == 4);

        // Tag 1 filters by type. The request carries transType 100 and the current month as
        // yyyyMM, the list narrows to 1 row and the total drops to 120.00.
        click(tags, 1);
        QrcodeGatheringActivityTest.awaitRefreshed(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("100", server.lastCall("mer/account/balanceDetails").text("transType"));
        assertEquals(new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date()),
                server.lastCall("mer/account/balanceDetails").text("month"));
        assertEquals("¥120.00", ((TextView) main.findViewById(R.id.tvProfitAllAmount)).getText().toString());
    }
}
