/*
 * Gives access to the shared MerchantInfoManager through one static INSTANCE, delegating to the
 * manager's lazily created singleton.
 */
package di;

import merchant.MerchantInfoManager;

public final class ManagerHolder {
    public static final ManagerHolder INSTANCE;
    
    public final MerchantInfoManager getMerchantManager() {
        return MerchantInfoManager.Companion.getInstance();
    }
    
    static {
        INSTANCE = new ManagerHolder();
    }
}
