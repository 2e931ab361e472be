/*
 * Static setters that write a MerchantInfoManager and a HomePresenter into fields of HomeFragment,
 * overwriting whatever each field held before.
 */
package app.home.mvp;

import merchant.MerchantInfoManager;

/**
 * Setters for the injected fields of {@link HomeFragment}.
 */
public final class FragmentFieldInjector {

    public static void setCommonBean( HomeFragment instance, MerchantInfoManager appCache ) {
        instance.appCache = appCache;
    }



    public static void setPresenter( HomeFragment instance, HomePresenter presenter ) {
        instance.presenter = presenter;
    }
}
