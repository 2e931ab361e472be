/*
 * Shows the merchant's shop list and routes each row to the screen that matches its audit state.
 * loadCashiers sends queryShops with an empty body and replaces the CashiersAdapter data when the
 * result succeeds. Pull-to-refresh and any SignEvent received over EventBus repeat the load, and a
 * refresh also refetches merchant info. That merchant info LiveData decides whether the title's
 * right-hand add-shop button is shown. Registering with EventBus in onCreate is paired with
 * unregistering in onDestroy.
 */
package com.galbevo.auth.ui.checker;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.auth.R;
import com.galbevo.auth.entity.CashiersListBean;
import com.galbevo.auth.ui.AuditResultActivity;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.commonbase.entity.SignEvent;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.galbevo.auth.adapter.CashiersAdapter;
import h.n.auth.api.ApiHolder;
import app.auth.popup.ChannelSelectPopup;
import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.ui.base.BaseActivity;
import app.ui.base.LoadType;
import app.util.SpUtil;
import app.common.RequestExtKt;

import io.reactivex.Observable;

import merchant.MerchantInfoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description :我的店铺列表
 */
@Route(path = "/auth/switchCashier")
public final class SwitchCashiersActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

    /**
     * Created in initViews; the click listeners, the load callback and the add-shop popup all read
     * this field.
     */
    public CashiersAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_switch_cashiers);
        setStatusBar(R.color.common_bg_white, true);
        initNavigationBar(true, "我的店铺");
        // Registration is undone in onDestroy; without that pairing the bus would keep a reference
        // to the destroyed activity and go on delivering events to it.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any SignEvent triggers autoRefresh on the refresh layout, which plays the refresh animation
     * and calls onRefresh, so the list and merchant info reload.
     */
    @Subscribe
    public final void onEvent(SignEvent info) {
        ((SmartRefreshLayout) findCachedView(R.id.refreshLayout)).autoRefresh();
    }

    public final void initViews() {
        // Runs on every emission, showing or hiding tv_right; a null info leaves the button as it
        // was.
        MerchantInfoManager.Companion.getInstance().getMerchantInfo().observe(this, info -> {
            if (info != null) {
                if (info.isOpenAddShop()) {
                    showAddShopButton();
                } else {
                    TextView tvRight = findViewById(R.id.tv_right);
                    tvRight.setVisibility(View.GONE);
                }
            }
        });
        RecyclerView rvView = (RecyclerView) findCachedView(R.id.rvView);
        rvView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is assigned before loadCashiers is called, so the response callback has a
        // list to fill.
        adapter = new CashiersAdapter();
        ((RecyclerView) findCachedView(R.id.rvView)).setAdapter(adapter);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findCachedView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        loadCashiers();
        if (adapter != null) {
            // Registering these child ids sends taps on them to the child-click listener instead
            // of the row click listener.
            adapter.addChildClickViewIds(R.id.llAuthRealName);
        }
        if (adapter != null) {
            adapter.addChildClickViewIds(R.id.llSign);
        }
        if (adapter != null) {
            // position indexes the adapter data. On llAuthRealName, isReReporting must be exactly
            // Boolean.TRUE (null counts as false) to open "/auth/Reporting" with the shop id and
            // messages; otherwise "/app/realName" opens. On llSign, the shop's sign URL opens in
            // the common web page.
            adapter.setOnItemChildClickListener((adapter, view, position) -> {
                Object item = SwitchCashiersActivity.this.adapter.getData().get(position);
                CashiersListBean bean = (CashiersListBean) item;
                int id = view.getId();
                if (id == R.id.llAuthRealName) {
                    if (Boolean.TRUE.equals(bean.isReReporting())) {
                        ARouter.getInstance()
                                .build("/auth/Reporting")
                                .withString("shopId", bean.getShopId())
                                .withStringArrayList("errorMsg", bean.getReReportingMsg())
                                .navigation();
                    } else {
                        ARouter.getInstance().build("/app/realName").withString("shopId", bean.getShopId()).navigation();
                    }
                } else if (id == R.id.llSign) {
                    ARouter.getInstance()
                            .build("/business/commonWeb")
                            .withString("path", bean.getAuditMerSignUrl())
                            .withString("title", "签约")
                            .navigation();
                }

            });
        }
        if (adapter != null) {
            adapter.setOnItemClickListener((cashierAdapter, view, position) -> {
                CommonEnum payChannel = adapter.getData().get(position).getPayChannel();
                // String.valueOf on the boxed id stores "null" when the row has no pay channel;
                // the key is written before any navigation.
                SpUtil.putString("ADD_CASHIER_CHANNEL", String.valueOf(payChannel != null ? payChannel.getId() : null));
                // Ids not listed do nothing. Example: 200 opens AuditResultActivity with isSuccess
                // true; 300 routes to "/app/merchantInfo" with the bean serialized; 400 and 500
                // open the failure result with cashierId, and only 500 also passes auditStatus.
                switch (adapter.getData().get(position).getAuditStatus().getId()) {
                    case 200:
                        Intent intent = new Intent(SwitchCashiersActivity.this, AuditResultActivity.class);
                        intent.putExtra("title", "新增店铺");
                        intent.putExtra("isSuccess", true);
                        intent.putExtra("auditStatus", 200);
                        intent.putExtra("errorMsg", adapter.getData().get(position).getAuditMsg());
                        intent.putExtra("principalType", adapter.getData().get(position).getAuditMsg());
                        startActivity(intent);
                        break;
                    case 300:
                        ARouter.getInstance()
                                .build("/app/merchantInfo")
                                .withSerializable("data", (Serializable) adapter.getData().get(position))
                                .navigation();
                        break;
                    case 400:
                        intent = new Intent(SwitchCashiersActivity.this, AuditResultActivity.class);
                        intent.putExtra("title", "修改信息");
                        intent.putExtra("isSuccess", false);
                        intent.putExtra("cashierId", adapter.getData().get(position).getShopId());
                        intent.putExtra("errorMsg", adapter.getData().get(position).getAuditMsg());
                        intent.putExtra("principalType", adapter.getData().get(position).getAuditMsg());
                        startActivity(intent);
                        break;
                    case 500:
                        intent = new Intent(SwitchCashiersActivity.this, AuditResultActivity.class);
                        intent.putExtra("title", "修改店铺信息");
                        intent.putExtra("isSuccess", false);
                        intent.putExtra("cashierId", adapter.getData().get(position).getShopId());
                        intent.putExtra("errorMsg", adapter.getData().get(position).getAuditMsg());
                        intent.putExtra("auditStatus", adapter.getData().get(position).getAuditStatus().getId());
                        intent.putExtra("principalType", adapter.getData().get(position).getAuditMsg());
                        startActivity(intent);
                        break;
                }
            });
        }
    }

    public final void loadCashiers() {
        Observable<ResponseInfo<ArrayList<CashiersListBean>>> observable =
                ApiHolder.getService().queryShops(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeWithTransform(observable, this, new BaseObserver<ResponseInfo<ArrayList<CashiersListBean>>>(SwitchCashiersActivity.this
        ) {
            @Override
            public void onNext(ResponseInfo<ArrayList<CashiersListBean>> t) {
                // The refresh state is ended before the success check, so a failed response still
                // stops the spinner while the old list stays in place.
                applyRefreshMode(LoadType.PulltoRefresh, true, (SmartRefreshLayout) findCachedView(R.id.refreshLayout));
                if (t.isSuccessResult()) {
                    CashiersAdapter adapter = SwitchCashiersActivity.this.adapter;
                    if (adapter != null) {
                        adapter.setList(t.getData());
                    }
                }
            }
        });
    }

    public final void showAddShopButton() {
        TextView textView = findViewById(R.id.tv_right);
        textView.setVisibility(View.VISIBLE);
        Drawable drawable = textView.getResources().getDrawable(R.drawable.auth_right_add);
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
        // would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setText(" 新增店铺");
        textView.setTextColor(ContextCompat.getColor(this, R.color.common_color_FF111111));
        textView.setOnClickListener(v -> {
            // The popup gets the currently loaded shop list, or null if the adapter is missing.
            ChannelSelectPopup channelPopup = new ChannelSelectPopup(SwitchCashiersActivity.this);
            CashiersAdapter adapter = SwitchCashiersActivity.this.adapter;
            channelPopup.showCashiers(adapter != null ? adapter.getData() : null);
        });
    }


    @Override
    public void onClick(View v) {

    }

    // 刷新
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Both requests go out together; only loadCashiers' response ends the refresh indicator.
        loadCashiers();
        MerchantInfoManager.Companion.getInstance().fetchMerchantInfo();
    }

    /**
     * Same lazily created id-to-view cache as the lookup below uses.
     */
    public HashMap viewCache;

    // Looks up a view by id once and caches it for later calls
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }
}
