package auth.settlement.di;

import android.os.Bundle;

import app.ui.base.BaseActivity;
import com.galbevo.auth.ui.settlement.ModifyCardActivity;

/**
 * Base for the modify card screen. It lazily creates one component manager and injects fields
 * before super.onCreate.
 */
public abstract class BaseModifyCardActivity extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {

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
        // Throws ClassCastException if f() does not return a ModifyCardInjector.
        ModifyCardInjector injector = (ModifyCardInjector) f();
        ModifyCardActivity activity = (ModifyCardActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
        injector.injectModifyCard(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields must be injected before super.onCreate, so this order must not be swapped.
        injectActivity();
        super.onCreate(savedInstanceState);
    }
}
