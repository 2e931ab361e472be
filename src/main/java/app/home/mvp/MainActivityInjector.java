package app.home.mvp;

import com.galbevo.hxmeng.ui.main.MainActivity;

/**
 * Generated component view that injects {@link MainActivity}.
 */
public interface MainActivityInjector {
  /**
   * Sets the injected fields of the given MainActivity.
   */
  void injectMainActivity(MainActivity mainActivity);
}
