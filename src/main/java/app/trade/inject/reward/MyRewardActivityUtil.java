/*
 * Sets a MyRewardActivity's appCache field to the given MerchantInfoManager, overwriting any
 * earlier value.
 */
package app.trade.inject.reward;

import merchant.MerchantInfoManager;

import com.galbevo.trade.ui.reward.MyRewardActivity;

public final class MyRewardActivityUtil {
  public static void setInjectedComponent(MyRewardActivity instance, MerchantInfoManager repository) {
    instance.appCache = repository;
  }
}
