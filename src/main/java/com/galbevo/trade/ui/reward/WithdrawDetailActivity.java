/*
 * Shows the details of one withdrawal order. onCreate sets the layout and the navigation bar
 * colour. readIntentExtras then takes the order number from the launching intent and calls
 * loadDetail, which sends that number in the cash-detail request. A successful response goes to
 * showDetail, which fills in the amount, bank, fee and date views. It also sets the status colour
 * and the optional payment-time and remark rows.
 */
package com.galbevo.trade.ui.reward;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.WithdrawDetail;

import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.ui.base.BaseActivity;
import app.util.FormatUtils;
import app.common.RequestExtKt;
import app.trade.network.TradeNetWork;

import io.reactivex.Observable;

import java.util.HashMap;

public final class WithdrawDetailActivity extends BaseActivity {

    public HashMap<Integer, View> viewCache;
    /**
     * readIntentExtras replaces this value with the intent extra, which may be null, and
     * loadDetail sends an empty string in that case.
     */
    public String cashOrderNo = "";

    public final void loadDetail() {
        HashMap<String, Object> params = new HashMap<>();
        String orderNo = this.cashOrderNo;
        params.put("cashOrderNo", orderNo != null ? orderNo : "");
        this.showLoading();
        Observable observable = TradeNetWork.getAuthApi().getCashDetail(RequestBodyFactory.buildRequestBody(params));
        RequestExtKt.subscribeWithTransform(observable, this, new BaseObserver<ResponseInfo<WithdrawDetail>>(this) {
            @Override
            public void onNext(ResponseInfo<WithdrawDetail> t) {
                // Unsuccessful responses leave every detail view untouched.
                if (t.isSuccessResult()) {
                    WithdrawDetailActivity.this.showDetail(t.getData());
                }

            }
        });
    }

    public final void readIntentExtras() {
        this.cashOrderNo = getIntent().getStringExtra("cashOrderNo");
        this.loadDetail();
    }

    public final void showDetail(WithdrawDetail detail) {
        TextView textView = (TextView) findCachedView(R.id.tvAmount);
        // The headline amount and the withdraw-amount row both show tradeAmount, each through a
        // different FormatUtils method.
        textView.setText(FormatUtils.formatAmount(detail.getTradeAmount()));
        textView = (TextView) findCachedView(R.id.tvBankInfo);
        StringBuilder bankInfo = new StringBuilder();
        // Appends a fixed prefix, the bank name, a space, and then the card number in parentheses.
        bankInfo.append("提现到").append(detail.getSettleBankName()).append(" ").append("(").append(detail.getSettleBankCardNo()).append(")");
        textView.setText(bankInfo.toString());
        ((TextView) findCachedView(R.id.tvOrderNum)).setText(detail.getCashOrderNo());
        ((TextView) findCachedView(R.id.tvWithdrawAmount)).setText(FormatUtils.formatYuanSymbol(detail.getTradeAmount()));
        ((TextView) findCachedView(R.id.tvFinalAmount)).setText(FormatUtils.formatYuanSymbol(detail.getActualTradeAmount()));
        ((TextView) findCachedView(R.id.tvServiceCharge)).setText(FormatUtils.formatYuanSymbol(detail.getTradeFee()));
        ((TextView) findCachedView(R.id.tvTax)).setText(FormatUtils.formatYuanSymbol(detail.getManageFee()));
        ((TextView) findCachedView(R.id.tvApplyTime)).setText(detail.getCreateDate());
        textView = (TextView) findCachedView(R.id.tvStauts);
        // The status name supplies the text, while its numeric id picks the colour in the switch
        // below.
        textView.setText(detail.getTradeStatus().getName());
        switch (detail.getTradeStatus().getId()) {
            // Ids 0 and 1 only change the colour, and any id other than 0, 1 or 2 keeps the
            // layout's colour.
            case 0:
                textView.setTextColor(ContextCompat.getColor(this, R.color.common_color_FFF4AC57));
                break;
            case 1:
                textView.setTextColor(ContextCompat.getColor(this, R.color.common_color_FFD63B18));
                break;
            case 2:
                // Only status 2 reveals the payment-time row, and a null payment date is shown as
                // an empty string.
                LinearLayout payTimeLayout = (LinearLayout) findCachedView(R.id.llPayTime);
                payTimeLayout.setVisibility(View.VISIBLE);
                String paymentDate = detail.getPaymentDate();
                ((TextView) findCachedView(R.id.tvFinalTime)).setText(paymentDate != null ? paymentDate : "");
                ((TextView) findCachedView(R.id.tvStauts)).setTextColor(ContextCompat.getColor(this, R.color.common_color_FF7A7878));
                break;
            default:
                break;
        }

        CharSequence remark = detail.getRemark();
        // The remark row becomes visible only for a non-null, non-empty remark, and otherwise
        // keeps the visibility set by the layout.
        if (remark != null && remark.length() != 0) {
            LinearLayout remarkLayout = (LinearLayout) findCachedView(R.id.llRemark);
            remarkLayout.setVisibility(View.VISIBLE);
            ((TextView) findCachedView(R.id.tvRemarks)).setText(detail.getRemark());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_activity_withdraw_detail);
        setStatusBar(R.color.common_card_bg, true);
        initNavigationBar(true, "提现详情");
        ((RelativeLayout) findViewById(R.id.navigation_bar)).setBackgroundColor(ContextCompat.getColor(this, R.color.common_card_bg));

        // The load starts only after setContentView, so the lookups in showDetail can find views
        // in the inflated layout.
        readIntentExtras();
    }

    // Looks up a view by id once and keeps it for later calls.
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A missing id caches null, so later calls for that id call findViewById again.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
