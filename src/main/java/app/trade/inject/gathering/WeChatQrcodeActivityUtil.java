/*
 * Sets a WeChatQrcodeActivity's appCache field to the given MerchantInfoManager, overwriting any
 * earlier value.
 */
package app.trade.inject.gathering;

import merchant.MerchantInfoManager;

import com.galbevo.trade.ui.gathering.WeChatQrcodeActivity;

public final class WeChatQrcodeActivityUtil {
  public static void setInjectedComponent(WeChatQrcodeActivity instance,
      MerchantInfoManager repository) {
    instance.appCache = repository;
  }
}
