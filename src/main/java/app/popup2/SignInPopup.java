/*
 * Shows a daily sign-in grid, a streak count and a sign button, filled from the sign-list
 * endpoint. setOnDismissCallback acts as the entry point. When the current merchant status id is
 * 300, it loads the list, and a successful response fills the views and shows this popup; any
 * other status posts PayloadHolder(4) instead. Pressing the sign button creates a SignSuccessPopup
 * once, and that popup sends the sign request itself. When it is dismissed and the stored list
 * says the user was not yet signed, the list reloads and the callback gets true.
 */
package app.popup2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.SignListBean;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.common.RequestExtKt;
import app.feedback.photo.SignListAdapter;
import app.network.ApiClient;
import io.reactivex.Observable;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import merchant.MerchantInfoManager;
import razerdp.basepopup.BasePopupWindow;
import state.PayloadHolder;

public final class SignInPopup extends BasePopupWindow implements View.OnClickListener {

    @Nullable
    public TextView signTvDay;

    @Nullable
    public RecyclerView recyclerView;

    @Nullable
    public ImageView signCancel;

    @Nullable
    public TextView signBtn;

    @Nullable
    public SignListBean signListBean;

    /**
     * Holds the adapter created by SignAdapterFactory; initViews asks for it, so it is in fact
     * built during construction.
     */
    @NotNull
    public final Lazy adapterLazy;

    /**
     * Created on the first sign-button press and reused afterwards, so its sign request is sent
     * only by that first construction.
     */
    @Nullable
    public SignSuccessPopup successPopup;

    /**
     * Invoked only with Boolean.TRUE, after the success popup closes following a sign-in from an
     * unsigned state.
     */
    @Nullable
    public Function1<? super Boolean, Unit> onDismissCallback;

    public SignInPopup(@NotNull Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // Must be assigned before initViews, which calls getAdapter; reading the lazy before this
        // line would hit a null field.
        this.adapterLazy = LazyKt.lazy(SignAdapterFactory.INSTANCE);
        setPopupGravity(Gravity.CENTER);
        initViews();
        setAllowDismissWhenTouchOutside(false);
    }

    public final SignListAdapter getAdapter() {
        return (SignListAdapter) this.adapterLazy.getValue();
    }

