package app.home.mvp;

/**
 * Generated component view that injects {@link HomeFragment}.
 */
public interface ComponentInjector {
  /**
   * Sets the injected fields of the given fragment.
   */
  void inject(HomeFragment homeFragment);
}
