/*
 * Static helper that stores the given MerchantInfoManager, null included, in the activity's
 * mAppCache field.
 */
package app.auth.licensestep;

import com.galbevo.auth.ui.MerchantCardAuthActivity;

import merchant.MerchantInfoManager;

public final class MerchantCardAuthFieldInjector {

    public static void injectAuthInfo(MerchantCardAuthActivity authActivity, MerchantInfoManager authInfo) {
        authActivity.mAppCache = authInfo;
    }
}
