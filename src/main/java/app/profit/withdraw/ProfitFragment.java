/*
 * Shows the user's reward balance screen: a collapsing header with three amounts that can be
 * masked, a withdraw button, and two tabbed child pages for reward and withdrawal records. After
 * the view is created, setupViewPager builds the pages, restores the mask state from preferences,
 * creates the bank card popup and requests account info. The account reply records whether a
 * settlement card exists, fills the popup, and greys out the withdraw button when there is none.
 * loadProfitData fills the amounts and re-enables the button only if an account reply has already
 * set hasSettleCard. Pressing withdraw checks signing status first, then routes to the agreement
 * page, the card popup or the withdraw screen; views are looked up through a cache that lasts as
 * long as the view, and any BankInfo event on the EventBus reloads account info.
 */
package app.profit.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.client.base.adapter.TabPagerAdapter;
import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.ui.base.BaseFragment;
import app.util.DisplayUtils;
import app.util.FormatUtils;
import app.util.SpUtil;
import app.common.RequestExtKt;
import app.trade.network.TradeNetWork;
import app.trade.popup.BankCardListPopup;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.galbevo.auth.entity.BankInfo;
import com.galbevo.commonbase.entity.ProfitSignBean;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.hxmeng.R;
import com.galbevo.trade.entity.AccountInfo;
import com.galbevo.trade.entity.CardListBean;
import com.galbevo.trade.entity.ProfitDataBean;
import com.galbevo.trade.ui.reward.WithdrawActivity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收益提现页面
 */
