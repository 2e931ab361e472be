/*
 * Supplies dependency injection for ChangeBindSnActivity. The Hilt ActivityComponentManager is
 * created lazily, once per activity instance, and onCreate injects the activity through the
 * generated component before the base activity's own onCreate runs. The concrete activity must be
 * a ChangeBindSnActivity, or the cast in injectActivity fails.
 */
package app.machine.inject;

import android.os.Bundle;

import app.ui.base.BaseActivity;

import com.galbevo.machine.ui.ChangeBindSnActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ChangeBindSnBaseActivity extends BaseActivity implements GeneratedComponentManager<Object> {
    /**
     * Volatile so that a manager published by one thread is seen fully built by other threads
     * during the double-checked lock.
     */
    public volatile ActivityComponentManager componentLock;
    public final Object lock = new Object();

    // Lazily creates the component manager with double-checked locking.
    public final ActivityComponentManager getComponent() {
        if (componentLock == null) {
            synchronized (lock) {
                if (componentLock == null) {
                    componentLock = this.createComponent();
                }
            }
        }
        return componentLock;
    }

    public ActivityComponentManager createComponent() {
        return new ActivityComponentManager(this);
    }

    public void injectActivity() {
        // The generated component has to implement ChangeBindSnInjector; if it does not, this cast
        // throws ClassCastException.
        ChangeBindSnInjector injector = (ChangeBindSnInjector) this.generatedComponent();
        UnsafeCasts.unsafeCast(this);
        injector.injectChangeBindSnActivity((ChangeBindSnActivity) this);
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponent().generatedComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        injectActivity();
        super.onCreate(savedInstanceState);
    }


}
