/*
 * Injects a ModifyCardActivity's fields through Hilt when the activity is created.
 * getComponentManager creates the ActivityComponentManager lazily, once per instance.
 * generatedComponent returns that manager's component, and injectActivity casts it to
 * ModifyCardInjector and applies it to this activity viewed as a ModifyCardActivity. Injection
 * runs before super.onCreate, so the fields are already set when the base activity's creation code
 * runs.
 */
package auth.settlement.di;

import android.os.Bundle;

import app.ui.base.BaseActivity;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import com.galbevo.auth.ui.settlement.ModifyCardActivity;

public abstract class BaseModifyCardActivity extends BaseActivity implements GeneratedComponentManager<Object> {

    /**
     * Volatile, so a thread that passes the unlocked null check sees a fully constructed manager.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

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

    public void injectActivity() {
        // Throws ClassCastException if generatedComponent() does not return a ModifyCardInjector.
        ModifyCardInjector injector = (ModifyCardInjector) generatedComponent();
        ModifyCardActivity activity = (ModifyCardActivity) UnsafeCasts.unsafeCast(this);
        injector.injectModifyCard(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        injectActivity();
        super.onCreate(savedInstanceState);
    }
}
