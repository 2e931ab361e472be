/*
 * Declares the member-injection call that QuotaRateActivityBase makes on its generated component.
 */
package app.trade.inject;

import com.galbevo.trade.ui.QuotaRateActivity;

public interface QuotaRateInjector {
  void injectQuotaRateActivity(QuotaRateActivity activity);
}