public final class ProfitFragment extends BaseFragment
    implements View.OnClickListener {

    /**
     * Tab labels, in the same order as the pages added to fragments in setupViewPager: index 0 is
     * the reward list and index 1 is the withdrawal records.
     */
    private final String[] titles = {"奖励记录", "提现记录"};
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;
    /**
     * Whether amounts are shown instead of masked; it is read from and written to the
     * PROFIT_EYE_STATE preference, so it survives restarts.
     */
    private boolean isEyeOpen;

    /**
     * Set to true only by a successful account reply with a non-empty settlement card list;
     * nothing in this class sets it back to false. loadProfitData reads it to decide whether to
     * enable the withdraw button.
     */
    private boolean hasSettleCard;
    /**
     * Stays null until setupViewPager creates it, which is why the network callbacks check it
     * before use.
     */
    private BankCardListPopup cardDialog;
    /**
     * Maps view ids to looked-up views for the current view hierarchy; it is created lazily in
     * getViewById and emptied in onDestroyView.
     */
    private HashMap<Integer, View> viewCache;

    public static final Companion Companion = new Companion(null);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profit, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Registration lasts from here until the unregister call in onDestroy, which bounds when
        // onMessageEvent can be called.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        var statusBarHeight = DisplayUtils.getStatusBarHeight();
        //view通过代码修改高度
        var vStatusBar = getViewById(R.id.vStatusBar);
        //获取view的布局参数
        var rlParmas = vStatusBar.getLayoutParams();
        // Gives the placeholder view the status bar's height, so it takes up that space when the
        // collapsing listener makes it visible.
        rlParmas.height = statusBarHeight;
        setupViewPager();
    }

    /**
     * 刷新账户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(BankInfo event) {
        // Any BankInfo event, whatever its content, triggers a fresh account request; the event
        // object itself is not read.
        loadAccountInfo();
    }

    /**
     * Called once per view creation; fragments is a field, so it is cleared before the two pages
     * are added.
     */
    public final void setupViewPager() {
        fragments.clear();
        fragments.add(ProfitListFragment.Companion.newInstance());
        fragments.add(WithdrawRecordFragment.Companion.newInstance());
        FragmentManager fm = getChildFragmentManager();
        // Using the child fragment manager ties the pages' lifetime to this fragment rather than
        // to the activity.
        pagerAdapter = new TabPagerAdapter(
            fm, fragments, titles);
        ViewPager vpProfit = (ViewPager) getViewById(R.id.vpProfit);
        vpProfit.setAdapter(pagerAdapter);
        ((SlidingTabLayout) getViewById(R.id.tabProfit)).setViewPager(
            (ViewPager) getViewById(R.id.vpProfit));
        SlidingTabLayout tabProfit = (SlidingTabLayout) getViewById(R.id.tabProfit);
        tabProfit.setCurrentTab(0);
        tabProfit.setCurrentTab(0, false);
        ViewPager viewPager = (ViewPager) getViewById(R.id.vpProfit);
        // With only two pages, a limit of 2 keeps both pages alive when switching tabs instead of
        // recreating them.
        viewPager.setOffscreenPageLimit(2);
        getViewById(R.id.llProfitEye).setOnClickListener(this);
        getViewById(R.id.tvWithdrawHome).setOnClickListener(this);
        // Defaults to masked when no value has been saved.
        isEyeOpen = SpUtil.getBoolean("PROFIT_EYE_STATE", false);

        Context mContext = requireContext();
        // The popup is created before the account request is sent, so the reply can hand it the
        // card list.
        cardDialog = new BankCardListPopup(mContext);
        loadAccountInfo();
        AppBarLayout appBarLayout = (AppBarLayout) getViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 折叠超过阈值后显示状态栏占位
                if (Math.abs(verticalOffset) > 590) {
                    // verticalOffset is zero when fully expanded and negative while collapsing, in
                    // pixels; for example -600 gives 600 > 590 and shows the placeholder, while
                    // -300 hides it.
                    View vStatusBar = getViewById(R.id.vStatusBar);
                    vStatusBar.setVisibility(View.VISIBLE);
                } else {
                    View vStatusBar = getViewById(R.id.vStatusBar);
                    vStatusBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A null view gives a null id, so neither branch runs.
        final Integer clickedId = (v != null) ? v.getId() : null;
        if (clickedId != null) {
            if (clickedId == R.id.llProfitEye) {
                // The toggle is saved immediately, and the three amounts are redrawn from the last
                // loaded profitData.
                isEyeOpen = !isEyeOpen;
                SpUtil.putBoolean("PROFIT_EYE_STATE", isEyeOpen);
                refreshProfitDisplay();
            } else if (clickedId == R.id.tvWithdrawHome) {
                checkSignAndWithdraw();
            }
        }
    }

    /**
     * Returns the cached view for an id, looking it up under the fragment's root view on first
     * use, and returns null when the fragment currently has no view. A lookup that finds nothing
     * stores null, so that id is looked up again on the next call.
     */
    public View getViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View viewInstance = this.viewCache.get(viewId);
        if (viewInstance == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }
            View found = rootView.findViewById(viewId);
            this.viewCache.put(viewId, found);
            viewInstance = found;
        }
        return viewInstance;
    }


    /**
     * Sign check + navigate to withdraw
     */
    public final void checkSignAndWithdraw() {
        // First step of withdrawing: ask the server whether the user has signed. Nothing happens
        // on a failed result or an error.
        Observable observable = TradeNetWork.getAuthApi()
            .querySignStatus(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeWithTransform(observable, this, new BaseObserver<ResponseInfo<ProfitSignBean>>() {
            @Override
            public void onNext(ResponseInfo<ProfitSignBean> t) {
                if (t.isSuccessResult()) {
                    var profitSignBean = t.getData();
                    if (profitSignBean.isSign()) {
                        String cachedAccount = SpUtil.getString(
                            "WITH_DRAW_ACCOUNT_INFO");
                        // A card id stored by an earlier selection, or by a single-card account
                        // reply, lets the popup be skipped.
                        boolean needSelect = cachedAccount == null
                                || cachedAccount.length() == 0;
                        if (needSelect) {
                            if (cardDialog != null) {
                                // The selection callback is attached and the card list shown; a
                                // null popup means nothing happens.
                                cardDialog.onSelectedCallback = new CardSelectListener();
                                cardDialog.showPopupWindow();
                            }
                        } else {
                            startActivity(new Intent(requireContext(),
                                WithdrawActivity.class));
                        }
                    } else {
                        // Users who have not signed are sent to a web page at the response's
                        // signUrl, titled 服务协议, instead of to withdrawal.
                        Postcard card = ARouter.getInstance().build("/business/commonWeb");
                        card.withString("path", t.getData().getSignUrl()).withString("title", "服务协议").withBoolean("isDirect", true);
                        card.navigation();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Popup selection callback in the Kotlin one-argument function form the popup takes: invoke
     * casts its argument to CardListBean, forwards it to onSelected and returns Unit.
     */
    private final class CardSelectListener extends Lambda implements Function1 {
        CardSelectListener() {
            super(1);
        }

        public final void onSelected(CardListBean it) {
            // Saving the chosen id first means the next withdraw tap goes straight to
            // WithdrawActivity without the popup.
            SpUtil.putString("WITH_DRAW_ACCOUNT_INFO", it.getBankCardId());
            startActivity(new Intent(requireContext(), WithdrawActivity.class));
        }

        @Override
        public Object invoke(Object o) {
            onSelected((CardListBean) o);
            return Unit.INSTANCE;
        }
    }

    /**
     * Fetches account info and sets the withdraw button's enabled look from the settlement card
     * list.
     */
    public final void loadAccountInfo() {
        Observable observable = TradeNetWork.getAuthApi()
            .getAccountInfo(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeWithTransform(observable, this, new BaseObserver<ResponseInfo<AccountInfo>>(ProfitFragment.this) {
            @Override
            public void onNext(ResponseInfo<AccountInfo> t) {
                if (t.isSuccessResult()) {
                    if (t.getData().getSelectSettleCardList() != null) {
                        var selectSettleCardList = t.getData().getSelectSettleCardList();
                        // Given the outer null check, sizeNum is 0 for a non-empty list and 1 for
                        // an empty one. For example, 3 cards give 0 and leave the button as it is,
                        // while 0 cards give 1 and fall through to greying it out.
                        var sizeNum = selectSettleCardList == null ? 0 : (selectSettleCardList.size() == 0 ? 1 : 0);
                        if (sizeNum == 0) {
                            hasSettleCard = true;
                            if (cardDialog != null) {
                                cardDialog.setData(t.getData().getSelectSettleCardList());
                            }
                            // With exactly one card there is nothing to choose, so its id is
                            // stored and checkSignAndWithdraw will skip the popup. With two or
                            // more cards, the stored value is left as it was.
                            if (t.getData().getSelectSettleCardList() != null &&
                                t.getData().getSelectSettleCardList().size() == 1) {
                                String cardBankId = t.getData().getSelectSettleCardList().get(0).getBankCardId();
                                SpUtil.putString("WITH_DRAW_ACCOUNT_INFO", cardBankId);
                            }
                            // Returning here skips the greying below, which runs for a null list
                            // or an empty one.
                            return;
                        }
                    }
                    //无结算卡，置灰
                    HcTextView tvWithdrawHome = (HcTextView) getViewById(R.id.tvWithdrawHome);
                    //显示状态为透明为1全显示，0为全透明
                    tvWithdrawHome.setAlpha(0.4f);
                    //false为不可点击，true为可点击
                    tvWithdrawHome.setClickable(false);
                }
            }
        });
    }

    private ProfitDataBean profitData;

    /**
     * Fetches the balance amounts and sets the withdraw button's state from them.
     */
    public final void loadProfitData() {
        Observable observable = TradeNetWork.getAuthApi()
            .getProfit(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeWithTransform(observable, this, new BaseObserver<ResponseInfo<ProfitDataBean>>() {
            @Override
            public void onNext(ResponseInfo<ProfitDataBean> t) {
                if (t.isSuccessResult()) {
                    // Stored before redrawing, so refreshProfitDisplay shows the new values
                    // whether they are masked or not.
                    profitData = t.getData();
                    refreshProfitDisplay();
                    // A zero balance disables withdrawing, whatever cards the account has.
                    if (t.getData().getBalanceAmount() == 0) {
                        disableWithdrawButton();
                        return;
                    }
                    // The button is enabled only if an account reply has already set
                    // hasSettleCard; if this reply arrives first, the button keeps its current
                    // state.
                    if (hasSettleCard) {
                        HcTextView txtWithdrawButton = (HcTextView) getViewById(R.id.tvWithdrawHome);
                        txtWithdrawButton.setAlpha(1f);
                        txtWithdrawButton.setClickable(true);
                    }

                } else if (t.getCode() == 8000) {
                    // A failed result with code 8000 also disables the button; other failures
                    // leave it unchanged.
                    disableWithdrawButton();
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * 提现按钮置灰且不可点击
     */
    public final void disableWithdrawButton() {
        HcTextView txtWithdrawButton = (HcTextView) getViewById(R.id.tvWithdrawHome);
        txtWithdrawButton.setAlpha(0.4f);
        txtWithdrawButton.setClickable(false);
    }

    /**
     * Draws the eye icon and three amounts: balance, total and cashed. Each is formatted by
     * FormatUtils when visible, or shown as four asterisks when masked. If no profit data has
     * loaded yet, zero is formatted.
     */
    public final void refreshProfitDisplay() {
        if (isEyeOpen) {
            ImageView ivEye = (ImageView) getViewById(R.id.profitEye);
            ivEye.setImageResource(R.drawable.profit_eye_open);
            TextView tvProfitAmount = (TextView) getViewById(R.id.tvProfitAmount);
            var profitText = FormatUtils.formatAmount(profitData != null ? profitData.getBalanceAmount() : 0L);
            tvProfitAmount.setText(profitText);
            TextView tvTotalAmount = (TextView) getViewById(R.id.tvTotalAmount);
            var amountText = FormatUtils.formatAmount(profitData != null ? profitData.getTotalAmount() : 0L);
            tvTotalAmount.setText(amountText);
            TextView tvAccountNumber = (TextView) getViewById(R.id.tvAccountNumber);
            var accountText = FormatUtils.formatAmount(profitData != null ? profitData.getCashedAmount() : 0L);
            tvAccountNumber.setText(accountText);
        } else {
            ImageView ivEye = (ImageView) getViewById(R.id.profitEye);
            ivEye.setImageResource(R.drawable.profit_eye_closed);
            TextView tvProfitAmount = (TextView) getViewById(R.id.tvProfitAmount);
            tvProfitAmount.setText("****");
            TextView tvTotalAmount = (TextView) getViewById(R.id.tvTotalAmount);
            tvTotalAmount.setText("****");
            TextView tvAccountNumber = (TextView) getViewById(R.id.tvAccountNumber);
            tvAccountNumber.setText("****");
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Creates the fragment with an empty argument bundle.
         */
        public final ProfitFragment newInstance() {
            ProfitFragment fragment = new ProfitFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            return fragment;
        }

        /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void clearViewCache() {
        // Emptied when the view is destroyed, so a recreated view never gets views from the old
        // hierarchy.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
