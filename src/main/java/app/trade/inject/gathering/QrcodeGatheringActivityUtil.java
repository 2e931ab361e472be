/*
 * Sets a QrcodeGatheringActivity's appCache field to the given MerchantInfoManager, replacing
 * whatever it held before.
 */
package app.trade.inject.gathering;

import merchant.MerchantInfoManager;

import com.galbevo.trade.ui.gathering.QrcodeGatheringActivity;

public final class QrcodeGatheringActivityUtil {
  public static void setInjectedComponent(QrcodeGatheringActivity instance,
      MerchantInfoManager repository) {
    instance.appCache = repository;
  }
}
