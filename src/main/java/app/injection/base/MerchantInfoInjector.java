/*
 * Declares the injection call that InjectableActivity makes for a MerchantInfoActivity before its
 * onCreate.
 */
package app.injection.base;

import com.galbevo.hxmeng.ui.my.MerchantInfoActivity;

public interface MerchantInfoInjector {
    public abstract void inject(MerchantInfoActivity activity);
}
