/*
 * Gives an activity base a lazily built Hilt ActivityComponentManager and injects dependencies
 * through it at the start of onCreate. getComponentManager creates the manager once, and
 * generatedComponent exposes its component. inject casts that component to MerchantInfoInjector
 * and this activity to MerchantInfoActivity, so a subclass must be a MerchantInfoActivity.
 */
package app.injection.base;

import android.os.Bundle;

import com.galbevo.hxmeng.ui.my.MerchantInfoActivity;

import app.ui.base.BaseActivity;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * <desc>
 *     Hilt 注入基类：onCreate 前向 MerchantInfoActivity 注入依赖
 * </desc>
 */
public abstract class InjectableActivity extends BaseActivity implements GeneratedComponentManager<Object> {

    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();

    /**
     * This uses double-checked locking. The volatile field lets later calls skip the lock, and the
     * second null check under componentLock stops two threads from each creating a manager.
     */
    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public void inject() {
        ((MerchantInfoInjector) generatedComponent()).inject(UnsafeCasts.<MerchantInfoActivity>unsafeCast(this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public InjectableActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the fields are already set when the base class
        // does its setup.
        inject();
        super.onCreate(savedInstanceState);
    }

}
