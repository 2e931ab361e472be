/*
 * Declares the member-injection call that WeChatQrcodeActivityBase makes on its generated
 * component.
 */
package app.trade.inject.gathering;

import com.galbevo.trade.ui.gathering.WeChatQrcodeActivity;

public interface WeChatQrcodeInjector {
  void injectWeChatQrcodeActivity(WeChatQrcodeActivity activity);
}
