/*
 * Builds a new MerchantInfoManager when invoked; MerchantInfoManager hands INSTANCE to
 * LazyKt.lazy, so it runs once, on first access to the singleton.
 */
package merchant;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class InstanceFactory extends Lambda<MerchantInfoManager> implements Function0<MerchantInfoManager>
{
    public static final InstanceFactory INSTANCE;
    
    @Override
    public final MerchantInfoManager invoke() {
        return new MerchantInfoManager(null);
    }
    
    static {
        INSTANCE = new InstanceFactory();
    }
    
    public InstanceFactory() {
        // The 0 is the Lambda's arity, matching Function0's no-argument invoke.
        super(0);
    }
}
