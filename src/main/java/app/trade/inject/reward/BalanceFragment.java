/*
 * Shows the merchant's balance details as a paged list inside a pull-to-refresh RecyclerView.
 * onViewCreated wires the adapter, the refresh listener and the load-more listener, then calls
 * autoRefresh, which leads to onRefresh and loadData for page 1. loadData posts pageIndex and a
 * page size of 10 to getBalanceDetails. On success, a refresh replaces the adapter's rows and a
 * load-more appends them, while totalCount records the server's total. onLoadMore compares the
 * adapter's row count with totalCount to decide whether to fetch again. pageIndex and totalCount
 * are the paging state shared by these callbacks.
 */
package app.trade.inject.reward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.common.RequestExtKt;
import trade.adapter.BalanceDetailAdapter;
import app.trade.network.TradeNetWork;
import app.ui.base.BaseFragment;
import app.ui.base.LoadType;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.BalanceDetailBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BalanceFragment
		extends BaseFragment
		implements OnRefreshListener, OnLoadMoreListener {

	/**
	 * Maps a view id to the View found under getView(). It is created on the first lookup and
	 * cleared in onDestroyView, so a recreated view is searched afresh.
	 */
	public HashMap viewCache;
	public BalanceDetailAdapter adapter;
	public int pageIndex = 1;
	/**
	 * Total row count from the last successful response. It starts at 0, so until data arrives
	 * onLoadMore sees 0 >= 0 and ends loading instead of fetching.
	 */
	public int totalCount;

	public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Nullable
	public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Intrinsics.checkParameterIsNotNull(inflater, "inflater");
		return inflater.inflate(R.layout.trade_fragment_balance, container, false);
	}

	public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
		Intrinsics.checkParameterIsNotNull(view, "view");
		RecyclerView rvList = (RecyclerView)findCachedView(R.id.rvList);
		Intrinsics.checkExpressionValueIsNotNull(rvList, "rvList");
		rvList.setLayoutManager(new LinearLayoutManager(this.getContext()));
		((SmartRefreshLayout)this.findCachedView(R.id.refreshLayout)).setOnRefreshListener(this);
		this.adapter = new BalanceDetailAdapter();
		if (this.adapter == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
		}

		// Load-more is switched on and routed to this fragment's onLoadMore before the adapter is
		// attached to the list.
		this.adapter.getLoadMoreModule().setEnableLoadMore(true);
		if (this.adapter == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
		}

		this.adapter.getLoadMoreModule().setOnLoadMoreListener(this);
		rvList = (RecyclerView)this.findCachedView(R.id.rvList);
		Intrinsics.checkExpressionValueIsNotNull(rvList, "rvList");
		if (this.adapter == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
		}

		rvList.setAdapter(this.adapter);
		((SmartRefreshLayout)this.findCachedView(R.id.refreshLayout)).autoRefresh();
	}

	@Override
	public void onRefresh(@NotNull RefreshLayout refreshLayout) {
		Intrinsics.checkParameterIsNotNull(refreshLayout, "refreshLayout");
		this.loadData(LoadType.PulltoRefresh);
	}

	@Override
	public void onLoadMore() {
		if (this.adapter == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
		}

		// everything the server reported is already loaded
		if (this.adapter.getData().size() >= totalCount) {
			((RecyclerView)this.findCachedView(R.id.rvList)).post(new Runnable() {
				@Override
				public final void run() {
					// Posted to the RecyclerView's queue, so the end-of-list state is set after
					// onLoadMore has returned rather than inside it.
					BalanceFragment.requireAdapter(BalanceFragment.this).getLoadMoreModule().loadMoreEnd(false);
				}
			});
		} else {
			// Example: with totalCount 25 and 20 rows loaded, page 3 is fetched. After that, 25 >=
			// 25 ends loading.
			this.loadData(LoadType.LoadMore);
		}

	}

	@Override
	public void clearViewCache() {
		// Null-safe, because the cache only exists after the first findCachedView call.
		if (this.viewCache != null) {
			this.viewCache.clear();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.clearViewCache();
	}

	@Nullable
	public View findCachedView(int viewId) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		View cachedView = (View)this.viewCache.get(viewId);
		if (cachedView == null) {
			View rootView = this.getView();
			// getView() is null before onCreateView returns and after the view is destroyed. In
			// that case null is returned and nothing is cached.
			if (rootView == null) {
				return null;
			}

			cachedView = rootView.findViewById(viewId);
			// A null result is cached too. Because get then returns null, the next call simply
			// searches again.
			this.viewCache.put(viewId, cachedView);
		}

		return cachedView;
	}

	/**
	 * Builds the request for the page chosen by type, sends it, and applies the reply to the
	 * adapter and the paging state. Both outcomes go through the anonymous BaseObserver, which
	 * captures type.
	 */
	public final void loadData(LoadType type) {
		Intrinsics.checkParameterIsNotNull(type, "type");
		// Page index is moved before the request: refresh resets it to 1, load-more advances it by
		// one. A failed load-more rolls it back, so the next attempt asks for the same page
		// again.
		switch(type) {
			case PulltoRefresh:
				this.pageIndex = 1;
				break;
			// LoadMore falls through into default, which only breaks. Any other LoadType sends the
			// current pageIndex unchanged.
			case LoadMore:
				++this.pageIndex;
			default:
				break;
		}

		HashMap params = new HashMap();
		params.put("pageIndex", this.pageIndex);
		// Pages are fixed at 10 rows. The stop rule in onLoadMore uses totalCount, not this size.
		params.put("pageSize", 10);
		// The parameter map becomes the request body through RequestBodyFactory and is sent to
		// mer/account/balanceDetails.
		Observable request = TradeNetWork.getAuthApi().getBalanceDetails(RequestBodyFactory.buildRequestBody(params));
		Intrinsics.checkExpressionValueIsNotNull(request, "TradeNetWork.getAuthApi(\u2026elp.mapToRawBody(params))");
		RequestExtKt.subscribeWithTransform(request, this, new BaseObserver<ResponseInfo<PagingBean<BalanceDetailBean>>>() {
			@Override
			public void onNext(@NotNull ResponseInfo<PagingBean<BalanceDetailBean>> t) {
				Intrinsics.checkParameterIsNotNull(t, "t");
				SmartRefreshLayout refreshLayout = (SmartRefreshLayout)BalanceFragment.this.findCachedView(R.id.refreshLayout);
				Intrinsics.checkExpressionValueIsNotNull(refreshLayout, "refreshLayout");
				// onNext and onError both call applyRefreshMode with the same arguments before
				// looking at the result, so the refresh layout is updated for this load type
				// whether or not the request succeeded.
				BalanceFragment.this.applyRefreshMode(type, true, refreshLayout);
				if (t.isSuccessResult()) {
					Object data = t.getData();
					Intrinsics.checkExpressionValueIsNotNull(data, "t.data");
					// Every successful page, load-more pages included, overwrites totalCount with
					// the server's latest total.
					BalanceFragment.setTotalCount(BalanceFragment.this, ((PagingBean)data).getDataTotal());
					switch(type) {
						case PulltoRefresh:
							BaseQuickAdapter listAdapter = BalanceFragment.requireAdapter(BalanceFragment.this);
							data = t.getData();
							Intrinsics.checkExpressionValueIsNotNull(data, "t.data");
							// setList replaces every row, discarding pages loaded before the
							// refresh.
							listAdapter.setList(((PagingBean)data).getData());
							break;
						case LoadMore:
							((RecyclerView)BalanceFragment.this.findCachedView(R.id.rvList)).post(new Runnable() {
								@Override
								public final void run() {
									BaseQuickAdapter quickAdapter = BalanceFragment.requireAdapter(BalanceFragment.this);
									Object pagingData = t.getData();
									Intrinsics.checkExpressionValueIsNotNull(pagingData, "t.data");
									List items = ((PagingBean)pagingData).getData();
									Intrinsics.checkExpressionValueIsNotNull(items, "t.data.data");
									quickAdapter.addData((Collection)items);
									// Load-more is marked complete only after the new rows have
									// been added.
									BalanceFragment.requireAdapter(BalanceFragment.this).getLoadMoreModule().loadMoreComplete();
								}
							});
						default:
					}
				} else if (type == LoadType.LoadMore && BalanceFragment.this.pageIndex > 1) {
					// Runs only for a load-more that got an unsuccessful result. The pageIndex > 1
					// guard keeps the index from going below 1, and a failed refresh leaves it at
					// 1.
					--BalanceFragment.this.pageIndex;
				}
			}

			@Override
			public void onError(@NotNull Throwable e) {
				Intrinsics.checkParameterIsNotNull(e, "e");
				SmartRefreshLayout refreshLayout = (SmartRefreshLayout)BalanceFragment.this.findCachedView(R.id.refreshLayout);
				Intrinsics.checkExpressionValueIsNotNull(refreshLayout, "refreshLayout");
				BalanceFragment.this.applyRefreshMode(type, true, refreshLayout);
				if (type == LoadType.LoadMore && BalanceFragment.this.pageIndex > 1) {
					// Same rollback as an unsuccessful result, e.g. page 3 fails, pageIndex
					// returns to 2, and the next load-more asks for page 3 again.
					--BalanceFragment.this.pageIndex;
				}
				// Hands off to BaseObserver's own error handling once the local state has been
				// restored.
				super.onError(e);
			}
		});
	}

	/**
	 * Returns the adapter, or throws Kotlin's UninitializedPropertyAccessException if
	 * onViewCreated has not assigned it yet. The posted Runnables and the observer use this
	 * helper.
	 */
	public static final BalanceDetailAdapter requireAdapter(BalanceFragment fragment) {
		BalanceDetailAdapter balanceAdapter = fragment.adapter;
		if (balanceAdapter == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
		}

		return balanceAdapter;
	}

	/**
	 * Static setter the observer uses to store the server's total on this fragment.
	 */
	public static final void setTotalCount(BalanceFragment fragment, int totalCount) {
		fragment.totalCount = totalCount;
	}

	public static final class Companion {
		@NotNull
		public final BalanceFragment newInstance() {
			BalanceFragment fragment = new BalanceFragment();
			Bundle args = new Bundle();
			fragment.setArguments(args);
			return fragment;
		}

		public Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
