/*
 * Shows the reward screen, with a two-tab pager of balance and withdrawal-record fragments, the
 * merchant's settlement card, and the current balance loaded from the network. onCreate sets the
 * layout and then calls initViews, which builds the pager, observes the merchant info and starts
 * loadAccountInfo. The loaded AccountInfo is kept in a field so the withdraw button can pass its
 * balance to WithdrawActivity. Coming back from that activity with request code 100 and RESULT_OK
 * reloads the balance and calls finishRefresh on the record fragment.
 */
package com.galbevo.trade.ui.reward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.SlidingTabLayout;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.AccountInfo;

import app.client.base.adapter.TabPagerAdapter;
import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.util.FormatUtils;
import merchant.MerchantInfoManager;
import app.common.RequestExtKt;
import app.trade.network.TradeNetWork;
import app.trade.inject.reward.BalanceFragment;
import app.trade.inject.reward.MyRewardActivityBase;
import app.trade.inject.reward.WithdrawRecordFragment;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

@Route(path = "/trade/reward")
public final class MyRewardActivity extends MyRewardActivityBase {

    /**
     * Titles pair with fragments by position, so their order must match the two adds in initViews.
     */
    public final String[] titles = {"余额明细", "提现记录"};
    public final ArrayList<Fragment> fragments = new ArrayList<>();
    public TabPagerAdapter pagerAdapter;
    public WithdrawRecordFragment withdrawRecordFragment;
    /**
     * initViews observes merchant info through this field, so it has to be set before onCreate
     * reaches initViews.
     */
    public MerchantInfoManager appCache;
    /**
     * Stays null until the first successful account response, and onClick ignores withdraw taps
     * while it is null.
     */
    public AccountInfo accountInfo;
    public HashMap<Integer, View> viewCache;

    public final void loadAccountInfo() {
        showLoading();

        // The request has an empty body, and showLoading runs before it is sent.
        Observable observable = TradeNetWork.getAuthApi().getAccountInfo(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeWithTransform(observable, this, new BaseObserver<ResponseInfo<AccountInfo>>(this) {
            @Override
            public void onNext(ResponseInfo<AccountInfo> t) {
                // Unsuccessful responses leave both the stored accountInfo and the balance text as
                // they were.
                if (t.isSuccessResult()) {
                    accountInfo = t.getData();

                    TextView tvBalanceAmount = (TextView) findCachedView(R.id.tvBalanceAmount);
                    tvBalanceAmount.setText(FormatUtils.formatYuanSymbol(t.getData().getBalanceAmount()));
                }
            }
        });
    }

    public final void initViews() {
        fragments.add(BalanceFragment.Companion.newInstance());
        // Kept in a field because onActivityResult calls finishRefresh on it after a successful
        // withdrawal.
        withdrawRecordFragment = WithdrawRecordFragment.Companion.newInstance();
        fragments.add(withdrawRecordFragment);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        ((ViewPager) findCachedView(R.id.vp)).setAdapter(pagerAdapter);
        ((SlidingTabLayout) findCachedView(R.id.tab)).setViewPager((ViewPager) findCachedView(R.id.vp));
        ((ViewPager) findCachedView(R.id.vp)).setOffscreenPageLimit(2);

        // The observer is bound to this activity's lifecycle, so card text updates stop when the
        // activity is destroyed.
        appCache.getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            @Override
            public void onChanged(MerchantInfo merchantInfo) {
                TextView tvSettleBank = (TextView) findCachedView(R.id.tvSettleBank);
                // Bank name and card number are joined by a spaced bar, and a trailing space
                // follows.
                tvSettleBank.setText((merchantInfo != null ? merchantInfo.getSettleBankName() : null) + "  |  "
                        + (merchantInfo != null ? merchantInfo.getSettleCardNo() : null) + " ");
            }
        });

        loadAccountInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the request code onClick uses to start WithdrawActivity, so only that
        // activity's successful result triggers the reload.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            loadAccountInfo();
            withdrawRecordFragment.finishRefresh();
        }
    }

    public final void onClick(View view) {
        int id = view.getId();
        Intent intent;
        if (id == R.id.tvWithdraw) {
            AccountInfo info = accountInfo;
            if (info != null) {
                intent = new Intent(this, WithdrawActivity.class);
                intent.putExtra("balanceAmount", info.getBalanceAmount());
                // The balance goes in the "balanceAmount" extra, and the result comes back through
                // onActivityResult with code 100.
                this.startActivityForResult(intent, 100);
            }
        } else if (id == R.id.tvChangeBankCard) {
            // The settlement card screen opens through an ARouter path, and no result is expected
            // back.
            ARouter.getInstance().build("/auth/settlementCard").navigation();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_activity_my_reward);
        setStatusBar(R.color.common_bg_white, true);
        initNavigationBar(true, "我的奖励");
        initViews();
    }

    // Looks up a view by id once and keeps it for later calls.
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // An id that is not found stores null, so the lookup runs again on each later call for
        // that id.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
