/*
 * Shows a paged list of bank cards from the server inside a pull-to-refresh layout, and reloads it
 * from the first page after the card authorization screen returns success. initRecyclerView makes
 * this activity the layout's refresh and load-more listener and calls autoRefresh, which leads to
 * onRefresh and then loadData. loadData shares pageIndex and total with onLoadMore. A refresh
 * resets to page 1 and replaces the adapter data, a load-more advances the page and appends, and a
 * failed load-more steps the page back. Views are looked up once by id and kept in viewCache.
 */
package com.galbevo.auth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.auth.R;
import com.galbevo.auth.entity.BankInfo;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.galbevo.auth.adapter.BankCardAdapter;
import h.n.auth.api.ApiHolder;
import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.ui.base.BaseActivity;
import app.ui.base.LoadType;
import app.common.RequestExtKt;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.alibaba.android.arouter.facade.annotation.Route;

import io.reactivex.Observable;

import java.util.HashMap;

@Route(path = "/auth/bankcard")
public final class MerchantCardListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Null until initRecyclerView creates it, and both onLoadMore and the response handler in
     * loadData read it.
     */
    public BankCardAdapter mAdapter;

    /**
     * Page last requested; loadData moves it before each request and a failed load-more rolls it
     * back.
     */
    public int pageIndex = 1;

    /**
     * Item count reported by the server on the last successful page; onLoadMore compares the adapter size
     * against it to stop paging.
     */
    public int total;

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // every item is already loaded: no further pages
        if (this.mAdapter.getData().size() >= this.total) {
            // setNoMoreData stops the layout from offering more pages; with 10 items shown and a
            // total of 10, the check lands here instead of requesting page 2.
            refreshLayout.setNoMoreData(true);
        } else {
            loadData(LoadType.LoadMore);
        }    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code onClick uses to open MerchantCardAuthActivity, so only a
        // successful return from that screen reloads the list from page 1.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            ((SmartRefreshLayout) findCachedViewById(R.id.refreshLayout)).autoRefresh();
        }
    }

    /**
     * Requests pageIndex with a fixed page size of 10 and routes the result by loadType. Any other
     * load type leaves pageIndex unchanged and does not touch the adapter.
     */
    public final void loadData (final LoadType loadType) {
        switch (loadType) {
            case PulltoRefresh:
                pageIndex = 1;
                break;
            case LoadMore:
                // Incremented before the request; a failed load-more rolls the index back so the
                // next attempt asks for the same page again.
                pageIndex++;
                break;
            default:
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageIndex", pageIndex);
        map.put("pageSize", 10);

        // For example, after the first refresh and two load-mores, this request carries pageIndex
        // 3 and pageSize 10.
        Observable<ResponseInfo<PagingBean<BankInfo>>> observer = ApiHolder.getService().listTransCards(RequestBodyFactory.buildRequestBody(map));

        RequestExtKt.subscribeWithTransform(observer, this, new BaseObserver<ResponseInfo<PagingBean<BankInfo>>>() {
            @Override
            public void onNext(ResponseInfo<PagingBean<BankInfo>> t) {
                // The layout's loading state is closed before the result is examined, so it ends
                // whether or not the server reports success.
                applyRefreshMode(loadType, true, (SmartRefreshLayout) findCachedViewById(R.id.refreshLayout));
                // A load-more that does not succeed hands its page number back, e.g. 3 returns to
                // 2, so the next attempt requests 3 again.
                if (!t.isSuccessResult() && loadType == LoadType.LoadMore) {
                    pageIndex--;
                }
                if (t.isSuccessResult()) {
                    // Total is taken from every successful page, so the stop check in onLoadMore follows
                    // the server's latest count.
                    total = t.getData().getDataTotal();
                    switch (loadType) {
                        case PulltoRefresh: {
                            // setNewData replaces the list on refresh and addData appends on
                            // load-more, so the adapter size grows with each page loaded and
                            // onLoadMore can compare it to total.
                            MerchantCardListActivity.this.mAdapter.setNewData(t.getData().getData());
                            break;
                        }
                        case LoadMore: {
                            MerchantCardListActivity.this.mAdapter.addData(t.getData().getData());
                            break;
                        }
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                // On a transport error the layout is closed as failed, a load-more page is rolled
                // back as in onNext, and the base observer's error handling runs last.
                applyRefreshMode(loadType, false, (SmartRefreshLayout) findCachedViewById(R.id.refreshLayout));
                if (loadType == LoadType.LoadMore) {
                    pageIndex--;
                }
                super.onError(e);
            }
        });

    }

    /**
     * The adapter must exist before the refresh listeners can fire, since onLoadMore reads mAdapter; the
     * final autoRefresh() starts the first page load.
     */
    public final void initRecyclerView () {
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.rvList);
        getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SmartRefreshLayout) findCachedViewById(R.id.refreshLayout)).setOnRefreshListener(this);
        ((SmartRefreshLayout) findCachedViewById(R.id.refreshLayout)).setOnLoadMoreListener(this);
        mAdapter = new BankCardAdapter();
        ((RecyclerView) findCachedViewById(R.id.rvList)).setAdapter(this.mAdapter);
        ((SmartRefreshLayout) findCachedViewById(R.id.refreshLayout)).autoRefresh();
    }


    /**
     * Only rlAuth reacts here; request code 100 is what onActivityResult checks.
     */
    public final void onClick (View v) {
        if (v.getId() == R.id.rlAuth) {
            Intent it = new Intent(this, MerchantCardAuthActivity.class);
            startActivityForResult(it, 100);
        }    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_merchant_card_list);
        setStatusBar(R.color.common_bg_white, true);
        initNavigationBar(true, "");
        initRecyclerView();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData(LoadType.PulltoRefresh);
    }

    /**
     * Id-to-View map, created on first use by findCachedViewById.
     */
    public HashMap viewCache;

    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // On a miss the view is found with findViewById and stored, so later calls for the same id
        // skip the lookup.
        View view = (View) this.viewCache.get(id);
      
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
