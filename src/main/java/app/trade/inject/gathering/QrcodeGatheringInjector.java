/*
 * Declares the member-injection call that QrcodeGatheringActivityBase makes on its generated
 * component.
 */
package app.trade.inject.gathering;

import com.galbevo.trade.ui.gathering.QrcodeGatheringActivity;

public interface QrcodeGatheringInjector {
  void injectQrcodeGatheringActivity(QrcodeGatheringActivity activity);
}
