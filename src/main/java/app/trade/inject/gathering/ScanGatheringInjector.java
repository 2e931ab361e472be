/*
 * Declares the member-injection call that ScanGatheringActivityBase makes on its generated
 * component.
 */
package app.trade.inject.gathering;

import com.galbevo.trade.ui.gathering.ScanGatheringActivity;

public interface ScanGatheringInjector {
  void injectScanGatheringActivity(ScanGatheringActivity activity);
}
