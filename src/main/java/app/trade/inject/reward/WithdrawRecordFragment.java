/*
 * Shows a paged list of withdrawal records that refreshes on pull and appends pages as the user
 * scrolls. A pull-to-refresh or the automatic refresh started in onViewCreated reaches onRefresh,
 * and the load-more module reaches onLoadMore; both funnel into loadData. loadData posts pageIndex
 * and a fixed page size, and its observer either replaces or extends the adapter's data and
 * records the server's total. pageIndex and totalCount are the shared state: onLoadMore compares
 * the loaded row count against totalCount to decide whether another page exists. Tapping a row
 * opens the detail screen for that record.
 */
package app.trade.inject.reward;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.WithdrawRecordBean;
import com.galbevo.trade.ui.reward.WithdrawDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;

import app.common.RequestExtKt;
import trade.adapter.WithdrawRecordAdapter;
import app.trade.network.TradeNetWork;
import app.ui.base.BaseFragment;
import app.ui.base.LoadType;
import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import io.reactivex.Observable;
import kotlin.jvm.internal.Intrinsics;

public final class WithdrawRecordFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    public static final Companion Companion = new Companion();
    /**
     * Maps view ids to views found under getView(); created lazily by findViewCached and emptied
     * when the view is destroyed.
     */
    public HashMap viewCache;
    public WithdrawRecordAdapter adapter;
    /**
     * Total record count reported by the last successful response; onLoadMore stops paging once
     * the adapter holds at least this many rows.
     */
    public int totalCount;
    /**
     * One-based page number sent with the next request; reset to 1 on refresh and moved by one on
     * each load-more.
     */
    public int pageIndex = 1;

    /**
     * Throws an uninitialized-property exception when the adapter is read before onViewCreated has
     * assigned it.
     */
    public static final /* synthetic */ WithdrawRecordAdapter requireAdapter(WithdrawRecordFragment fragment) {
        WithdrawRecordAdapter withdrawRecordAdapter = fragment.adapter;
        if (withdrawRecordAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        return withdrawRecordAdapter;
    }

    /**
     * Static accessor that lets the anonymous observer write totalCount.
     */
    public static final /* synthetic */ void setTotalCount(WithdrawRecordFragment fragment, int total) {
        fragment.totalCount = total;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Arguments are an empty Bundle, so the fragment reads no settings from them.
         */
        public final WithdrawRecordFragment newInstance() {
            WithdrawRecordFragment withdrawRecordFragment = new WithdrawRecordFragment();
            withdrawRecordFragment.setArguments(new Bundle());
            return withdrawRecordFragment;
        }
    }

    /**
     * Builds the request for the page chosen by loadType and subscribes an observer that applies
     * the result; any other LoadType reuses the current pageIndex unchanged.
     */
    public final void loadData(LoadType loadType) {
        HashMap<String, java.lang.Object> params;
        Observable<ResponseInfo<PagingBean<WithdrawRecordBean>>> observable;
        Intrinsics.checkNotNullParameter(loadType, "type");
        if (loadType == LoadType.PulltoRefresh) {
            pageIndex = 1;
        } else if (loadType == LoadType.LoadMore) {
            // The page is advanced before the result is known, so a failed load-more steps
            // pageIndex back one page.
            pageIndex++;
        }
        params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        // Each request asks for 10 rows, so page 3 covers records 21 to 30.
        params.put("pageSize", 10);
        observable = TradeNetWork.getAuthApi().getCashRecord(RequestBodyFactory.buildRequestBody(params));
        Intrinsics.checkNotNullExpressionValue(observable, "TradeNetWork.getAuthApi(…elp.mapToRawBody(params))");
        RequestExtKt.subscribeWithTransform(observable, this, new BaseObserver<ResponseInfo<PagingBean<WithdrawRecordBean>>>() {

            @Override
            public void onNext(ResponseInfo<PagingBean<WithdrawRecordBean>> responseInfo) {
                Intrinsics.checkNotNullParameter(responseInfo, "t");
                SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) findViewCached(R.id.refreshLayout);
                Intrinsics.checkNotNullExpressionValue(smartRefreshLayout, "refreshLayout");
                // applyRefreshMode receives true for every response that arrives, even one that is
                // not a success result; only onError passes false.
                WithdrawRecordFragment.this.applyRefreshMode(loadType, true, smartRefreshLayout);
                if (!responseInfo.isSuccessResult()) {
                    if (loadType == LoadType.LoadMore) {
                        pageIndex--;
                    }
                    return;
                }
                Object data = responseInfo.getData();
                Intrinsics.checkNotNullExpressionValue(data, "t.data");
                // The total comes from the paging wrapper, not from the size of the returned list.
                WithdrawRecordFragment.setTotalCount(WithdrawRecordFragment.this, ((PagingBean) data).getDataTotal());
                if (loadType == LoadType.PulltoRefresh) {
                    BaseQuickAdapter listAdapter = WithdrawRecordFragment.requireAdapter(WithdrawRecordFragment.this);
                    Object pagingData = responseInfo.getData();
                    Intrinsics.checkNotNullExpressionValue(pagingData, "t.data");
                    // A refresh replaces the whole list with the first page instead of appending
                    // to it.
                    listAdapter.setNewInstance(((PagingBean) pagingData).getData());
                } else if (loadType == LoadType.LoadMore) {
                    RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.rvList);
                    // Appending and loadMoreComplete run together in one posted runnable, so the
                    // load-more footer is released only after the new rows are in the adapter.
                    recyclerView.post(new Runnable() {

                        @Override
                        public final void run() {
                            BaseQuickAdapter quickAdapter = WithdrawRecordFragment.requireAdapter(WithdrawRecordFragment.this);
                            Object data = responseInfo.getData();
                            Intrinsics.checkNotNullExpressionValue(data, "t.data");
                            quickAdapter.addData(((PagingBean) data).getData());
                            WithdrawRecordFragment.requireAdapter(WithdrawRecordFragment.this).getLoadMoreModule().loadMoreComplete();
                        }
                    });
                }
            }

            @Override // h.n.b.network.BaseObserver
            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
                SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) findViewCached(R.id.refreshLayout);
                Intrinsics.checkNotNullExpressionValue(smartRefreshLayout, "refreshLayout");
                WithdrawRecordFragment.this.applyRefreshMode(loadType, false, smartRefreshLayout);
                if (loadType == LoadType.LoadMore) {
                    pageIndex--;
                }
                super.onError(e);
            }
        });
    }

    /**
     * Despite its name this starts an automatic refresh, which ends in onRefresh and reloads page
     * 1; it does nothing once the view is gone and findViewCached returns null.
     */
    public final void finishRefresh() {
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) findViewCached(R.id.refreshLayout);
        if (smartRefreshLayout != null) {
            smartRefreshLayout.autoRefresh();
        }
    }

    /**
     * Example: with totalCount 23, after two pages the adapter holds 20 rows, so 20 < 23 loads
     * page 3; after that 23 >= 23 ends paging. With totalCount 0 the first scroll-to-end ends
     * paging at once.
     */
    @Override 
    public void onLoadMore() {
        if (this.adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        List data = this.adapter.getData();
        if (data.size() >= this.totalCount) {
            RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.rvList);
            recyclerView.post(new Runnable() {

                @Override
                public final void run() {
                    // loadMoreEnd(false) is posted to the list's queue, matching how appended rows
                    // are applied.
                    WithdrawRecordFragment.requireAdapter(WithdrawRecordFragment.this).getLoadMoreModule().loadMoreEnd(false);
                }
            });
        } else {
            loadData(LoadType.LoadMore);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getArguments();
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.trade_fragment_withdraw_record, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.rvList);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rvList");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SmartRefreshLayout) findViewCached(R.id.refreshLayout)).setOnRefreshListener(this);
        this.adapter = new WithdrawRecordAdapter();
        if (this.adapter != null) {
            // Load-more is switched on and routed to onLoadMore before the adapter is attached to
            // the list.
            this.adapter.getLoadMoreModule().setEnableLoadMore(true);
            if (this.adapter != null) {
                this.adapter.getLoadMoreModule().setOnLoadMoreListener(this);
                recyclerView = (RecyclerView) findViewCached(R.id.rvList);
                Intrinsics.checkNotNullExpressionValue(recyclerView, "rvList");
                if (this.adapter != null) {
                    recyclerView.setAdapter(this.adapter);
                    if (this.adapter != null) {
                        this.adapter.setOnItemClickListener(new OnItemClickListener() {

                            @Override 
                            public final void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                                Intrinsics.checkNotNullParameter(baseQuickAdapter, "adapter");
                                Intrinsics.checkNotNullParameter(view, "view");
                                // The position indexes the adapter's current data, so it stays
                                // correct after pages are appended.
                                WithdrawRecordBean withdrawRecordBean = WithdrawRecordFragment.requireAdapter(WithdrawRecordFragment.this).getData().get(position);
                                Intent intent = new Intent(WithdrawRecordFragment.this.requireActivity(), WithdrawDetailActivity.class);
                                intent.putExtra("cashOrderNo", withdrawRecordBean.getCashOrderNo());
                                WithdrawRecordFragment.this.startActivity(intent);
                            }
                        });
                        ((SmartRefreshLayout) findViewCached(R.id.refreshLayout)).autoRefresh();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        throw null;
    }

    @Override 
    public void onRefresh(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        loadData(LoadType.PulltoRefresh);
    }

    @Override // app.ui.base.BaseFragment
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Returns the view with the given id under the fragment's root, caching it by id; returns null
     * without caching when there is no root view yet or any more.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        java.lang.Object view = this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            // A missing view is stored as null, and since get then returns null the next call
            // searches the hierarchy again.
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return (View) view;
    }
}
