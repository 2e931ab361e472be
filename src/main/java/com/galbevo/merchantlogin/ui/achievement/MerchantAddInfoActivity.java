/*
 * Shows a paged merchant list from the merchant API, filtered by certification status and by
 * either a today/month tab or a start–end date range. onCreate sets the layout, initViews reads
 * the launch extras and wires the listeners, and loadPage builds each request from the shared
 * filter fields (authType, dayOrMonth, startTime, endTime) and pageIndex. Tab and status-filter
 * changes reset the no-more-data flag and reload page one, and a completed date range also reloads
 * page one. Load-more appends the next page until the adapter holds total rows, and the observer
 * steps pageIndex back when a load-more does not succeed.
 */
package com.galbevo.merchantlogin.ui.achievement;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.entity.TipMsgBean;
import com.galbevo.commonbase.widget.HcTabButton;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.merchantlogin.R;
import com.galbevo.merchantlogin.adapter.MerchantAdapter;
import com.galbevo.merchantlogin.entity.CertifiedBean;
import com.galbevo.merchantlogin.net.MerchantNetWork;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.common.RequestExtKt;
import app.share.TipMsgPopup;
import app.ui.base.BaseActivity;
import app.ui.base.LoadType;
import app.util.DateUtils;
import app.util.DisplayUtils;
import app.util.FormatUtils;
import app.util.TimePickerDialog;
import app.util.ToastUtils;
import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;

import io.reactivex.Observable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * 商户列表，可按实名认证状态、今日/本月或日期区间筛选
 */
