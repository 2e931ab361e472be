package auth.settlement.di;

import com.galbevo.auth.ui.settlement.ModifyCardActivity;

import merchant.MerchantInfoManager;

public final class ModifyCardFieldInjector {

    /**
     * Assigns merchantInfoManager directly. Whatever value is passed, null included, is stored.
     */
    public static void injectCardInfo(ModifyCardActivity cardActivity, MerchantInfoManager cardInfo) {
        cardActivity.merchantInfoManager = cardInfo;
    }
}
