/*
 * Base activity that builds one ActivityComponentManager per QuotaRateActivity on demand. At the
 * start of onCreate it casts the generated component to QuotaRateInjector and injects the
 * activity's members, before the superclass onCreate runs.
 */
package app.trade.inject;

import android.os.Bundle;

import app.ui.base.BaseActivity;

import com.galbevo.trade.ui.QuotaRateActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class QuotaRateActivityBase extends BaseActivity implements GeneratedComponentManager<Object> {
  public volatile ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  public final ActivityComponentManager getComponentManager() {
    // Double-checked locking. The volatile read lets later calls skip the lock, and the second
    // check under componentLock makes concurrent first callers share one manager.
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

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate(Bundle bundle) {
    // Injection comes before super.onCreate, so injected fields are already set while
    // BaseActivity's creation code runs.
    injectMembers();
    super.onCreate(bundle);
  }

  public void injectMembers() {
    // The cast throws ClassCastException if the generated component does not implement
    // QuotaRateInjector.
    QuotaRateInjector injector = (QuotaRateInjector) generatedComponent();
    injector.injectQuotaRateActivity(UnsafeCasts.<QuotaRateActivity>unsafeCast(this));
  }
}