public final class MerchantAddInfoActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    /**
     * Lazily created by getCachedView, mapping boxed view ids to the views found for them; it is
     * never cleared.
     */
    public HashMap viewCache;
    /**
     * Created in initViews; the network callbacks and onLoadMore read it, so null checks guard
     * callers that may run before it exists.
     */
    public MerchantAdapter adapter;
    /**
     * 1-based page number of the last requested page; a failed load-more steps it back.
     */
    public int pageIndex = 1;

    /**
     * Server-reported row count from the last successful response; onLoadMore compares the adapter
     * size against it to decide whether to request another page.
     */
    public int total;
    public int authType = 2; // 实名认证筛选(0:已认证；1：未认证；2：全部)

    /**
     * Tab status sent as the dayOrMonth parameter when no end date is set; initViews sets it to 3
     * when the activity is opened with a date range.
     */
    public int dayOrMonth;
    /**
     * Both dates are kept as yyyyMMdd strings, and an empty string means the bound is unset;
     * loadPage checks only endTime to choose between range and tab filtering.
     */
    public String endTime = "";
    public String startTime = "";

    public final void initViews() {
        // A missing extra falls back to 0 for the tab status and to an empty string for each date,
        // so later length checks never see null.
        dayOrMonth = getIntent().getIntExtra("dayOrMonth", 0);
        startTime = getIntent().getStringExtra("startTime");
        if (startTime == null) {
            startTime = "";
        }
        endTime = getIntent().getStringExtra("endTime");
        if (endTime == null) {
            endTime = "";
        }

        // The isAdd extra only switches the navigation bar title; list loading is the same in both
        // cases.
        boolean isAdd = getIntent().getBooleanExtra("isAdd", false);
        if (isAdd) {
            initNavigationBar(true, "新增商户详情");
        } else {
            initNavigationBar(true, "推广记录");
        }

        adapter = new MerchantAdapter();
        RecyclerView rvList = (RecyclerView) getCachedView(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) getCachedView(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The three status filters and the two date fields all route to onClick, which tells them
        // apart by view id.
        getCachedView(R.id.llLinearLayout1).setOnClickListener(this);
        getCachedView(R.id.llLinearLayout2).setOnClickListener(this);
        getCachedView(R.id.llLinearLayout3).setOnClickListener(this);
        getCachedView(R.id.startTxtTime).setOnClickListener(this);
        getCachedView(R.id.directTxtTime).setOnClickListener(this);

        //判断显示日月,还是按时间区间显示
        HcTabButton hcTabBtn = (HcTabButton) getCachedView(R.id.hcTabBtn);
        hcTabBtn.setTabText("今日", "本月");
        // An end date passed in the intent puts the screen into range mode: the tab goes to status
        // 3 and both date fields are filled and drawn in the theme colour.
        if (endTime.length() > 0) {
            dayOrMonth = 3;
            hcTabBtn.setStatus(dayOrMonth);

            TextView directTxtTime = (TextView) getCachedView(R.id.directTxtTime);
            // Converts the stored yyyyMMdd value into the yyyy-MM-dd form that the date fields
            // display.
            directTxtTime.setText(DateUtils.reformatDate(endTime, "yyyyMMdd", "yyyy-MM-dd"));
            ((HcTextView) getCachedView(R.id.directTxtTime)).setStrokeColor(DisplayUtils.getColor(R.color.common_theme_color));
            ((HcTextView) getCachedView(R.id.directTxtTime)).setTextColor(DisplayUtils.getColor(R.color.common_theme_color));
            ((HcTextView) getCachedView(R.id.directTxtTime)).reapplyBackground();

            TextView startTxtTime = (TextView) getCachedView(R.id.startTxtTime);
            startTxtTime.setText(DateUtils.reformatDate(startTime, "yyyyMMdd", "yyyy-MM-dd"));
            ((HcTextView) getCachedView(R.id.startTxtTime)).setStrokeColor(DisplayUtils.getColor(R.color.common_theme_color));
            ((HcTextView) getCachedView(R.id.startTxtTime)).setTextColor(DisplayUtils.getColor(R.color.common_theme_color));
            ((HcTextView) getCachedView(R.id.startTxtTime)).reapplyBackground();
        } else {
            hcTabBtn.setStatus(dayOrMonth);
        }

        hcTabBtn.setHcTabSelectListener(new HcTabButton.HcTabSelectListener() {
            @Override
            public void onTabSelected(int status) {
                // Tapping the tab that is already selected, with no date set, does nothing, so no
                // request is repeated.
                if (dayOrMonth == status && startTime.length() == 0 && endTime.length() == 0) {
                    return;
                }

                // Both dates are cleared below so that loadPage falls back to sending dayOrMonth;
                // both field borders return to the grey colour.
                dayOrMonth = status;

                if (startTime.length() > 0) {
                    TextView startTxtTime = (TextView) getCachedView(R.id.startTxtTime);
                    startTxtTime.setText("");
                    startTime = "";
                    ((HcTextView) getCachedView(R.id.startTxtTime)).setStrokeColor(DisplayUtils.getColor(R.color.common_color_FFDDDDDD));
                    ((HcTextView) getCachedView(R.id.startTxtTime)).reapplyBackground();
                }

                if (endTime.length() > 0) {
                    TextView directTxtTime = (TextView) getCachedView(R.id.directTxtTime);
                    directTxtTime.setText("");
                    endTime = "";
                    ((HcTextView) getCachedView(R.id.directTxtTime)).setStrokeColor(DisplayUtils.getColor(R.color.common_color_FFDDDDDD));
                    ((HcTextView) getCachedView(R.id.directTxtTime)).reapplyBackground();
                }

                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) getCachedView(R.id.refreshLayout);
                // Clears any earlier no-more-data state so that load-more works again for the new
                // filter.
                refreshLayout.resetNoMoreData();

                loadPage(LoadType.PulltoRefresh);
            }

        });

        // Only the call button inside a row is registered, so only it triggers the child click
        // listener.
        adapter.addChildClickViewIds(R.id.txtItemCall);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intrinsics.checkNotNullParameter(adapter, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");
                MerchantAdapter merchantAdapter = MerchantAddInfoActivity.this.adapter;
                Intrinsics.checkNotNull(merchantAdapter);
                // The phone number is read from the adapter's data at the clicked position when
                // the click happens, so it reflects the list as it is now.
                showCallConfirm(merchantAdapter.getData().get(position).getPhone());
            }
        });
    }

    public final void loadPage(final LoadType refreshType) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        // A refresh restarts at page 1 and a load-more moves to the next page before the request
        // is built; any other LoadType leaves pageIndex unchanged.
        switch (refreshType) {
            case PulltoRefresh:
                pageIndex = 1;
                break;
            case LoadMore:
                pageIndex++;
                break;
        }
        paramsMap.put("pageIndex", pageIndex);
        // The page size is fixed at 10, so with total = 23 the pages hold 10, 10 and 3 rows.
        paramsMap.put("pageSize", 10);
        paramsMap.put("auth", authType);
        // With an end date set, the range is sent and dayOrMonth is omitted; otherwise only
        // dayOrMonth is sent. startTime goes out as it stands, even when it is empty.
        if (endTime.length() > 0) {
            paramsMap.put("startTime", this.startTime);
            paramsMap.put("endTime", this.endTime);
        } else {
            paramsMap.put("dayOrMonth", dayOrMonth);
        }

        Observable<ResponseInfo<PagingBean<CertifiedBean>>> observable = MerchantNetWork.getMerchantApi().getCertifiedMerchantList(RequestBodyFactory.buildRequestBody(paramsMap));
        Intrinsics.checkNotNullExpressionValue(observable, "MerchantNetWork.getMerch….mapToRawBody(paramsMap))");
        RequestExtKt.subscribeWithTransform(observable, this, new BaseObserver<ResponseInfo<PagingBean<CertifiedBean>>>() {
            @Override
            public void onNext(final ResponseInfo<PagingBean<CertifiedBean>> t) {
                Intrinsics.checkNotNullParameter(t, "t");
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) getCachedView(R.id.refreshLayout);
                Intrinsics.checkNotNullExpressionValue(refreshLayout, "refreshLayout");
                // applyRefreshMode gets the layout on every response, successful or not, before
                // the result is examined.
                applyRefreshMode(refreshType, true, refreshLayout);
                if (!t.isSuccessResult() && refreshType == LoadType.LoadMore) {
                    // Undoes the increment made for this load-more, so the next attempt asks for
                    // the same page again.
                    pageIndex--;
                }
                if (t.isSuccessResult()) {
                    PagingBean<CertifiedBean> pagingBean = t.getData();
                    Intrinsics.checkNotNullExpressionValue(pagingBean, "t.data");
                    // total is refreshed on every successful page, not only on refresh, so the
                    // onLoadMore check uses the latest count.
                    total = pagingBean.getDataTotal();
                    switch (refreshType) {
                        case PulltoRefresh:
                            TextView tvTotalData = (TextView) getCachedView(R.id.tvTotalData);
                            Intrinsics.checkNotNullExpressionValue(tvTotalData, "tvTotalData");
                            // The count label is updated only on refresh; load-more pages change
                            // the rows but not this text.
                            tvTotalData.setText("共" + total + "户");
                            BaseQuickAdapter adapter = MerchantAddInfoActivity.this.adapter;
                            if (adapter != null) {
                                PagingBean<CertifiedBean> pagingBean2 = t.getData();
                                Intrinsics.checkNotNullExpressionValue(pagingBean2, "t.data");
                                // setList replaces all rows with the first page, which drops
                                // anything appended by earlier load-more calls.
                                adapter.setList(pagingBean2.getData());
                            }
                            if (MerchantAddInfoActivity.this.adapter != null) {
                                MerchantAddInfoActivity.this.adapter.notifyDataSetChanged();
                            }
                            break;
                        case LoadMore:
                            RecyclerView rvList = (RecyclerView) getCachedView(R.id.rvList);
                            // Appending is posted to the RecyclerView, so it runs on a later pass
                            // of the main thread after this callback returns.
                            rvList.post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (MerchantAddInfoActivity.this.adapter != null) {
                                        PagingBean<CertifiedBean> pagingBean = t.getData();
                                        Intrinsics.checkNotNullExpressionValue(pagingBean, "t.data");
                                        List<CertifiedBean> list = pagingBean.getData();
                                        Intrinsics.checkNotNullExpressionValue(list, "t.data.data");
                                        MerchantAddInfoActivity.this.adapter.addData(list);
                                    }
                                    if (MerchantAddInfoActivity.this.adapter != null) {
                                        BaseLoadMoreModule loadMoreModule = MerchantAddInfoActivity.this.adapter.getLoadMoreModule();
                                        if (loadMoreModule != null) {
                                            // Signals the adapter's load-more module that this
                                            // page has finished, once the rows are added.
                                            loadMoreModule.loadMoreComplete();
                                        }
                                    }
                                }
                            });

                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
                // Runs the base observer's error handling first, then applies the same refresh
                // handling and page rollback as a failed response.
                super.onError(e);
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) getCachedView(R.id.refreshLayout);
                Intrinsics.checkNotNullExpressionValue(refreshLayout, "refreshLayout");
                applyRefreshMode(refreshType, true, refreshLayout);
                if (refreshType == LoadType.LoadMore) {
                    // Without this step a failed load-more would skip a page: pageIndex would stay
                    // one ahead and the next attempt would request the page after the missing one.
                    pageIndex--;
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        // A pull-down reloads page one with the current filters and leaves the no-more-data flag
        // as it is.
        loadPage(LoadType.PulltoRefresh);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        List<?> list = null;
        if (adapter != null) {
            list = adapter.getData();
        }
        // Throws if the adapter has not been created yet, that is, before initViews has run.
        Intrinsics.checkNotNull(list);
        // With total = 23, the adapter holds 20 rows after page 2, so page 3 is requested; after
        // page 3 it holds 23 rows, so the layout is marked as having no more data.
        if (list.size() >= total) {
            refreshLayout.setNoMoreData(true);
        } else {
            loadPage(LoadType.LoadMore);
        }
    }

    @Override
    public void onClick(View v) {
        // Null-safe id lookup: a null view leaves id null, and no branch below matches it.
        Integer id = null;
        if (v != null) {
            id = v.getId();
        }

        // Status filter for all merchants (authType 2). Each filter branch returns early if it is
        // already active; otherwise it bolds its own label and shows its underline, resets the
        // other two labels, clears no-more-data and reloads page one.
        if (id != null && id == R.id.llLinearLayout1) {
            if ((authType == 2)) {
                return;
            }
            authType = 2;
            TextView txtAll = (TextView) getCachedView(R.id.txtAll);
            Intrinsics.checkNotNullExpressionValue(txtAll, "txtAll");
            TextView txtAllLine = (TextView) getCachedView(R.id.txtAllLine);
            Intrinsics.checkNotNullExpressionValue(txtAllLine, "txtAllLine");
            styleTabSelected(txtAll, txtAllLine);
            TextView txtCertified = (TextView) getCachedView(R.id.txtCertified);
            Intrinsics.checkNotNullExpressionValue(txtCertified, "txtCertified");
            TextView txtCertifiedLine = (TextView) getCachedView(R.id.txtCertifiedLine);
            Intrinsics.checkNotNullExpressionValue(txtCertifiedLine, "txtCertifiedLine");
            styleTabNormal(txtCertified, txtCertifiedLine);
            TextView txtNotCertified = (TextView) getCachedView(R.id.txtNotCertified);
            Intrinsics.checkNotNullExpressionValue(txtNotCertified, "txtNotCertified");
            TextView txtNotCertifiedLine = (TextView) getCachedView(R.id.txtNotCertifiedLine);
            Intrinsics.checkNotNullExpressionValue(txtNotCertifiedLine, "txtNotCertifiedLine");
            styleTabNormal(txtNotCertified, txtNotCertifiedLine);
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) getCachedView(R.id.refreshLayout);
            refreshLayout.resetNoMoreData();
            loadPage(LoadType.PulltoRefresh);
            return;
        }

        // Status filter that sets authType to 0, the certified value.
        if (id != null && id == R.id.llLinearLayout2) {
            if ((authType == 0)) {
                return;
            }
            authType = 0;
            TextView txtAll = (TextView) getCachedView(R.id.txtAll);
            Intrinsics.checkNotNullExpressionValue(txtAll, "txtAll");
            TextView txtAllLine = (TextView) getCachedView(R.id.txtAllLine);
            Intrinsics.checkNotNullExpressionValue(txtAllLine, "txtAllLine");
            styleTabNormal(txtAll, txtAllLine);
            TextView txtCertified = (TextView) getCachedView(R.id.txtCertified);
            Intrinsics.checkNotNullExpressionValue(txtCertified, "txtCertified");
            TextView txtCertifiedLine = (TextView) getCachedView(R.id.txtCertifiedLine);
            Intrinsics.checkNotNullExpressionValue(txtCertifiedLine, "txtCertifiedLine");
            styleTabSelected(txtCertified, txtCertifiedLine);
            TextView txtNotCertified = (TextView) getCachedView(R.id.txtNotCertified);
            Intrinsics.checkNotNullExpressionValue(txtNotCertified, "txtNotCertified");
            TextView txtNotCertifiedLine = (TextView) getCachedView(R.id.txtNotCertifiedLine);
            Intrinsics.checkNotNullExpressionValue(txtNotCertifiedLine, "txtNotCertifiedLine");
            styleTabNormal(txtNotCertified, txtNotCertifiedLine);
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) getCachedView(R.id.refreshLayout);
            refreshLayout.resetNoMoreData();
            loadPage(LoadType.PulltoRefresh);
            return;
        }

        // Status filter that sets authType to 1, the not-certified value.
        if (id != null && id == R.id.llLinearLayout3) {
            if (authType == 1) {
                return;
            }
            authType = 1;
            TextView txtAll = (TextView) getCachedView(R.id.txtAll);
            Intrinsics.checkNotNullExpressionValue(txtAll, "txtAll");
            TextView txtAllLine = (TextView) getCachedView(R.id.txtAllLine);
            Intrinsics.checkNotNullExpressionValue(txtAllLine, "txtAllLine");
            styleTabNormal(txtAll, txtAllLine);
            TextView txtCertified = (TextView) getCachedView(R.id.txtCertified);
            Intrinsics.checkNotNullExpressionValue(txtCertified, "txtCertified");
            TextView txtCertifiedLine = (TextView) getCachedView(R.id.txtCertifiedLine);
            Intrinsics.checkNotNullExpressionValue(txtCertifiedLine, "txtCertifiedLine");
            styleTabNormal(txtCertified, txtCertifiedLine);
            TextView txtNotCertified = (TextView) getCachedView(R.id.txtNotCertified);
            Intrinsics.checkNotNullExpressionValue(txtNotCertified, "txtNotCertified");
            TextView txtNotCertifiedLine = (TextView) getCachedView(R.id.txtNotCertifiedLine);
            Intrinsics.checkNotNullExpressionValue(txtNotCertifiedLine, "txtNotCertifiedLine");
            styleTabSelected(txtNotCertified, txtNotCertifiedLine);
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) getCachedView(R.id.refreshLayout);
            refreshLayout.resetNoMoreData();
            loadPage(LoadType.PulltoRefresh);
            return;
        }

        // Tapping either date field moves the tab to status 3 before the picker opens; dayOrMonth
        // itself is not changed here, and the request waits until both dates are set.
        if (id != null && id == R.id.startTxtTime) {
            ((HcTabButton) getCachedView(R.id.hcTabBtn)).setStatus(3);
            showDatePicker(false);
        } else {
            if (id != null && id == R.id.directTxtTime) {
                ((HcTabButton) getCachedView(R.id.hcTabBtn)).setStatus(3);
                showDatePicker(true);
            }
        }
    }

    /**
     * isEndTime picks which bound the chosen date updates; a choice that would put the start after
     * the end shows a toast and keeps the old value.
     */
    public final void showDatePicker(final boolean isEndTime) {
        TimePickerDialog timerPickerView = new TimePickerDialog(this, true);

        timerPickerView.setListener(new TimePickerDialog.TimePickerListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
            }

            @Override
            public void onTimeSelect(Date date, View view) {
                if (isEndTime) {
                    String selectedEnd = DateUtils.formatDate(date, "yyyyMMdd");
                    // An eight-digit yyyyMMdd value parses to a number that orders the same way as
                    // the calendar, because year, month and day run from the most to the least
                    // significant digits. Equal start and end dates are allowed because the check
                    // uses a strict greater-than.
                    if ((startTime.length() > 0) && (Long.parseLong(startTime) > Long.parseLong(selectedEnd))) {
                        ToastUtils.showShort("开始时间不能大于结束时间");
                        return;
                    }
                    endTime = selectedEnd;

                    TextView txtTime = (TextView) getCachedView(R.id.directTxtTime);
                    txtTime.setText(DateUtils.formatDate(date, "yyyy-MM-dd"));
                    ((HcTextView) getCachedView(R.id.directTxtTime)).setStrokeColor(DisplayUtils.getColor(R.color.common_theme_color));
                    ((HcTextView) getCachedView(R.id.directTxtTime)).setTextColor(DisplayUtils.getColor(R.color.common_theme_color));
                    ((HcTextView) getCachedView(R.id.directTxtTime)).reapplyBackground();
                } else {
                    String selectedStart = DateUtils.formatDate(date, "yyyyMMdd");
                    if ((endTime.length() > 0) && (Long.parseLong(selectedStart) > Long.parseLong(endTime))) {
                        ToastUtils.showShort("开始时间不能大于结束时间");
                        return;
                    }
                    startTime = selectedStart;

                    TextView startTxtTime = (TextView) getCachedView(R.id.startTxtTime);
                    startTxtTime.setText(DateUtils.formatDate(date, "yyyy-MM-dd"));
                    ((HcTextView) getCachedView(R.id.startTxtTime)).setStrokeColor(DisplayUtils.getColor(R.color.common_theme_color));
                    ((HcTextView) getCachedView(R.id.startTxtTime)).setTextColor(DisplayUtils.getColor(R.color.common_theme_color));
                    ((HcTextView) getCachedView(R.id.startTxtTime)).reapplyBackground();
                }

                // A request is made only when both bounds are set, so choosing the first date of a
                // range only updates the display.
                if ((endTime.length() > 0) && (startTime.length() > 0)) {
                    loadPage(LoadType.PulltoRefresh);
                }
            }

            @Override
            public void onDateSelected(String selectTime) {
                Intrinsics.checkNotNullParameter(selectTime, "selectTime");
            }

        });

        // The dialog's picker is shown directly; of the listener methods, only onTimeSelect does
        // anything.
        timerPickerView.getTimePicker().show();
    }

    /**
     * The phone value is captured by the button listener; the popup is shown with only its title
     * set.
     */
    public final void showCallConfirm(final String phone) {
        TipMsgBean tipMsgBean = new TipMsgBean();
        TipMsgPopup callPopup = new TipMsgPopup(this);
        tipMsgBean.setTipTitle("是否拨打电话");
        callPopup.setTipMsg(tipMsgBean);

        callPopup.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intrinsics.checkNotNullExpressionValue(v, "v");
                int id = v.getId();

                // Confirm dials the number and then closes the popup, cancel only closes it, and
                // clicks on any other view id are ignored.
                if (id == R.id.ll_sure) {
                    FormatUtils.dialPhone(phone, MerchantAddInfoActivity.this);
                    callPopup.dismiss();
                    return;
                }

                if (id == R.id.ll_cancel) {
                    callPopup.dismiss();
                }
            }
        });
        callPopup.showPopupWindow();
    }

    /**
     * Unselected style: grey 13sp normal text with the underline view removed from layout.
     * styleTabSelected is its counterpart, with darker 15sp bold text and a visible underline.
     */
    public final void styleTabNormal(TextView textView, TextView lineView) {
        textView.setTextColor(getResources().getColor(R.color.common_color_FF6C6767));
        textView.setTextSize(13);
        Typeface tfDefaultStyle = Typeface.defaultFromStyle(Typeface.NORMAL);
        textView.setTypeface(tfDefaultStyle);

        lineView.setVisibility(View.GONE);
    }

    public final void styleTabSelected(TextView textView, TextView lineView) {
        textView.setTextColor(getResources().getColor(R.color.common_color_FF272323));
        textView.setTextSize(15);
        Typeface tfDefaultStyleBold = Typeface.defaultFromStyle(Typeface.BOLD);
        textView.setTypeface(tfDefaultStyleBold);

        lineView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because getCachedView finds views in the
        // content view; initViews must come before loadPage so the adapter and filters exist.
        setContentView(R.layout.merchant_add_info);
        setStatusBar(R.color.white, true);
        initViews();

        // The first load is a refresh of page one using whatever filters the intent supplied.
        loadPage(LoadType.PulltoRefresh);
    }

    // 缓存 findViewById 的结果
    public View getCachedView(int id) {
        // Repeated lookups skip findViewById. A null result is stored too, but it reads as a miss,
        // so that id is looked up again on the next call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

}
