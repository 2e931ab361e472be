/*
 * Sets a ScanGatheringActivity's appCache field to the given MerchantInfoManager, overwriting any
 * earlier value.
 */
package app.trade.inject.gathering;

import merchant.MerchantInfoManager;

import com.galbevo.trade.ui.gathering.ScanGatheringActivity;

public final class ScanGatheringActivityUtil {
  public static void setInjectedComponent(ScanGatheringActivity instance,
      MerchantInfoManager repository) {
    instance.appCache = repository;
  }
}
