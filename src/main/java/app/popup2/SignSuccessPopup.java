/*
 * Sends today's sign-in request as soon as it is constructed and appears only if the server
 * reports success. On success it first writes the returned amount and posts PayloadHolder(7) to
 * the EventBus, then shows itself. It scales in from and out to its centre, and a click on either
 * registered control dismisses it.
 */
package app.popup2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.SignSuccessBean;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.common.RequestExtKt;
import app.network.ApiClient;
import app.util.DateUtils;
import app.util.FormatUtils;
import io.reactivex.Observable;
import kotlin.jvm.internal.Intrinsics;
import razerdp.basepopup.BasePopupWindow;
import state.PayloadHolder;

import java.util.HashMap;

public final class SignSuccessPopup extends BasePopupWindow implements View.OnClickListener {

    @Nullable
    public HcTextView button;

    @Nullable
    public TextView amountText;

    @Nullable
    public ImageView cancelImage;

    public SignSuccessPopup(@NotNull Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        setPopupGravity(Gravity.CENTER);
        initViews();
        // Runs after initViews, so amountText is already looked up when the asynchronous response
        // writes to it.
        requestSign();
    }

    public final void requestSign() {
        HashMap<String, Object> map = new HashMap<>();
        String date = DateUtils.formatNow("yyyyMMdd");
        Intrinsics.checkNotNullExpressionValue(date, "TimeUitl.getUserDate(\"yyyyMMdd\")");
        // The date is formatted as yyyyMMdd and sent as an integer; eight digits fit easily within
        // int range.
        map.put("signDay", Integer.parseInt(date));
        Observable<ResponseInfo<SignSuccessBean>> response = ApiClient.getService().sign(RequestBodyFactory.buildRequestBody(map));
        Intrinsics.checkNotNullExpressionValue(response, "MoNetWork.getMobApi().si…stHelp.mapToRawBody(map))");
        RequestExtKt.subscribeSimple(response, new BaseObserver<ResponseInfo<SignSuccessBean>>() {
            @Override
            public void onNext(@NotNull ResponseInfo<SignSuccessBean> t) {
                Intrinsics.checkNotNullParameter(t, "t");
                if (t.isSuccessResult()) {
                    TextView amountView = getAmountText();
                    // A missing amount view is skipped and null data shows a formatted 0, so
                    // neither case stops the popup from showing.
                    if (amountView != null) {
                        SignSuccessBean data = t.getData();
                        amountView.setText(FormatUtils.formatAmount(data != null ? data.getAmount() : 0L));
                    }
                    // The event is posted before the popup appears and only for a successful
                    // result.
                    EventBus.getDefault().post(new PayloadHolder(7));
                    showPopupWindow();
                }
            }
        });
    }

    @Nullable
    public final TextView getAmountText() {
        return this.amountText;
    }

    public final void initViews() {
        this.button = findViewById(R.id.button);
        this.amountText = findViewById(R.id.textAmount);
        this.cancelImage = findViewById(R.id.signCancel);
        // Lookups are not checked for null; if the layout lacks an id, that control is simply left
        // without a listener.
        if (this.cancelImage != null) {
            this.cancelImage.setOnClickListener(this);
        }
        if (this.button != null) {
            this.button.setOnClickListener(this);
        }
    }

    @Override
    @Nullable
    public Animation onCreateDismissAnimation() {
        // A type of 1 is Animation.RELATIVE_TO_SELF, so the 0.5 pivots are the popup's centre; it
        // shrinks from full size to zero there.
        return getScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 1, 0.5f, 1, 0.5f);
    }

    @Override
    @Nullable
    public Animation onCreateShowAnimation() {
        // Reverse of the dismiss animation, growing from zero to full size around the same centre
        // pivot.
        return getScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
    }

    @Override
    @NotNull
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_open_red);
        Intrinsics.checkNotNullExpressionValue(view, "createPopupById(R.layout.popup_open_red)");
        return view;
    }

    @Override
    public void onClick(@Nullable View view) {
        // Only the close image and the button are registered with this listener, so both simply
        // dismiss.
        dismiss();
    }
}
