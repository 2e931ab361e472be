package app.home.mvp;

import android.os.Bundle;

import com.galbevo.hxmeng.ui.main.MainActivity;

import app.ui.base.BaseActivity;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Activity base that lazily creates its component manager and injects members before the parent's
 * onCreate.
 */
public abstract class BaseHiltActivity extends BaseActivity implements GeneratedComponentManager<Object> {
  public volatile ActivityComponentManager componentManager;
  public final Object componentLock = new Object();

  /**
   * Provides the ActivityComponentManager of this activity, created on first use.
   */
  public final ActivityComponentManager getComponentManager() {
    // Same double-checked locking as the fragment: volatile read outside the lock, recheck inside
    // so only one manager is created.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the ActivityComponentManager.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /**
   * Injects the members of this activity through the generated component. It is called in
   * {@link #onCreate} before {@code super.onCreate(Bundle)}.
   */
  public void injectActivity()  {
    MainActivityInjector injector = ((MainActivityInjector) generatedComponent());
    UnsafeCasts.unsafeCast(this);
    injector.injectMainActivity(((MainActivity) this));
  }

  /**
   * Returns the generated component held by this Activity.
   */
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Injection runs before super.onCreate so injected fields are set before any parent setup that
    // may use them.
    injectActivity();
    super.onCreate(savedInstanceState);
  }
}
