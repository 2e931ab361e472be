/*
 * Declares the member-injection call that WithdrawActivityBase makes on its generated component.
 */
package app.trade.inject.reward;

import com.galbevo.trade.ui.reward.WithdrawActivity;

public interface WithdrawInjector {
  void injectWithdrawActivity(WithdrawActivity activity);
}
