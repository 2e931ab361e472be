/*
 * Shows the detail of one merged settlement record. The record arrives as the "bean" extra, its
 * orders are fetched by the record's order id, and the returned list feeds both a summary header
 * and a clickable list. initViews stores the record before starting the request, because both the
 * request parameters and the header binding read it. On a success response the header is bound
 * first and then the same data goes to the adapter. Tapping a row opens the trade detail screen
 * for that order.
 */
package com.galbevo.hxmeng.ui.merge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.fastpay.ui.traderesult.TradeDetailActivity;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.EntryOrderBean;
import com.galbevo.hxmeng.entity.EntryRecordBean;

import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.ui.base.BaseActivity;
import app.util.FormatUtils;
import app.common.RequestExtKt;
import app.network.ApiClient;
import app.entry.adapter.TradeTypeAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 *
 *@description 合单记录详情
 */
public final class RecordInfoActivity extends BaseActivity {
  
  /**
   * Holds the list adapter. The first getAdapter call creates it through RecordPresenterFactory,
   * and later calls return that same instance, so the list, the click listener and the response
   * data all share one adapter.
   */
  public final Lazy adapterLazy = LazyKt.lazy(RecordPresenterFactory.INSTANCE);
  //合单记录数据
  public EntryRecordBean entryRecord;
  
  public final TradeTypeAdapter getAdapter() {
    return (TradeTypeAdapter) this.adapterLazy.getValue();
  }
  
  /**
  * 通过接口获取合单订单数据
    */
  public final void requestMergeOrders() {
    HashMap<String, Object> params = new HashMap<>();
    EntryRecordBean record = this.entryRecord;
    String orderId;
    // If the record or its order id is missing, the request still goes out with an empty string as
    // the id.
    if (record == null || (orderId = record.getOrderId()) == null) {
      orderId = "";
    }
    params.put("mergeOderId", orderId);
    Observable observable = ApiClient.getService().getMergeSettleOrderDetail(RequestBodyFactory.buildRequestBody(params));
    RequestExtKt.subscribeWithTransform(observable, this, new BaseObserver<ResponseInfo<ArrayList<EntryOrderBean>>>(this) {
      @Override
      public void onNext(ResponseInfo<ArrayList<EntryOrderBean>> t) {
        // Non-success responses are ignored, so the header and list keep whatever they showed
        // before.
        if (t.isSuccessResult()) {
          // Binds the count and record fields before filling the list, using the same response
          // list for both.
          RecordInfoActivity.showOrderList(RecordInfoActivity.this, (List) t.getData());
          RecordInfoActivity.getAdapter(RecordInfoActivity.this).setList(t.getData());
        }
      }
    });
  }
  
