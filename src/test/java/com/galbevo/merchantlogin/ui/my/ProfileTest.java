/*
 * Checks that the provider's profile shows its name and the settlement-card screen shows its bank,
 * both filled from the test server after a provider session starts.
 */
package com.galbevo.merchantlogin.ui.my;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.galbevo.merchantlogin.ProviderSession;
import com.galbevo.merchantlogin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import merchant.MerchantInfoManager;
import network.Backend;

/** The provider's profile and settlement card. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Test
    public void theProfileAndTheSettlementCardShowTheServersData() throws Exception {
        ProviderSession.start();
        // Asks the shared MerchantInfoManager for the agent detail before either screen is built.
        MerchantInfoManager.Companion.getInstance().getAgentDetail(true);
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        TextView name = profile.findViewById(R.id.tvProfile1);
        Backend.awaitMain(() -> "示例服务商".equals(name.getText().toString()));

        MerchantSettleCardActivity card = Robolectric.buildActivity(MerchantSettleCardActivity.class).setup().get();
        TextView bank = card.findViewById(R.id.tvBankName);
        // As with the profile, this waits until the server's answer has been written into the view
        // before the text is compared.
        Backend.awaitMain(() -> "工商银行".equals(bank.getText().toString()));
    }
}
