/*
 * Static setters that write a MerchantInfoManager and a PresenterMarker into fields of
 * MainActivity, one field per setter.
 */
package app.home.mvp;

import com.galbevo.hxmeng.ui.main.MainActivity;

import merchant.MerchantInfoManager;

/**
 * Setters for the injected fields of {@link MainActivity}.
 */
public final class MainActivityFieldInjector {

    /**
     * Despite its name, this setter fills the mAppCache field of the activity.
     */
    public static void setCommonBean( MainActivity instance, MerchantInfoManager appCache ) {
        instance.mAppCache = appCache;
    }

    public static void setPresenter( MainActivity instance, PresenterMarker mainPresenter ) {
        instance.mainPresenter = mainPresenter;
    }
}
