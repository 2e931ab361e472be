/*
 * Shows the payment-limit list. onCreate sets the layout, title bar and status bar, then
 * initRecyclerView sends the limit request and sets up a vertical list with thin dividers. The
 * request's success callback and setAdapter both go through getAdapter(), which resolves the same
 * lazily built PayLimitAdapter. Whichever of them runs first, the data ends up in the adapter the
 * list shows.
 */
package com.galbevo.fastpay.ui;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.ui.base.BaseActivity;
import app.common.RequestExtKt;
import fastpay.adapter.PayLimitAdapter;
import trans.provider.TransApiProvider;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.fastpay.R;
import com.galbevo.fastpay.entity.PayLimitBean;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.Observable;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class PayLimitActivity extends BaseActivity {


    /**
     * Holds no adapter until getValue() first runs ApiFactory.invoke(); later calls return that
     * same instance.
     */
    public final Lazy adapterLazy = LazyKt.lazy(ApiFactory.INSTANCE);
    public HashMap viewCache;

    public final void initRecyclerView() {
        // The request starts before the list is configured; its response fills the lazy adapter,
        // which setAdapter below attaches whenever it is created.
        this.loadPayLimits();
        int rvBankLimit = R.id.rvBankLimit;
        RecyclerView recyclerView = (RecyclerView) this.findCachedView(rvBankLimit);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this);
        builder.color(ContextCompat.getColor(this, R.color.common_color_FFF5F5F5));
        builder.size((int) this.getResources().getDimension(R.dimen.dp_0_5));
        recyclerView.addItemDecoration(builder.build());
        recyclerView.setAdapter(this.getAdapter());


    }

    public final void loadPayLimits() {
        HashMap<String, Object> params = new HashMap<>();
        // Asks for page 1 with up to 1000 entries in a single request; no further pages are
        // fetched.
        params.put("pageIndex", 1);
        params.put("pageSize", 1000);
        showLoading();
        Observable<ResponseInfo<PagingBean<PayLimitBean>>> observable = TransApiProvider.getService().postPayLimitDesc(RequestBodyFactory.buildRequestBody(params));
        RequestExtKt.subscribeWithTransform(observable, this, new BaseObserver<ResponseInfo<PagingBean<PayLimitBean>>>(this) {

            @Override
            public void onNext(ResponseInfo<PagingBean<PayLimitBean>> t) {
                // On a non-success result the list is left unchanged.
                if (t.isSuccessResult()) {
                    PayLimitAdapter adapter = PayLimitActivity.this.getAdapter();
                    PagingBean<PayLimitBean> data = t.getData();
                    adapter.setNewData(data.getData());
                }

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fastpay_activity_pay_limit);
        initNavigationBar(true, "限额说明");

        setStatusBar(R.color.common_bg_white, true);
        initRecyclerView();
    }

    /**
     * 按 id 缓存查找到的视图
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A cached null (an id not found) is not a hit, so findViewById runs again on the next
        // lookup for that id.
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    public final PayLimitAdapter getAdapter() {

        // The cast is needed because the Lazy field is raw.
        return (PayLimitAdapter) this.adapterLazy.getValue();
    }
}
