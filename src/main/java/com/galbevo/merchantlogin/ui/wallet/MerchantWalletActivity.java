/*
 * Shows a merchant wallet screen with a header of balance, total and cashed amounts that can be
 * masked, and two swipeable tabs of record lists. On creation it builds the tabs, reads the saved
 * eye state, then requests profit info. The response is stored in profitInfo and drawn by
 * refreshProfitDisplay, which the eye toggle also calls. Tapping withdraw asks the server whether
 * the agreement is signed, then opens either the withdrawal screen or a web page with the returned
 * agreement URL. Views are found through a per-activity cache that is filled on first use.
 */
package com.galbevo.merchantlogin.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.SlidingTabLayout;
import com.galbevo.commonbase.entity.ProfitSignBean;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.merchantlogin.R;
import com.galbevo.merchantlogin.entity.ProfitInfoBean;

import com.galbevo.merchantlogin.net.MerchantNetWork;
import com.galbevo.trade.ui.reward.WithdrawActivity;

import app.client.base.adapter.TabPagerAdapter;
import app.common.RequestExtKt;
import app.ui.base.BaseActivity;
import app.util.DisplayUtils;
import app.util.FormatUtils;
import app.util.SpUtil;
import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

public final class MerchantWalletActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Titles pair by index with fragments, so their order must match the order in which initViews
     * adds the profit-record and withdrawal-record fragments.
     */
    public final String[] tabTitles = {"收益记录", "提现记录"};
    public TabPagerAdapter mAdapter;
    public final ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * True shows the real amounts and false masks them. It is loaded from preferences in initViews
     * and saved on every toggle.
     */
    public boolean profitEyeOpen;
    /**
     * Null until the profit request succeeds. refreshProfitDisplay shows 0 for each amount while
     * it is null.
     */
    public ProfitInfoBean profitInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_activity_wallet);
        setStatusBar(R.color.white, true);
        initNavigationBar(true, "我的钱包");
        // initViews runs first so profitEyeOpen is read from preferences before the profit
        // response draws the header.
        initViews();
        loadProfitInfo();
    }

    public final void loadProfitInfo() {
        Observable<ResponseInfo<ProfitInfoBean>> observable = MerchantNetWork.getMerchantApi().getProfitInfo(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeWithTransform(observable, this, new BaseObserver<ResponseInfo<ProfitInfoBean>>(this) {
            @Override
            public void onNext(ResponseInfo<ProfitInfoBean> t) {
                // Only successful results update state. A failure leaves profitInfo null and the
                // header untouched.
                if (t.isSuccessResult()) {
                    profitInfo = t.getData();
                    refreshProfitDisplay();
                    // A zero balance dims the withdraw button to 40% opacity, matching the
                    // unclickable state that refreshProfitDisplay has just set.
                    if (t.getData().getBalanceAmount() == 0) {
                        HcTextView tvWithdrawHome = (HcTextView) findCachedViewById(R.id.tvWithdrawHome);
                        tvWithdrawHome.setAlpha(0.4f);
                    }
                }
            }
        });
    }

    public final void initViews() {
        int statusHeight = DisplayUtils.getStatusBarHeight();
        View statusBar = findCachedViewById(R.id.vStatusBarView);
        // Sizes the placeholder view to the status bar height so the content below starts under
        // the bar.
        statusBar.getLayoutParams().height = statusHeight;

        fragments.add(ProfitRecordFragment.Companion.newInstance());
        fragments.add(WithdrawRecordFragment.Companion.newInstance());
        FragmentManager manager = getSupportFragmentManager();
        mAdapter = new TabPagerAdapter(manager, fragments, tabTitles);
        ViewPager vpProfit = (ViewPager) findCachedViewById(R.id.vpProfit);
        vpProfit.setAdapter(mAdapter);
        SlidingTabLayout tabProfit = (SlidingTabLayout) findCachedViewById(R.id.tabProfit);
        tabProfit.setViewPager((ViewPager) findCachedViewById(R.id.vpProfit));
        // A limit of 2 keeps pages up to two positions away alive, so with two tabs neither
        // fragment is destroyed when the user switches.
        vpProfit.setOffscreenPageLimit(2);

        LinearLayout llProfitEye = (LinearLayout) findCachedViewById(R.id.llProfitEye);
        llProfitEye.setOnClickListener(this);
        HcTextView tvWithdrawHome = (HcTextView) findCachedViewById(R.id.tvWithdrawHome);
        tvWithdrawHome.setOnClickListener(this);
        // 收益眼睛状态
        profitEyeOpen = SpUtil.getBoolean("AGENT_PROFIT_EYE_STATE", false);
    }

    /**
     * 签署协议及提现
     */
    public final void checkSignAndWithdraw() {
        // Sends an empty body. The reply says whether the agreement is signed and, if not, gives
        // the URL to open.
        Observable<ResponseInfo<ProfitSignBean>> observable = MerchantNetWork.getMerchantApi().getProfitSign(RequestBodyFactory.buildEmptyRequestBody());
        // This observer is built without the activity argument. Its onError override is empty and
        // does not call super, so any failure handling in BaseObserver is skipped.
        RequestExtKt.subscribeWithTransform(observable, this, new BaseObserver<ResponseInfo<ProfitSignBean>>() {
            @Override
            public void onNext(ResponseInfo<ProfitSignBean> t) {
                if (t.isSuccessResult()) {
                    // When signed, opens WithdrawActivity directly. Otherwise it routes to the
                    // common web page with signUrl, the title "服务协议" and isDirect set.
                    if (t.getData().isSign()) {
                        //已经签署了协议
                        startActivity(new Intent(MerchantWalletActivity.this, WithdrawActivity.class));
                    } else {
                        //跳协议页面
                        ARouter.getInstance().build("/business/commonWeb")
                                .withString("path", t.getData().getSignUrl())
                                .withString("title", "服务协议").withBoolean("isDirect", true)
                                .navigation();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * 刷新收益显示状态
     */
    public final void refreshProfitDisplay() {
        HcTextView tvWithdrawHome = (HcTextView) findCachedViewById(R.id.tvWithdrawHome);
        // Clickable unless a loaded balance is exactly zero. For example, a balance of 0 gives
        // !(true && true) = false, while a null profitInfo leaves the button clickable.
        tvWithdrawHome.setClickable(!(profitInfo != null && profitInfo.getBalanceAmount() == 0));
        // With the eye open, each amount is formatted and falls back to 0 if profitInfo is null.
        // With it closed, all three show a fixed mask.
        if (profitEyeOpen) {
            ImageView eye = (ImageView) findCachedViewById(R.id.profitEye);
            eye.setImageResource(R.drawable.ic_profit_on);

            TextView tvProfitAmount = (TextView) findCachedViewById(R.id.tvProfitAmount);
            tvProfitAmount.setText(FormatUtils.formatAmount(profitInfo != null ? profitInfo.getBalanceAmount() : 0));
            TextView tvTotalAmount = (TextView) findCachedViewById(R.id.tvTotalAmount);
            tvTotalAmount.setText(FormatUtils.formatAmount(profitInfo != null ? profitInfo.getTotalAmount() : 0));
            TextView tvAccountNumber = (TextView) findCachedViewById(R.id.tvAccountNumber);
            // This view shows the cashed amount, not an account number.
            tvAccountNumber.setText(FormatUtils.formatAmount(profitInfo != null ? profitInfo.getCashedAmount() : 0));
        } else {
            ImageView eye = (ImageView) findCachedViewById(R.id.profitEye);
            eye.setImageResource(R.drawable.ic_profit_off);

            TextView tvProfitAmount = (TextView) findCachedViewById(R.id.tvProfitAmount);
            tvProfitAmount.setText("****");
            TextView tvTotalAmount = (TextView) findCachedViewById(R.id.tvTotalAmount);
            tvTotalAmount.setText("****");
            TextView tvAccountNumber = (TextView) findCachedViewById(R.id.tvAccountNumber);
            tvAccountNumber.setText("****");
        }
    }

    @Override
    public void onClick(View v) {
        // Boxing the id lets a null view skip both branches without calling getId.
        Integer id = v != null ? v.getId() : null;
        if (id != null && id == R.id.llProfitEye) {
            profitEyeOpen = !profitEyeOpen;
            // Saved under the same key initViews reads, so the choice survives a restart.
            SpUtil.putBoolean("AGENT_PROFIT_EYE_STATE", profitEyeOpen);
            refreshProfitDisplay();
        } else if (id != null && id == R.id.tvWithdrawHome) {
            checkSignAndWithdraw();
        }
    }

    /**
     * Maps a view id to its view. It is created on the first lookup.
     */
    public HashMap viewCache;

    public View findCachedViewById(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        // A miss, including a null cached earlier for an id that is not in the layout, falls back
        // to findViewById and stores the result again.
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }
}
