/*
 * Injects a MerchantCardAuthActivity's fields through Hilt before the activity is created.
 * getComponentManager builds one ActivityComponentManager per instance on first use.
 * generatedComponent asks that manager for the component, and injectActivity casts the component
 * to MerchantCardAuthInjector and hands it this activity. onCreate runs the injection before
 * super.onCreate, so the fields are set before the superclass's creation code runs.
 */
package app.auth.licensestep;

import android.os.Bundle;

import app.ui.base.BaseActivity;
import com.galbevo.auth.ui.MerchantCardAuthActivity;

public abstract class MerchantCardAuthBaseActivity extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * Volatile, so a thread that passes the unlocked null check in getComponentManager sees a
     * fully built manager and not a partly constructed one.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentLock = new Object();

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    /**
     * Throws ClassCastException if generatedComponent() returns something that is not a MerchantCardAuthInjector.
     */
    public void injectActivity() {
        ((MerchantCardAuthInjector) generatedComponent()).injectMerchantCardAuth((MerchantCardAuthActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }

    @Override
    public void onCreate(Bundle bundle) {
        injectActivity();
        super.onCreate(bundle);
    }
}
