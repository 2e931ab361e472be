/*
 * Takes a payment by scanning a payer's code: the entered amount is checked against
 * per-transaction limits in cents, the camera scanner is opened, and the scanned code is sent with
 * the amount to place an order. After a successful placement a 60-second countdown starts and the
 * order status is polled every 3 seconds through the handler until the order leaves status 300 or
 * the countdown ends. Either way finishWithResult disposes the timer and the query, hides loading
 * and, when a query result exists, opens the result screen and clears the amount. The order
 * detail, the latest query result, the countdown and the two limits are fields shared by these
 * callbacks.
 */
package com.galbevo.trade.ui.gathering;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.util.CountdownTimer;
import app.util.DateUtils;
import app.util.DecimalInputFilter;
import app.util.DisplayUtils;
import app.util.FormatUtils;
import merchant.MerchantInfoManager;
import app.common.RequestExtKt;
import app.common.ResourceLoader;
import app.common.StaticConfig;
import com.galbevo.commonbase.widget.HcView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.BtoCOrderDetail;
import com.galbevo.trade.entity.OrderQueryResult;
import com.galbevo.trade.entity.TransLimitResult;
import app.trade.inject.gathering.ScanGatheringActivityBase;
import app.trade.network.TradeNetWork;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import kotlin.text.StringsKt;

import java.util.HashMap;

@Route(path = "/trade/scanGathering")
public final class ScanGatheringActivity extends ScanGatheringActivityBase {
    /**
     * Created in initView, so onClick's camera request needs initView to have run first.
     */
    private RxPermissions mRxPermissions;

    public MerchantInfoManager appCache;

    /**
     * Set from the static resource callback; initView shows its resValue in the c2bTime label.
     */
    private StaticCommonBean c2bTip;

    /**
     * Subscription of the running countdown, kept so finishWithResult and onDestroy can stop it.
     */
    private Disposable mTimerDisposable;

    /**
     * Subscription of the most recent status query; each poll replaces it, so only the latest one
     * is disposed.
     */
    private Disposable mQueryDisposable;

    /**
     * Seconds left in the payment wait, recomputed on every timer tick and read by the polling
     * step.
     */
    private long countdown = 60;

    private boolean scanCodeEnabled;

    /**
     * Order returned by the last successful placement; queryOrderStatus does nothing while it is
     * null.
     */
    private BtoCOrderDetail mOrderDetail;

    /**
     * Latest status seen for the current order; reset to null on each new placement and handed to
     * finishWithResult when the countdown runs out.
     */
    private OrderQueryResult mQueryResult;

    /**
     * Message code that the handler maps to another status query.
     */
    private final int queryMessage = 101;

    /**
     * Lazily created map from view id to view, filled by findViewCached.
     */
    private HashMap viewCache;

    /**
     * Bounds in cents, compared against the entered amount times 100; loadPaymentLimit replaces
     * both. Until then min and max are both 1000, so only an amount worth exactly 1000 cents
     * passes checkAmount.
     */
    private long maxLimit = 1000;

    private long minLimit = 1000;

    /**
     * Runs each delayed polling message on the thread the activity created it on, so status
     * queries are scheduled without a timer of their own.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message msg) {
            if (msg.what == getQueryMessage()) {
                queryOrderStatus();
            }
            // Returning false reports the message as not consumed by this callback.
            return false;
        }
    });

    /**
     * Returns false with a toast when the field is empty or the amount falls outside the limits;
     * each toast states the reason. Only a true result lets onClick open the scanner.
     */
    public final boolean checkAmount() {
        int emptyFlag;
        EditText etAmount = (EditText) findViewCached(R.id.etAmount);
        CharSequence text = etAmount.getText();
        if (text == null || text.length() == 0) {
            emptyFlag = 1;
        } else {
            emptyFlag = 0;
        }
        if (emptyFlag != 0) {
            showToast("请填写金额");
            return false;
        }
        // Converts yuan to cents before comparing: "12.34" gives 1234.0, which passes when
        // minLimit <= 1234 <= maxLimit; both bounds are inclusive.
        if (Double.parseDouble(etAmount.getText().toString()) * 100.0d < ((double) minLimit) || Double.parseDouble(((EditText) findViewCached(R.id.etAmount)).getText().toString()) * 100.0d > ((double) maxLimit)) {
            showToast("不在单笔限额内");
            return false;
        }
        return true;
    }

    public final long getAmountInCents() {
        EditText etAmount = (EditText) findViewCached(R.id.etAmount);
        // Rounds rather than truncates, so a binary fraction slightly under the true value, e.g.
        // 0.29 * 100 = 28.999..., becomes 29 cents.
        return Math.round(Double.parseDouble(etAmount.getText().toString()) * 100.0d);
    }

