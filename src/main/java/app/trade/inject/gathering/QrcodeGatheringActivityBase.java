/*
 * Base activity for QrcodeGatheringActivity that creates its ActivityComponentManager lazily, only
 * once. onCreate first casts the generated component to QrcodeGatheringInjector and injects the
 * activity's members, and only then calls the superclass onCreate.
 */
package app.trade.inject.gathering;

import android.os.Bundle;

import app.ui.base.BaseActivity;

import com.galbevo.trade.ui.gathering.QrcodeGatheringActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class QrcodeGatheringActivityBase extends BaseActivity implements GeneratedComponentManager<Object> {
  public volatile ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  public final ActivityComponentManager getComponentManager() {
    // Unlocked fast path over the volatile field, with a locked re-check, so racing first calls
    // still create a single manager.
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
    // Runs before super.onCreate, so injected fields are ready for BaseActivity's creation code
    // and everything after it.
    injectMembers();
    super.onCreate(bundle);
  }

  public void injectMembers() {
    // The cast fails with ClassCastException unless the generated component implements
    // QrcodeGatheringInjector.
    QrcodeGatheringInjector injector = (QrcodeGatheringInjector) generatedComponent();
    injector.injectQrcodeGatheringActivity(UnsafeCasts.<QrcodeGatheringActivity>unsafeCast(this));
  }
}
