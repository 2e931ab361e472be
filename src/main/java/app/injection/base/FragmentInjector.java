/*
 * Declares the call that InjectableFragment makes to supply a SettingsFragment's dependencies.
 */
package app.injection.base;

public interface FragmentInjector {
    public abstract void inject(SettingsFragment fragment);
}
