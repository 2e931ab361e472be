package app.injection;

import app.injection.base.FragmentInjector;
import app.modules.injection.ui.main.MainFragmentInjector;

/**
 * Combines the fragment injector interfaces that FragmentInjectorImpl in AppComponent implements.
 */
public abstract class FragmentInjectorBase implements MainFragmentInjector, FragmentInjector, i.a.b.a.c, i.a.b.b.b.a.a_2, i.a.c.a{

}
