package com.galbevo.trade.widget.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.trade.R;

import app.util.SpUtil;
import razerdp.basepopup.BasePopupWindow;

/**
 * Tells the merchant that WeChat / Alipay real-name authorisation (报备) of the shop is still needed
 * and offers the way there (/app/realName).
 * <p>
 * Two uses: the main screen shows it with the server's message when the merchant info says
 * isWxAliUnAuth ({@link #showMessage}); the QR-code collection screen shows it once per channel
 * before the first WeChat or Alipay collection ({@link #setAliPayMode} then showPopupWindow). In the
 * second use, closing the popup either way stores the channel's flag (ALI_PAY_AUTH / WECHAT_PAY_AUTH)
 * that the screen checks, so the reminder is not repeated.
 */
public class WxAliAuthPopup extends BasePopupWindow {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView goView;
    /** Preference flag written when the popup is closed; null when no channel mode was set. */
    private String seenKey;

    public WxAliAuthPopup(Context context) {
        super(context);
        titleView = findViewById(R.id.tvAuthTitle);
        messageView = findViewById(R.id.tvAuthMsg);
        goView = findViewById(R.id.tvAuthGo);
        setPopupGravity(Gravity.CENTER);
        // Outside touches cannot close it, so every way out goes through close() and stores the
        // channel's seen flag.
        setAllowDismissWhenTouchOutside(false);
        findViewById(R.id.tvAuthKnow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        goView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close() runs before the navigation, so the flag is stored and the popup
                // dismissed before the realName screen opens.
                close();
                ARouter.getInstance().build("/app/realName").navigation();
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.trade_popup_wx_ali_auth);
    }

    /**
     * Words the reminder for Alipay (true) or WeChat (false) collection and makes closing it mark
     * that channel's reminder as seen.
     */
    public void setAliPayMode(boolean aliPay) {
        // The channel name goes into the title and twice into the message, so one flag words the
        // whole popup.
        String channel = aliPay ? "支付宝" : "微信";
        titleView.setText(channel + "收款提醒");
        messageView.setText("使用" + channel + "收款前，需先完成商户的" + channel
                + "实名认证（报备），否则付款人可能无法完成支付。");
        seenKey = aliPay ? "ALI_PAY_AUTH" : "WECHAT_PAY_AUTH";
    }

    /**
     * Shows the popup with the given message (a default text when empty); showGoAuth decides whether
     * the button that opens the authorisation page is offered.
     */
    public void showMessage(String message, boolean showGoAuth) {
        // The literal text "null" counts as no message, the same as an empty string, and gets the
        // default text.
        messageView.setText(TextUtils.isEmpty(message) || "null".equals(message)
                ? "您的店铺尚未完成微信/支付宝实名认证，请尽快完成认证。" : message);
        goView.setVisibility(showGoAuth ? View.VISIBLE : View.GONE);
        showPopupWindow();
    }

    private void close() {
        // seenKey stays null unless setAliPayMode ran, so the showMessage use stores nothing on
        // close.
        if (seenKey != null) {
            SpUtil.putBoolean(seenKey, true);
        }
        dismiss();
    }
}
