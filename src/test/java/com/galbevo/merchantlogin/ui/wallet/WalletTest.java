/*
 * Follows a withdrawal from the provider's wallet. The balance is read, and the withdraw screen is
 * started from the wallet and rebuilt here. A too-small amount is refused locally, then a valid
 * one is confirmed and sent. A second wallet reads the balance the server now holds, which ties
 * the sent amount to the drop in balance.
 */
package com.galbevo.merchantlogin.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galbevo.merchantlogin.ProviderSession;
import com.galbevo.merchantlogin.R;
import com.galbevo.trade.ui.reward.WithdrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.FormatUtils;
import app.util.SpUtil;
import network.Backend;
import server.BackendServer;

/** The provider's wallet and a withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Test
    public void aWithdrawalLowersTheBalance() throws Exception {
        BackendServer server = ProviderSession.start();
        Application app = RuntimeEnvironment.getApplication();
        // Stored before the wallet is built, because the balance check below depends on this saved
        // flag, which the screen reads.
        SpUtil.putBoolean("AGENT_PROFIT_EYE_STATE", true);
        MerchantWalletActivity wallet = Robolectric.buildActivity(MerchantWalletActivity.class).setup().get();
        TextView balance = wallet.findViewById(R.id.tvProfitAmount);
        // The comparison goes through FormatUtils.formatAmount so the check follows the app's own
        // amount format. 1,280,000 is the starting balance, in the same unit as tradeAmount.
        Backend.awaitMain(() -> FormatUtils.formatAmount(1_280_000L).contentEquals(balance.getText()));

        wallet.findViewById(R.id.tvWithdrawHome).performClick();
        // The click's work is not immediate, so the started screen is polled for rather than read
        // at once.
        Backend.awaitMain(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WithdrawActivity.class.getName(), next.getComponent().getClassName());

        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, next).setup().get();
        TextView bank = withdraw.findViewById(R.id.tvBankName);
        TextView rule = withdraw.findViewById(R.id.tvRule);
        // Waits until the screen's bank and withdrawal rule have arrived from the server before
        // any amount is entered.
        Backend.awaitMain(() -> bank.getText().length() > 0 && rule.getText().length() > 0);
        EditText amount = withdraw.findViewById(R.id.etAmount);
        amount.setText("5");
        withdraw.findViewById(R.id.tvWithdraw).performClick();
        // A withdrawal of 5 is below the minimum, so the toast appears during the click itself and
        // no withdraw request is made.
        assertEquals("不能小于最小提现金额", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("merchant/manager/withdraw"));

        amount.setText("100");
        withdraw.findViewById(R.id.tvWithdraw).performClick();
        // A valid amount asks for confirmation in a popup, found through the application's shadow.
        Backend.awaitMain(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        tip.getContentView().findViewById(R.id.ll_sure).performClick();
        Backend.awaitMain(withdraw::isFinishing);
        // 100 is sent as tradeAmount "10000", a hundredfold.
        assertEquals("10000", server.lastCall("merchant/manager/withdraw").text("tradeAmount"));
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());

        // The wallet reads the lowered balance.
        MerchantWalletActivity again = Robolectric.buildActivity(MerchantWalletActivity.class).setup().get();
        TextView after = again.findViewById(R.id.tvProfitAmount);
        // 1,280,000 − 10,000 = 1,270,000, so the new wallet shows the balance lowered by exactly
        // the amount withdrawn.
        Backend.awaitMain(() -> FormatUtils.formatAmount(1_270_000L).contentEquals(after.getText()));
    }
}
