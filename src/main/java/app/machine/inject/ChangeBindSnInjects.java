/*
 * Field injector that assigns the given MerchantInfoManager to the activity's appCache field.
 */
package app.machine.inject;

import merchant.MerchantInfoManager;

import com.galbevo.machine.ui.ChangeBindSnActivity;

public final class ChangeBindSnInjects {

    public static void injectPresenter(ChangeBindSnActivity instance, MerchantInfoManager appCache) {
        instance.appCache = appCache;
    }
}