    /**
     * Called with the scanned code; a null code is sent as an empty string. The loading text stays
     * until the order fails or finishWithResult runs.
     */
    public final void payWithAuthCode(String result) {
        showLoadingWithText("交易中");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        if (result == null) {
            result = "";
        }
        paramsMap.put("authCode", result);
        paramsMap.put("amount", Long.valueOf(getAmountInCents()));
        Observable<ResponseInfo<BtoCOrderDetail>> request = TradeNetWork.getAuthApi().placeBtoCOrder(RequestBodyFactory.buildRequestBody(paramsMap));
        // On success loading stays visible through polling until finishWithResult hides it.
        RequestExtKt.subscribeWithTransform(request, this, new BaseObserver<ResponseInfo<BtoCOrderDetail>>() {
            @Override
            public void onNext(ResponseInfo<BtoCOrderDetail> t) {
                // A successful placement clears any earlier query result before the countdown and
                // the first status query start, so a timeout never reports a previous order.
                if (t.isSuccessResult()) {
                    mOrderDetail = t.getData();
                    mQueryResult = null;
                    startCountdown();
                    queryOrderStatus();
                    return;
                }
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
            }
        });
    }

    /**
     * Fetches the per-transaction limits and shows them as "min - max" in the limit label; on
     * failure the current limits and label text are kept.
     */
    public final void loadPaymentLimit() {
        showLoading();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("payChannel", 400);
        Observable<ResponseInfo<TransLimitResult>> request = TradeNetWork.getAuthApi().queryPaymentLimit(RequestBodyFactory.buildRequestBody(params));
        RequestExtKt.subscribeWithTransform(request, this, new BaseObserver<ResponseInfo<TransLimitResult>>(this) {
            @Override
            public void onNext(ResponseInfo<TransLimitResult> t) {
                if (t.isSuccessResult()) {
                    setMaxLimit(t.getData().getSinglePayTransLimitAmount());
                    setMinLimit(t.getData().getSinglePayTransLimitMinAmount());
                    TextView tvPaymentLimit = (TextView) findViewCached(R.id.tvPaymentLimit);
                    StringBuilder builder = new StringBuilder();
                    builder.append("单笔限额");
                    builder.append(FormatUtils.formatAmount(getMinLimit()));
                    builder.append(" - ");
                    builder.append(FormatUtils.formatAmount(getMaxLimit()));
                    builder.append(" ");
                    tvPaymentLimit.setText(builder.toString());
                }
            }
        });
    }

    /**
     * Asks for the status of the current order; a status other than 300 ends the wait at once,
     * while 300 schedules another query only while more than 5 seconds remain.
     */
    public final void queryOrderStatus() {
        BtoCOrderDetail orderDetail = this.mOrderDetail;
        if (orderDetail != null) {
            HashMap<String, Object> parmas = new HashMap<String, Object>();
            parmas.put("outTradeNo", orderDetail.getOutTradeNo());
            // The query takes the order's pay time, given as yyyyMMddHHmmss, cut down to its year
            // and month in yyyyMM form.
            parmas.put("tradeDate", DateUtils.reformatDate(orderDetail.getPayOrderTime(), "yyyyMMddHHmmss", "yyyyMM"));
            Observable<ResponseInfo<OrderQueryResult>> request = TradeNetWork.getAuthApi().queryOrder(RequestBodyFactory.buildRequestBody(parmas));
            RequestExtKt.subscribeWithTransform(request, this, new BaseObserver<ResponseInfo<OrderQueryResult>>() {
                @Override
                public void onNext(ResponseInfo<OrderQueryResult> t) {
                    if (t.isSuccessResult()) {
                        mQueryResult = t.getData();
                        if (t.getData().getOrderStatus() != 300) {
                            finishWithResult(t.getData());
                        } else if (getCountdown() - 5 > 0) {
                            // Order still pending: poll again in 3 seconds while time remains
                            getHandler().sendEmptyMessageDelayed(getQueryMessage(), 3000L);
                        }
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    mQueryDisposable = d;
                }
            });
        }
    }

    /**
     * Resets the wait to 60 seconds and ticks once a second; tick count 55 leaves countdown 5,
     * where 5 - 5 = 0 stops further polling, and tick 60 ends the wait with whatever result was
     * last seen.
     */
    public final void startCountdown() {
        setCountdown(60);
        CountdownTimer.startInterval(1000L, new CountdownTimer.TimerCallback() {
            @Override
            public void onTick(long count) {
                setCountdown(60 - count);
                // At tick 60 the result may still be null, in which case finishWithResult only
                // stops the work and hides loading.
                if (count == 60) {
                    finishWithResult(mQueryResult);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                mTimerDisposable = disposable;
            }
        });
    }

    /**
     * The bank row opens the card-change route; the scan button needs a merchant that has a scan
     * code and a valid amount before the camera permission request and the scanner.
     */
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlModifyBank) {
            ARouter.getInstance().build("/auth/modifyCardTip").navigation(this);
        } else if (id == R.id.tvScan) {
            if (!scanCodeEnabled) {
                showToast("您尚未入驻成功，暂不支持交易");
            } else if (checkAmount()) {
                this.mRxPermissions.request("android.permission.CAMERA").subscribe(new Consumer<Boolean>() {
                    @Override
                    public final void accept(Boolean granted) {
                        // Request code 100 is the one onActivityResult checks before paying.
                        ARouter.getInstance().build("/business/scan").navigation(ScanGatheringActivity.this, 100);
                    }
                });
            }
        }
    }

