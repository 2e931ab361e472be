/*
 * Supplies the shared MerchantInfoManager for dependency injection, taking it from ManagerHolder
 * and failing with Dagger's Preconditions message if it is null.
 */
package di;

import dagger.internal.Preconditions;

import merchant.MerchantInfoManager;

public final class MerchantModule {
    public static MerchantInfoManager provideMerchantManager() {
        final MerchantInfoManager manager = ManagerHolder.INSTANCE.getMerchantManager();
        Preconditions.checkNotNull(manager, "Cannot return null from a non-@Nullable @Provides method");
        return manager;
    }
    
    public MerchantModule() {
    }
}