    /**
     * Throws UninitializedPropertyAccessException instead of returning null, so callers can use
     * the result directly.
     */
    public final TextView getSignButton() {
        TextView textView = this.signBtn;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("signBtn");
            throw null;
        }
        return textView;
    }

    @Nullable
    public final SignListBean getSignListBean() {
        return this.signListBean;
    }

    public final TextView getDayText() {
        TextView textView = this.signTvDay;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("signTvDay");
            throw null;
        }
        return textView;
    }

    public final void setSignListBean(@Nullable SignListBean bean) {
        this.signListBean = bean;
    }

    public final void initViews() {
        this.signTvDay = findViewById(R.id.signTvDay);
        Intrinsics.checkNotNullExpressionValue(this.signTvDay, "findViewById(R.id.signTvDay)");
        this.recyclerView = findViewById(R.id.signRv);
        Intrinsics.checkNotNullExpressionValue(this.recyclerView, "findViewById(R.id.signRv)");
        this.signBtn = findViewById(R.id.signBtn);
        Intrinsics.checkNotNullExpressionValue(this.signBtn, "findViewById(R.id.signBtn)");
        this.signCancel = findViewById(R.id.signCancel);
        Intrinsics.checkNotNullExpressionValue(this.signCancel, "findViewById(R.id.signCancel)");
        if (this.signCancel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("signCancel");
            throw null;
        }
        this.signCancel.setOnClickListener(this);
        if (this.signBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("signBtn");
            throw null;
        }
        this.signBtn.setOnClickListener(this);
        if (this.recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        // Four columns: for example, seven sign dates lay out as one row of four and one row of
        // three.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        if (this.recyclerView != null) {
            this.recyclerView.setAdapter(getAdapter());
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
    }

    public final void loadSignList() {
        // The request body is empty; the endpoint needs no parameters from this popup.
        Observable<ResponseInfo<SignListBean>> response = ApiClient.getService().getSignList(RequestBodyFactory.buildEmptyRequestBody());
        Intrinsics.checkNotNullExpressionValue(response, "MoNetWork.getMobApi().si…questHelp.commonParams())");
        RequestExtKt.subscribeSimple(response, new BaseObserver<ResponseInfo<SignListBean>>() {
            @Override
            public void onNext(@NotNull ResponseInfo<SignListBean> t) {
                Intrinsics.checkNotNullParameter(t, "t");
                // The bean is stored before the success check, so even a failed response
                // overwrites what the dismiss listener later inspects.
                SignInPopup.this.setSignListBean(t.getData());
                if (t.isSuccessResult()) {
                    if (t.getData() != null) {
                        SignInPopup.this.getAdapter().setNewInstance(t.getData().getSignDates());
                        // Any non-zero btnStatus is treated as already signed: the button shows
                        // the signed label and drawable and stops responding. Zero restores the
                        // active label and makes it clickable again.
                        if (t.getData().getBtnStatus() != 0) {
                            SignInPopup.this.getSignButton().setText("已签到");
                            SignInPopup.this.getSignButton().setBackgroundResource(R.drawable.btn_already_sign_in);
                            SignInPopup.this.getSignButton().setClickable(false);
                        } else {
                            SignInPopup.this.getSignButton().setText("立即签到");
                            SignInPopup.this.getSignButton().setBackgroundResource(R.drawable.btn_to_sign_in);
                            SignInPopup.this.getSignButton().setClickable(true);
                        }
                        // The streak text is built by concatenation around getSignDay, so a value
                        // of 5 yields the prefix, 5, then the suffix.
                        SignInPopup.this.getDayText().setText("已连续签到" + t.getData().getSignDay() + "天");
                    }
                    // Showing depends only on a successful result, even when data is null. The
                    // isShowing guard makes a reload after signing refresh the open popup rather
                    // than show it twice.
                    if (SignInPopup.this.isShowing()) {
                        return;
                    }
                    SignInPopup.this.showPopupWindow();
                }
            }
        });
    }

    public final void setOnDismissCallback(@Nullable Function1<? super Boolean, Unit> callback) {
        // The callback is stored before the merchant check, so it is kept even when the popup is
        // never shown.
        this.onDismissCallback = callback;
        MerchantInfo merchantInfo = MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue();
        // With no merchant info loaded yet, nothing is fetched or posted.
        if (merchantInfo == null) {
            return;
        }
        // Status id 300 fetches and shows the list unless the popup is already up; the popup
        // appears only once the response arrives.
        if (merchantInfo.getStatus().getId() == 300) {
            if (!isShowing()) {
                loadSignList();
                return;
            }
            return;
        }
        // For any other status the popup stays hidden and the EventBus receives PayloadHolder(4)
        // instead.
        EventBus.getDefault().post(new PayloadHolder(4));
    }

    @Override
    @NotNull
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_sign_in);
        Intrinsics.checkNotNullExpressionValue(view, "createPopupById(R.layout.popup_sign_in)");
        return view;
    }

    @Override
    public void onClick(@Nullable View view) {
        // A null view gives a null id, which enters the outer branch but matches signBtn there, so
        // the click is ignored.
        Integer viewId = view == null ? null : Integer.valueOf(view.getId());
        if (viewId == null || viewId.intValue() != R.id.signCancel) {
            if (viewId != null && viewId.intValue() == R.id.signBtn) {
                if (this.successPopup == null) {
                    Context context = getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "context");
                    // Constructing SignSuccessPopup immediately sends the sign request, and that
                    // popup shows itself only if the request succeeds.
                    this.successPopup = new SignSuccessPopup(context);
                }
                BasePopupWindow popup = this.successPopup;
                if (popup == null) {
                    return;
                }
                // The dismiss listener is replaced on every press, so only the most recent one
                // runs.
                popup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        SignListBean bean = SignInPopup.this.getSignListBean();
                        // The stored bean still comes from the load before signing, so btnStatus 0
                        // means the user was unsigned then. The reload flips the button to its
                        // signed state, and the callback is told true.
                        if (bean != null && bean.getBtnStatus() == 0) {
                            SignInPopup.this.loadSignList();
                            Function1<? super Boolean, Unit> callback = SignInPopup.this.onDismissCallback;
                            if (callback == null) {
                                return;
                            }
                            callback.invoke(Boolean.TRUE);
                        }
                    }
                });
            }
        } else {
            dismiss();
        }
    }
}
