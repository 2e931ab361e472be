package auth.settlement.di;

import android.os.Bundle;

import app.ui.base.BaseActivity;
import com.galbevo.auth.ui.settlement.SettlementCardActivity;

/**
 * Base for the settlement card screen. It lazily creates one component manager and injects fields
 * before super.onCreate.
 */
public abstract class BaseSettlementCardActivity extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentLock = new Object();

    @Override
    public final Object f() {
        return getComponentManager().generatedComponent();
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
        // Double-checked locking on a volatile field, so concurrent callers get the same single
        // manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    public void injectActivity() {
        // Throws ClassCastException if f() does not return a SettlementCardInjector.
        SettlementCardInjector injector = (SettlementCardInjector) f();
        SettlementCardActivity activity = (SettlementCardActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
        injector.injectSettlementCard(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields must be injected before super.onCreate, so this order must not be swapped.
        injectActivity();
        super.onCreate(savedInstanceState);
    }
}
