package h.n.f.m.security;

import merchant.MerchantInfoManager;
import com.galbevo.hxmeng.ui.security.ModifyPhoneActivity;

public final class ActivityFieldInjector {

  /**
   * Sets the activity's mAppCache field to the given MerchantInfoManager.
   */
  public static void injectWallet(ModifyPhoneActivity dest,
      MerchantInfoManager value) {
    dest.mAppCache = value;
  }
}
