package app.home.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import app.ui.base.BaseFragment;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of {@link HomeFragment}: wraps its context and injects its members through the
 * generated component.
 */
public abstract class BaseHiltFragment extends BaseFragment implements GeneratedComponentManager<Object> {
  /**
   * Null until the first attach; set once by initContext and returned by getContext.
   */
  public ContextWrapper componentContext;
  public volatile FragmentComponentManager componentManager;
  public final Object componentLock = new Object();

  public BaseHiltFragment() {
    super();
  }

  /**
   * Wraps the base context once and injects this fragment.
   */
  public final void initContext() {
    // The null check makes injection run once even though both onAttach overloads call this.
    if (this.componentContext == null) {
      this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injectFragment();
    }
  }

  /**
   * Returns null before the first attach, since the wrapped context is created only there.
   */
  @Override
  public Context getContext() {
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Get the Hilt-constructed factory, or null if no such factory is provided for this Fragment.
    ViewModelProvider.Factory hiltFactory = DefaultViewModelFactories.getFragmentFactory(this);
    // Without it, the parent's default ViewModel factory is used.
    return hiltFactory == null ? super.getDefaultViewModelProviderFactory() : hiltFactory;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Injection happens on attach, so injected fields are unset before onAttach.
    initContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // The inflater is built on a wrapped context so views inflated by this fragment can reach its
    // component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(
        super.onGetLayoutInflater(savedInstanceState), this));
  }

  /**
   * Injects the members of this fragment through the generated component.
   */
  public void injectFragment()  {
    // The cast holds only when the generated component implements ComponentInjector, and the
    // HomeFragment cast only when this is a HomeFragment.
    ComponentInjector injector = ((ComponentInjector) generatedComponent());
    UnsafeCasts.unsafeCast(this);
    injector.inject((HomeFragment) this);
  }

  /**
   * Returns the generated component held by this Fragment.
   */
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: the volatile field lets the unlocked read skip the lock once set,
    // and the second check stops two threads each creating a manager.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapperContext = componentContext;
    // A second attach must come from the same activity; a retained fragment moved to a new
    // activity fails here with IllegalStateException.
    Preconditions.checkState(
            wrapperContext == null || FragmentComponentManager.findActivity(wrapperContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
  }

}
