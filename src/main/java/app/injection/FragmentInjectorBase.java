/*
 * Abstract fragment-level injector joining the per-fragment inject interfaces with Hilt's
 * FragmentComponent and view-model entry point; FragmentInjectorImpl extends it.
 */
package app.injection;

import app.injection.base.FragmentInjector;
import app.home.mvp.ComponentInjector;

public abstract class FragmentInjectorBase implements ComponentInjector, FragmentInjector, dagger.hilt.android.components.FragmentComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint, dagger.hilt.internal.GeneratedComponent{

}
