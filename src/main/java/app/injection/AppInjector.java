package app.injection;

import com.galbevo.hxmeng.IApplication;

/**
 * Application-level entry point that AppComponentBase implements, so every AppComponent exposes
 * inject(IApplication).
 */
public interface AppInjector {

  /**
   * Injects dependencies into the given {@link IApplication}.
   */
  void inject(IApplication application);
}
