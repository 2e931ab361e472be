/*
 * Shows the outcome of one payment from the TradeDetailBean passed in the launching intent under
 * "orderBean". onCreate sets up the screen, then bindOrderData stores the bean, shows its
 * formatted amount and picks a result layout from the status id. showFailure and onClick read the
 * stored orderBean later, so bindOrderData must run before them. The back key does nothing;
 * leaving the screen goes through the controls that route home.
 */
package com.galbevo.fastpay.ui.traderesult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import app.ui.base.BaseActivity;
import app.util.FormatUtils;
import com.galbevo.fastpay.R;
import com.galbevo.fastpay.entity.StatusBean;
import com.galbevo.fastpay.entity.TradeDetailBean;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

/**
 * 交易结果
 */
public final class TradeResultActivity extends BaseActivity implements View.OnClickListener {

    public HashMap viewCache;
    public TradeDetailBean orderBean;

    public final void bindOrderData() {
        // The extra must be present, because getters are called on the bean below with no null
        // check.
        this.orderBean = (TradeDetailBean) this.getIntent().getParcelableExtra("orderBean");
        TextView amountView = (TextView) this.findCachedView(R.id.tvTradeAmt);
        TradeDetailBean bean = this.orderBean;
        amountView.setText(FormatUtils.formatAmount(bean.getAmount()));
        StatusBean status = bean.getTransStatus();
        Integer statusId = status != null ? status.getId() : null;
        // Status id 200 shows processing, 300 success and 400 failure; a missing status or any
        // other id leaves the views as the layout defines them.
        if (statusId != null && statusId == 200) {
            this.showProcessing();
        } else if (statusId != null && statusId == 300) {
            this.showSuccess();
        } else if (statusId != null && statusId == 400) {
            this.showFailure();
        }

        ((LinearLayout) this.findViewById(R.id.ll_back)).setOnClickListener(BackHomeClickListener.INSTANCE);
    }

    public final void showSuccess() {
        ((ImageView) this.findCachedView(R.id.ivTradeResult)).setImageResource(R.drawable.fastpay_ic_trade_result_success);
        TextView textView = (TextView) this.findCachedView(R.id.tvTradeDesc);
        textView.setText("支付成功，感谢您的使用！");
        textView = (TextView) this.findCachedView(R.id.tvTradeResult);
        textView.setText("交易成功");
    }

    public final void showProcessing() {
        ((ImageView) this.findCachedView(R.id.ivTradeResult)).setImageResource(R.drawable.fastpay_ic_trade_result_trading);
        TextView textView = (TextView) this.findCachedView(R.id.tvTradeDesc);
        textView.setText("交易处理中，请耐心等待~");
        textView = (TextView) this.findCachedView(R.id.tvTradeResult);
        textView.setText("交易处理中");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fastpay_activity_trade_result);
        this.setStatusBar(R.color.common_bg_white, true);
        this.initNavigationBar(true, "订单收款");

        this.bindOrderData();
    }

    @Override
    public void onClick(View v) {


        Integer id = v != null ? v.getId() : null;

        // A null view or any other id falls through both branches and does nothing.
        if (id != null && id == R.id.tvWatchOrder) {

            Intent intent = new Intent(this, TradeDetailActivity.class);
            TradeDetailBean bean = this.orderBean;

            intent.putExtra("orderNo", bean.getOrderNo());


            // The pay time is passed as text, so the detail screen receives a String extra, not a
            // number.
            intent.putExtra("time", String.valueOf(bean.getPayOrderTime()));

            this.startActivity(intent);
        } else if (id != null && id == R.id.tvBackHome) {


            // Same route as BackHomeClickListener: the main screen with toPage 0.
            Postcard postcard = ARouter.getInstance().build("/app/main");
            postcard.withInt("toPage", 0);
            postcard.navigation();
        }

    }

    /**
     * Not calling super drops the default back handling, so the back key cannot close this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 按 id 缓存查找到的视图
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A stored null counts as a miss, so an id that is not found is looked up again each time.
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    public final void showFailure() {
        ((ImageView) this.findCachedView(R.id.ivTradeResult)).setImageResource(R.drawable.fastpay_ic_trade_result_fail);
        TextView textView = (TextView) this.findCachedView(R.id.tvTradeDesc);

        TradeDetailBean bean = this.orderBean;
        // Unlike the other two states, the failure text comes from the order's own message rather
        // than a fixed string, and the description is also recolored.
        textView.setText(bean.getOrderMsg());
        ((TextView) this.findCachedView(R.id.tvTradeDesc)).setTextColor(ContextCompat.getColor(this, R.color.common_color_FFF4AC57));
        textView = (TextView) this.findCachedView(R.id.tvTradeResult);
        textView.setText("交易失败");
    }
}
