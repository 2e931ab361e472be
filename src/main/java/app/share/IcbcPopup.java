package app.share;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galbevo.commonbase.R;

import k.s_2;
import k.z.d.j_2;

public final class IcbcPopup extends r.a.c {

    public k.z.c.a<s_2> closeCallback;
    public k.z.c.a<s_2> agreeCallback;

    public TextView agreeButton;

    public TextView closeButton;

    public TextView tipsText;

    public IcbcPopup(Context context) {
        super(context);
        j_2.e(context, "context");

        // 17 is Gravity.CENTER. Neither back press nor outside touch is expected to dismiss this
        // popup; the close and agree buttons are the way out.
        l0(17);
        e0(false);
        View findViewById = this.C(R.id.tvAgree);
        j_2.d(findViewById, "findViewById(R.id.tvAgree)");
        this.agreeButton = (TextView) findViewById;
        findViewById = C(R.id.rlClose);
        j_2.d(findViewById, "findViewById(R.id.rlClose)");
        this.closeButton = (TextView) findViewById;
        findViewById = C(R.id.tvTips);
        j_2.d(findViewById, "findViewById(R.id.tvTips)");
        this.tipsText = (TextView) findViewById;
        g0(false);
        this.initListeners();
    }

    @Override
    public View b() {
        View v = x(R.layout.common_popup_icbc);
        j_2.d(v, "createPopupById(R.layout.common_popup_icbc)");
        return v;
    }

    public final void initListeners() {
        // Both callbacks are optional. A null callback makes the click do nothing, and the popup
        // is not dismissed here.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                k.z.c.a callback = IcbcPopup.this.closeCallback;
                if (callback != null) {
                    callback.invoke();
                }

            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                k.z.c.a callback = IcbcPopup.this.agreeCallback;
                if (callback != null) {
                    callback.invoke();
                }

            }
        });
    }

    /**
     * Returns this, so setters can be chained.
     */
    public final IcbcPopup setCloseCallback(k.z.c.a<s_2> callback) {
        this.closeCallback = callback;
        return this;
    }

    public final IcbcPopup setAgreeCallback(k.z.c.a<s_2> callback) {
        this.agreeCallback = callback;
        return this;
    }

    /**
     * Puts the card name into a fixed notice that this card cannot be used for settlement.
     */
    public final IcbcPopup setCardName(String string) {
        j_2.e(string, "string");
        this.tipsText.setText("目前" + string + "卡暂不支持结算，请更换其它银行结算卡！");
        return this;
    }

}
