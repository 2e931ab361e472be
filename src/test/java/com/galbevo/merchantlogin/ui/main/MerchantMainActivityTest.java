/*
 * Drives the provider's main screen through its home, achievement and mine tabs against the test
 * backend, after starting a provider session. The home's day amount and month registrations are
 * read first and then compared with what the achievement tab shows, so both tabs must agree on the
 * same server figures. The mine tab is then checked for the provider's name.
 */
package com.galbevo.merchantlogin.ui.main;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.galbevo.merchantlogin.ProviderSession;
import com.galbevo.merchantlogin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import network.Backend;
import server.BackendServer;

/** The provider's home, achievements and mine tabs. */
@RunWith(RobolectricTestRunner.class)
public class MerchantMainActivityTest {
    @Test
    public void theThreeTabsShowTheProvidersData() throws Exception {
        BackendServer server = ProviderSession.start();
        MerchantMainActivity activity = Robolectric.buildActivity(MerchantMainActivity.class).setup().get();

        TextView dayAmount = activity.findViewById(R.id.tvHomeDayTradeAmt);
        TextView monthReg = activity.findViewById(R.id.tvHomeMonthRegNum);
        // Waits until neither home figure reads "0", so the comparisons below work on loaded
        // values rather than the text the views start with.
        Backend.awaitMain(() -> !"0".contentEquals(dayAmount.getText()) && !"0".contentEquals(monthReg.getText()));

        // The home's today and this month are the achievement tab's.
        activity.findViewById(R.id.llAchievement).performClick();
        // The achievement tab's views exist only once the tab is shown, hence the null check
        // before the cast; the wait ends when its amount sum equals the home's day amount.
        Backend.awaitMain(() -> activity.findViewById(R.id.tvAchAmtSum) != null
                && dayAmount.getText().toString().contentEquals(((TextView) activity.findViewById(R.id.tvAchAmtSum)).getText()));
        // Switches the achievement tab to its month view, whose registrations must match the
        // home's month count.
        activity.findViewById(R.id.tvAchMonth).performClick();
        Backend.awaitMain(() -> monthReg.getText().toString().contentEquals(((TextView) activity.findViewById(R.id.tvAchReg)).getText()));
        // The provider token goes with every call.
        assertEquals("test-provider", server.lastCall("merchant/manager/getAchievement").token);

        activity.findViewById(R.id.llMy).performClick();
        Backend.awaitMain(() -> activity.findViewById(R.id.tvMyName) != null
                && "示例服务商".contentEquals(((TextView) activity.findViewById(R.id.tvMyName)).getText()));
    }
}
