/*
 * Static helper that assigns the given MerchantInfoManager, null included, to the activity's
 * appCache field.
 */
package auth.settlement.di;

import com.galbevo.auth.ui.settlement.SettlementCardActivity;

import merchant.MerchantInfoManager;

public final class SettlementCardFieldInjector {

    public static void injectSettlementInfo(SettlementCardActivity cardActivity, MerchantInfoManager settlementInfo) {
        cardActivity.appCache = settlementInfo;
    }
}
