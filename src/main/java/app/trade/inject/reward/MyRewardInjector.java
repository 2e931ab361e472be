/*
 * Declares the member-injection call that MyRewardActivityBase makes on its generated component.
 */
package app.trade.inject.reward;

import com.galbevo.trade.ui.reward.MyRewardActivity;

public interface MyRewardInjector {
  void injectMyRewardActivity(MyRewardActivity activity);
}
