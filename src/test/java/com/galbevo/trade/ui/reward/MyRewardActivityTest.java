/*
 * Drives the reward screen end to end against the in-process backend. It opens the screen by its
 * route and waits for the balance and both record lists to load. It then starts the withdrawal
 * screen from the captured intent, withdraws 100 and hands the result back by hand. Finally it
 * checks that the screen reloads with the lower balance and one more withdrawal record.
 */
package com.galbevo.trade.ui.reward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;

import app.trade.inject.reward.BalanceFragment;
import app.trade.inject.reward.WithdrawRecordFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galbevo.trade.R;
import com.galbevo.trade.ui.gathering.QrcodeGatheringActivityTest;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import network.Backend;
import server.BackendServer;

/** My reward — the balance, its entries, the withdrawals, and the way to withdraw. */
@RunWith(RobolectricTestRunner.class)
public class MyRewardActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        // start resets the backend that the app is pointed at, so it has to run before loginAs
        // registers its session on that backend.
        server = Backend.start();
        Backend.loginAs("13800000000");
    }

    /**
     * Looks through the activity's attached fragments for one of the given type and returns its
     * rvList. If no such fragment is attached, the AssertionError names the missing type.
     */
    private static RecyclerView list(MyRewardActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.rvList);
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * Counts the adapter's data rather than laid-out child views, so rows that are off screen
     * still count. The cast assumes the list uses a BaseQuickAdapter.
     */
    private static int size(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @Test
    public void theRewardShowsTheBalanceAndItsListsAndOpensTheWithdrawal() throws Exception {
        MyRewardActivity activity = QrcodeGatheringActivityTest.open("/trade/reward", MyRewardActivity.class);
        // The request runs off the main thread, so the test pumps the main looper until the
        // backend's balance is displayed.
        Backend.awaitMain(() -> "¥520.00".equals(((TextView) activity.findViewById(R.id.tvBalanceAmount)).getText().toString()));
        RecyclerView balance = list(activity, BalanceFragment.class);
        RecyclerView withdrawals = list(activity, WithdrawRecordFragment.class);
        // the records' refresh has ended (the layout ignores the withdrawal's reload while it still refreshes)
        QrcodeGatheringActivityTest.awaitRefreshed(() -> size(balance) == 3 && size(withdrawals) == 1
                && ((RefreshLayout) withdrawals.getParent()).getState() == RefreshState.None);

        // The click starts WithdrawActivity for a result and does not launch it in Robolectric, so
        // the test reads the intent that was recorded.
        activity.findViewById(R.id.tvWithdraw).performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WithdrawActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(100, next.requestCode);
        // The balance travels in cents: ¥520.00 on screen is 52000 in the extra.
        assertEquals(52000L, next.intent.getLongExtra("balanceAmount", 0));

        // The test builds the withdrawal screen from the recorded intent and runs it through to
        // the resumed state.
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, next.intent).setup().get();
        Backend.awaitMain(() -> ((TextView) withdraw.findViewById(R.id.tvRestAmount)).getText().length() > 0);
        ((EditText) withdraw.findViewById(R.id.etAmount)).setText("100");
        withdraw.findViewById(R.id.tvWithdraw).performClick();
        // Withdrawing first asks for confirmation in a popup window, and the test confirms by
        // clicking its ll_sure view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_sure).performClick();
        Backend.awaitMain(withdraw::isFinishing);
        // Robolectric does not route results between activities, so the withdrawal's result code
        // is delivered to the reward screen with no data.
        shadowOf(activity).receiveResult(next.intent, shadowOf(withdraw).getResultCode(), null);
        // After the reload, the balance of ¥520.00 less the 100 withdrawn shows as ¥420.00, and
        // the withdrawals list has grown from 1 to 2.
        QrcodeGatheringActivityTest.awaitRefreshed(() -> "¥420.00".equals(((TextView) activity.findViewById(R.id.tvBalanceAmount)).getText().toString())
                && size(withdrawals) == 2);
    }
}
