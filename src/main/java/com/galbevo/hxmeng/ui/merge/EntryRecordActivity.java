/*
 * Shows a paged, pull-to-refresh list of records fetched from getMergeSettleOrderList for one
 * month at a time. The month comes from a year-and-month picker built in initTimePicker, which
 * also seeds selectedMonth with the current month. loadData sends the month with the page index,
 * the shop filter and a page size of 10, then replaces or appends adapter data depending on the
 * load type. The refresh layout's callbacks drive loadData, and they share pageIndex and
 * totalCount to choose the next page and decide when to stop. Tapping a row opens
 * RecordInfoActivity with that row's bean.
 */
package com.galbevo.hxmeng.ui.merge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.EntryRecordBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.common.RequestExtKt;
import app.entry.adapter.EntryRecordAdapter;
import h.n.b.network.BaseObserver;
import app.network.ApiClient;
import app.popup2.SelectShopPopup;
import app.ui.base.BaseActivity;
import app.ui.base.LoadType;
import app.util.DisplayUtils;
import app.util.DateUtils;
import h.n.b.network.RequestBodyFactory;

import io.reactivex.Observable;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EntryRecordActivity extends BaseActivity implements View.OnClickListener, OnTimeSelectListener, OnRefreshListener, OnLoadMoreListener {

    public HashMap viewCache;
    /**
     * Shop filter sent with every request. It stays an empty string until the shop popup callback
     * replaces it.
     */
    public String shopIds = "";
    public EntryRecordAdapter adapter;
    public TimePickerView timePicker;
    /**
     * Month as a yyyyMM string. loadData throws if it is still null, so initTimePicker must have
     * run before the first load request is made.
     */
    public String selectedMonth;
    /**
     * Total record count reported by the last successful response. onLoadMore compares it with the
     * number of rows already shown.
     */
    public int totalCount;
    /**
     * One-based page number. Refresh resets it to 1, load-more advances it, and failures undo the
     * advance.
     */
    public int pageIndex = 1;

    //选择门店的dialog
    public final Lazy selectShopPopupLazy = LazyKt.lazy(new PresenterInitializer());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_record);
        setStatusBarDarkFont(true);
        initNavigationBar(true, "入账记录");
        // The vState spacer gets the status bar's height by editing its existing layout params in
        // place, before the list is set up.
        int statusBarHeight = DisplayUtils.getStatusBarHeight();
        View vState = findViewCached(R.id.vState);
        Intrinsics.checkNotNullExpressionValue(vState, "vState");
        ViewGroup.LayoutParams layoutParams = vState.getLayoutParams();
        layoutParams.height = statusBarHeight;
        initViews();
        initTimePicker();
    }

    /**
     * Sets up the list, the refresh callbacks, the month filter click and the adapter, then starts
     * a refresh. Each branch that finds no adapter throws instead of continuing.
     */
    public final void initViews() {
        RecyclerView rvList = (RecyclerView) findViewCached(R.id.rvList);
        Intrinsics.checkNotNullExpressionValue(rvList, "rvList");
        getContext();
        rvList.setLayoutManager(new LinearLayoutManager(this));
        ((SmartRefreshLayout) findViewCached(R.id.refreshLayout)).setOnRefreshListener((OnRefreshListener) this);
        ((SmartRefreshLayout) findViewCached(R.id.refreshLayout)).setOnLoadMoreListener((OnLoadMoreListener) this);
        ((LinearLayout) findViewCached(R.id.llFilter)).setOnClickListener(this);
        this.adapter = new EntryRecordAdapter();
        RecyclerView rvList2 = (RecyclerView) findViewCached(R.id.rvList);
        Intrinsics.checkNotNullExpressionValue(rvList2, "rvList");
        if (this.adapter != null) {
            rvList2.setAdapter(this.adapter);
            if (this.adapter != null) {
                this.adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        Intrinsics.checkNotNullParameter(adapter, "adapter");
                        Intrinsics.checkNotNullParameter(view, "view");
                        // The row is read from the adapter's current data at the clicked position
                        // and passed whole as the bean extra.
                        EntryRecordBean bean = EntryRecordActivity.this.adapter.getData().get(position);
                        Intent intent = new Intent(EntryRecordActivity.this, RecordInfoActivity.class);
                        intent.putExtra("bean", bean);
                        startActivity(intent);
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

    public final void initTimePicker() {
        // The selectable range runs from the start date below up to the current month, and the
        // picker opens on the current month.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.YEAR, 2022);
        // Calendar months count from zero, so 5 here is June.
        startDate.set(Calendar.MONTH, 5);
        startDate.set(Calendar.DAY_OF_MONTH, 1);

        TextView tvTime = (TextView) findViewCached(R.id.tvTime);
        Intrinsics.checkNotNullExpressionValue(selectedDate, "selectedDate");
        tvTime.setText(DateUtils.formatDate(selectedDate.getTime(), "yyyy年MM月"));
        // The label uses the year-month format with Chinese separators, while the request
        // parameter uses the plain six-digit yyyyMM form.
        selectedMonth = DateUtils.formatDate(selectedDate.getTime(), "yyyyMM");

        // The second argument makes this activity the listener, so a confirmed selection reaches
        // onTimeSelect.
        TimePickerBuilder builder = new TimePickerBuilder(this, this);
        builder.setDate(selectedDate);
        builder.setRangDate(startDate, selectedDate); // 起始终止年月日设定
        // Only the first two columns, year and month, are shown. The day and time columns are off.
        builder.setType(new boolean[]{true, true, false, false, false, false});
        builder.setCancelColor(ContextCompat.getColor(this, R.color.picker_cancel_text)); // 取消按钮文字颜色
        builder.setSubmitColor(ContextCompat.getColor(this, R.color.picker_submit_text));// 确定按钮文字颜色
        builder.setTextColorCenter(ContextCompat.getColor(this, R.color.picker_center_text));//设置选中项的颜色
        builder.setSubCalSize(16); // 确定和取消文字大小
        builder.setLineSpacingMultiplier(2.5F); // 设置两横线之间的间隔倍数
        builder.setOutSideCancelable(false); // 点击外部不关闭
        builder.setLayoutRes(R.layout.layout_month_picker, new CustomListener() {
            @Override
            public final void customLayout(View v) {
                TextView confirm = v.findViewById(R.id.tvSure);
                TextView cancel = v.findViewById(R.id.tvCancel);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // returnData passes the chosen date to onTimeSelect, which updates the
                        // label and month and loads. autoRefresh then runs a separate
                        // pull-to-refresh load from page 1.
                        timePicker.returnData();
                        timePicker.dismiss();
                        ((SmartRefreshLayout) findViewCached(R.id.refreshLayout)).autoRefresh();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // Cancel only closes the picker, leaving selectedMonth and the list
                        // unchanged.
                        timePicker.dismiss();
                    }
                });
            }
        });
        this.timePicker = builder.build();
        Intrinsics.checkNotNullExpressionValue(this.timePicker, "TimePickerBuilder(this, …                }.build()");
    }

    //点击触发日期选择器
    @Override
    public void onTimeSelect(Date date, View v) {
        // Called with the picked date. The label and request month are both derived from the same
        // Date, so they cannot disagree.
        TextView tvTime = (TextView) findViewCached(R.id.tvTime);
        tvTime.setText(DateUtils.formatDate(date, "yyyy年MM月"));
        selectedMonth = DateUtils.formatDate(date, "yyyyMM");
        loadData(LoadType.NoPullToRefresh);
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        switch (v.getId()) {
            case R.id.llFilter:
                // The picker is built in onCreate. If it is missing here, the click throws instead
                // of silently doing nothing.
                if (this.timePicker != null) {
                    this.timePicker.show();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mTimePicker");
                    throw null;
                }
            case R.id.llShopFilter:
                // Only installs the popup's selection callback. When it fires, the chosen ids
                // replace shopIds and a full refresh follows, so the list restarts at page 1 with
                // the new filter.
                getSelectShopPopup().setOnShopSelected(new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        shopIds = it;
                        ((SmartRefreshLayout) findViewCached(R.id.refreshLayout)).autoRefresh();
                        return Unit.INSTANCE;
                    }
                });
                return;
            default:
                return;
        }
    }

    /**
     * The popup is created on first access through the lazy field and reused afterwards.
     */
    public final SelectShopPopup getSelectShopPopup() {
        return (SelectShopPopup) this.selectShopPopupLazy.getValue();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        // Every pull, and every autoRefresh call, reloads from page 1.
        loadData(LoadType.PulltoRefresh);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        if (this.adapter != null) {
            // Example: with totalCount 25 and pages of 10, after two pages 20 is below 25, so page
            // 3 is requested. Once 25 rows are shown, the layout is told there is no more data.
            if (this.adapter.getData().size() < this.totalCount) {
                loadData(LoadType.LoadMore);
            } else {
                refreshLayout.setNoMoreData(true);
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        throw null;
    }

    /**
     * Picks the page from the load type, posts the request and applies the response. PulltoRefresh
     * sets page 1 and LoadMore moves one page ahead. Other types keep the current page.
     */
    public final void loadData(LoadType type) {
        Intrinsics.checkNotNullParameter(type, "type");
        switch (type) {
            case PulltoRefresh:
                pageIndex = 1;
                break;
            case LoadMore:
                pageIndex++;
                break;
            default:
                break;
        }

        // Request body fields: month, page index, shop ids and a fixed page size of 10. The page
        // size must match what onLoadMore assumes when comparing the row count with totalCount.
        HashMap<String, Object> params = new HashMap();
        String month = selectedMonth;
        if (month != null) {
            params.put("month", month);
            params.put("pageIndex", Integer.valueOf(pageIndex));
            params.put("shopIds", shopIds);
            params.put("pageSize", 10);

            Observable<ResponseInfo<PagingBean<EntryRecordBean>>> observable = ApiClient.getService().getMergeSettleOrderList(RequestBodyFactory.buildRequestBody(params));
            Intrinsics.checkNotNullExpressionValue(observable, "MoNetWork.getMobApi().se…elp.mapToRawBody(params))");
            RequestExtKt.subscribeWithTransform(observable, this, new BaseObserver<ResponseInfo<PagingBean<EntryRecordBean>>>() {
                @Override
                public void onNext(ResponseInfo<PagingBean<EntryRecordBean>> t) {
                    Intrinsics.checkNotNullParameter(t, "t");
                    // The refresh layout's state is updated for this load type before the result
                    // is checked, so the spinner ends even when the server reports failure.
                    applyRefreshMode(type, true, (SmartRefreshLayout) findViewCached(R.id.refreshLayout));
                    if (t.isSuccessResult()) {
                        // totalCount is refreshed from every successful page, so a changed server
                        // total also changes when load-more stops.
                        totalCount = t.getData().getDataTotal();
                        List<EntryRecordBean> items = null;
                        switch (type) {
                            case PulltoRefresh:
                                if (adapter != null) {
                                    items = t.getData().getData();
                                    // A refresh replaces all rows with the first page.
                                    adapter.setList(items);
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                                throw null;
                            case LoadMore:
                                if (adapter != null) {
                                    List data = t.getData().getData();
                                    Intrinsics.checkNotNullExpressionValue(data, "t.data.data");
                                    // Load-more appends the new page after the rows already shown.
                                    adapter.addData(data);
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                                throw null;
                        }
                    } else if (type == LoadType.LoadMore) {
                        // A rejected load-more page steps pageIndex back, so the next attempt asks
                        // for the same page again.
                        pageIndex--;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Intrinsics.checkNotNullParameter(e, "e");
                    // The refresh state is closed with false here, and a failed load-more rolls
                    // the page back the same way as in onNext before the base observer handles the
                    // error.
                    applyRefreshMode(type, false, (SmartRefreshLayout) findViewCached(R.id.refreshLayout));
                    if (type == LoadType.LoadMore) {
                        pageIndex--;
                    }
                    super.onError(e);
                }
            });
            return;
        }
        // Reached only when selectedMonth is null, which means the time picker has not set it yet.
        Intrinsics.throwUninitializedPropertyAccessException("mSelectTimeParam");
        throw null;
    }

    /**
     * Caches views by id. Null results are cached too and looked up again on the next call.
     */
    public View findViewCached(int resId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            this.viewCache.put(resId, view);
        }
        return view;
    }

    /**
     * Builds the shop popup on the first call to getSelectShopPopup, bound to this activity; later calls
     * reuse it.
     */
    private final class PresenterInitializer extends Lambda<SelectShopPopup> implements Function0<SelectShopPopup> {
        PresenterInitializer() {
            super(0);
        }

        @Override
        public final SelectShopPopup invoke() {
            return new SelectShopPopup(EntryRecordActivity.this);
        }
    }
}
