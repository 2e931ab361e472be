/*
 * Single injection entry point that InjectableActivity calls to fill ModifyPhoneActivity fields.
 */
package h.n.f.m.security;

import com.galbevo.hxmeng.ui.security.ModifyPhoneActivity;

public interface ModifyPhoneInjector {

  void inject(ModifyPhoneActivity activity);
}