    /**
     * Stops both the countdown and the current query, so no further tick or poll calls back. A
     * null result ends the wait without opening the result screen or clearing the amount.
     */
    public final void finishWithResult(OrderQueryResult result) {
        if (this.mTimerDisposable != null) {
            this.mTimerDisposable.dispose();
        }
        if (this.mQueryDisposable != null) {
            this.mQueryDisposable.dispose();
        }
        hideLoading();
        if (result != null) {
            Intent intent = new Intent(this, GatheringResultActivity.class);
            intent.putExtra("result", result);
            // Clearing the amount after a finished payment makes the next one start from an empty
            // field.
            startActivity(intent);
            ((EditText) findViewCached(R.id.etAmount)).setText("");
        }
    }

    public final long getCountdown() {
        return this.countdown;
    }

    public final Handler getHandler() {
        return this.handler;
    }

    public final long getMaxLimit() {
        return this.maxLimit;
    }

    public final long getMinLimit() {
        return this.minLimit;
    }

    public final int getQueryMessage() {
        return this.queryMessage;
    }

    /**
     * Sizes the status bar spacer, limits the amount field to decimal input, loads the limits and
     * binds merchant info to the bank label and the scan flag.
     */
    public final void initView() {
        int statusBarHeight = DisplayUtils.getStatusBarHeight();
        ((HcView) findViewCached(R.id.vStatusBar)).getLayoutParams().height = statusBarHeight;
        EditText etAmount = (EditText) findViewCached(R.id.etAmount);
        etAmount.setFilters(new InputFilter[]{new DecimalInputFilter()});
        this.mRxPermissions = new RxPermissions(this);
        loadPaymentLimit();
        // Observes with this activity as lifecycle owner, so updates stop once it is destroyed; a
        // null merchant info changes nothing.
        this.appCache.getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            @Override
            public void onChanged(MerchantInfo it) {
                if (it != null) {
                    TextView tvSettleBankInfo = (TextView) findViewCached(R.id.tvSettleBankInfo);
                    // Appends the card-number text after its last "*" to the bank name, or nothing
                    // when there is no "*".
                    tvSettleBankInfo.setText(it.getSettleBankName() + StringsKt.substringAfterLast(it.getSettleCardNo(), "*", ""));
                    // The scan button stays blocked until merchant info reports a scan code.
                    setScanCodeEnabled(it.isHaveScanCode());
                }
            }
        });
        ResourceLoader.loadResources(new ResourceLoader.ResourceCallback() {
            @Override
            public final void onLoaded(StaticConfig staticConfig) {
                setC2bTip(staticConfig.getC2bTradeTime());
            }
        });
        TextView c2bTime = (TextView) findViewCached(R.id.c2bTime);
        StaticCommonBean staticCommonBean = this.c2bTip;
        String resValue;
        // Shows an empty label when no tip is set yet or its value is null.
        if (staticCommonBean == null || (resValue = staticCommonBean.getResValue()) == null) {
            resValue = "";
        }
        c2bTime.setText(resValue);
    }

    public final void setC2bTip(StaticCommonBean c2bTip) {
        this.c2bTip = c2bTip;
    }

    public final void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public final void setMaxLimit(long maxLimit) {
        this.maxLimit = maxLimit;
    }

    public final void setMinLimit(long minLimit) {
        this.minLimit = minLimit;
    }

    public final void setScanCodeEnabled(boolean enabled) {
        this.scanCodeEnabled = enabled;
    }

    /**
     * Looks a view up once and then serves it from the map; an id with no view stores null and is
     * looked up again on the next call.
     */
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            view = findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan sends nothing.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Missing data gives a null code, which payWithAuthCode sends as an empty string.
            payWithAuthCode(data != null ? data.getStringExtra("result") : null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_activity_scan_gathering);
        initNavigationBar(true, "扫码收款");
        setStatusBarDarkFont(false);
        initView();
    }

    /**
     * Disposes the countdown and the current query before the activity goes away, so neither calls
     * back into it later.
     */
    @Override
    public void onDestroy() {
        if (this.mTimerDisposable != null) {
            this.mTimerDisposable.dispose();
        }
        if (this.mQueryDisposable != null) {
            this.mQueryDisposable.dispose();
        }
        super.onDestroy();
    }
}
