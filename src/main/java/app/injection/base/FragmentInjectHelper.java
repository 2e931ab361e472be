/*
 * Sets a SettingsFragment's mAppCache field to the given MerchantInfoManager, with no other
 * checks.
 */
package app.injection.base;

import merchant.MerchantInfoManager;

public final class FragmentInjectHelper {
    public static void injectHelper(SettingsFragment settingsFragment, MerchantInfoManager appCache) {
        settingsFragment.mAppCache = appCache;
    }
}