  public final void initViews() {
    //获取合单记录信息
    this.entryRecord = (EntryRecordBean) getIntent().getSerializableExtra("bean");
    this.requestMergeOrders();
    RecyclerView recyclerView = (RecyclerView) this.findCachedView(R.id.rvList);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView = (RecyclerView) this.findCachedView(R.id.rvList);
    recyclerView.setAdapter(this.getAdapter());
    this.getAdapter().setOnItemClickListener(new OnItemClickListener() {
      @Override
      public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int index) {
        // The clicked row is read from the adapter's own data at the given index, which is the
        // same list passed to setList.
        EntryOrderBean shopInfoBean = RecordInfoActivity.getAdapter(RecordInfoActivity.this).getData().get(index);
        // Passes the tapped row's order number and creation time to the trade detail screen.
        Intent intent = new Intent(RecordInfoActivity.this, TradeDetailActivity.class);
        intent.putExtra("orderNo", shopInfoBean.getOrderNo());
        intent.putExtra("time", shopInfoBean.getCreateTime());
        RecordInfoActivity.this.startActivity(intent);
      }
    });
  }

  /**
   * Fills the summary header. A null list leaves the count text unchanged, but the record fields
   * are filled from entryRecord on their own, so they still appear when the list is null.
   */
  public final void bindRecordDetail(List<EntryOrderBean> shopList) {
    if (shopList != null) {
      TextView textView = (TextView) this.findCachedView(R.id.tvNumber);
      // For three orders this reads 共3笔,合计金额：. The amount itself goes into tvAmount from the
      // record, not from a sum over the fetched orders.
      textView.setText("共" + shopList.size() + "笔,合计金额：");
    }
    
    //合单记录信息
    EntryRecordBean record = this.entryRecord;
    if (record != null) {
      TextView textView = (TextView) this.findCachedView(R.id.tvAmount);
      textView.setText(String.valueOf(FormatUtils.formatAmount(record.getTradeAmount())));
      textView = (TextView) this.findCachedView(R.id.tvState);
      CommonEnum settleStatus = record.getMergeSettleStatus();
      String statusName;
      if (settleStatus == null || (statusName = settleStatus.getName()) == null) {
        statusName = "";
      }
      textView.setText(String.valueOf(statusName));
      settleStatus = record.getMergeSettleStatus();
      Integer statusId = null;
      if (settleStatus != null) {
        statusId = settleStatus.getId();
      }
      
      int colorRes;
      // Status ids map to colours: 300 is success, 400 and 500 are failed, 100 and 200 are
      // pending, and null or any other id uses the default colour. For example, 400 fails the
      // first test, passes the second and lands on state_failed.
      if (statusId == null || statusId != 300) {
        if (statusId == null || statusId != 400) {
          if (statusId == null || statusId != 500) {
            if (statusId == null || statusId != 100) {
              if (statusId == null || statusId != 200) {
                textView = (TextView) this.findCachedView(R.id.tvState);
                colorRes = R.color.state_default;
              } else {
                textView = (TextView) this.findCachedView(R.id.tvState);
                colorRes = R.color.state_pending;
              }
            } else {
              textView = (TextView) this.findCachedView(R.id.tvState);
              colorRes = R.color.state_pending;
            }
          } else {
            textView = (TextView) this.findCachedView(R.id.tvState);
            colorRes = R.color.state_failed;
          }
        } else {
          textView = (TextView) this.findCachedView(R.id.tvState);
          colorRes = R.color.state_failed;
        }
      } else {
        textView = (TextView) this.findCachedView(R.id.tvState);
        colorRes = R.color.state_success;
      }
      getContext();
      textView.setTextColor(ContextCompat.getColor(this, colorRes));
      
      textView = (TextView) this.findCachedView(R.id.tvShopName);
      textView.setText(record.getShopName());
      textView = (TextView) this.findCachedView(R.id.tvBankInfo);
      // Builds 入账至 followed by the bank name and the card number in brackets. A bank name B and
      // card 1234 give 入账至B(1234), and StringBuilder writes a null part as the text null.
      StringBuilder bankInfo = new StringBuilder();
      bankInfo.append("入账至");
      bankInfo.append(record.getSettleBankName());
      bankInfo.append('(');
      bankInfo.append(record.getSettleBankCardNo());
      bankInfo.append(')');
      textView.setText(bankInfo.toString());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_record_info);
    this.initNavigationBar(true, "入账详情");
    this.setStatusBar(R.color.status_bar_blue, true);
    // Runs after setContentView, since it and the later response callback look up views in this
    // layout.
    this.initViews();
  }
  
  //订单列表
  public static final void showOrderList(RecordInfoActivity activity, List list) {
    activity.bindRecordDetail(list);
  }
  
  /**
   * Like showOrderList above, this is a static forwarder that lets the anonymous observer and the
   * click listener reach this activity's instance methods.
   */
  public static final TradeTypeAdapter getAdapter(RecordInfoActivity activity) {
    return activity.getAdapter();
  }

  public HashMap viewCache;
  
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    
    // A null lookup result is stored too, but get then returns null again, so findViewById runs
    // again on the next call for that id.
    View view = (View) this.viewCache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }
}
