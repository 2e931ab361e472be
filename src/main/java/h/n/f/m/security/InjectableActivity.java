/*
 * Base activity that lazily creates a Hilt ActivityComponentManager and uses its generated
 * component to inject fields before onCreate continues. getComponent guards creation with
 * double-checked locking on the volatile field and lock.
 */
package h.n.f.m.security;

import android.os.Bundle;

import app.ui.base.BaseActivity;
import com.galbevo.hxmeng.ui.security.ModifyPhoneActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableActivity extends BaseActivity implements GeneratedComponentManager<Object> {

  public volatile ActivityComponentManager component;

  public final Object lock = new Object();

  public final ActivityComponentManager getComponent() {
    if (component == null) {
      synchronized (lock) {
        if (component == null) {
          component = createComponent();
        }
      }
    }
    return component;
  }

  public ActivityComponentManager createComponent() {
    return new ActivityComponentManager(this);
  }

  // Injects the activity's fields through the generated component.
  public void injectMembers() {
    // The casts require that the generated component implements ModifyPhoneInjector and that this
    // instance is a ModifyPhoneActivity; otherwise a ClassCastException is thrown.
    ModifyPhoneInjector injector = (ModifyPhoneInjector) generatedComponent();
    UnsafeCasts.unsafeCast(this);
    injector.inject((ModifyPhoneActivity) this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponent().generatedComponent();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Injection runs before super.onCreate, so fields are already set while BaseActivity's
    // onCreate executes.
    InjectableActivity.this.injectMembers();
    super.onCreate(savedInstanceState);
  }
}
