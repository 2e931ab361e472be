/*
 * Shows a paged list of merchant applications, filtered by the search box text, and lets the user
 * call a merchant or open the review screen for one entry. initList sets up the adapter and
 * refresh layout and calls autoRefresh, which reaches onRefresh and loadList for page one.
 * Reaching the end of the list calls onLoadMore, which either marks the list finished or asks
 * loadList for the next page. loadList and onLoadMore share pageIndex and totalCount: a refresh
 * replaces the list and a load-more appends to it. Coming back from the review screen with
 * RESULT_OK reloads from page one.
 */
package com.galbevo.merchantlogin.ui.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.entity.TipMsgBean;
import com.galbevo.commonbase.widget.HcView;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.merchantlogin.R;
import com.galbevo.merchantlogin.adapter.AudiAdapter;
import com.galbevo.merchantlogin.entity.AudiListBean;
import com.galbevo.merchantlogin.net.MerchantNetWork;
import com.galbevo.merchantlogin.ui.add.AddServiceActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import app.common.RequestExtKt;
import app.share.TipMsgPopup;
import app.ui.base.BaseActivity;
import app.ui.base.LoadType;
import app.util.DisplayUtils;
import app.util.FormatUtils;
import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;

import io.reactivex.Observable;

import java.util.HashMap;

public final class ServiceAudiActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
  /**
   * Maps a view id to the View that findView found for it, filled lazily on first lookup.
   */
  public HashMap viewCache;
  /**
   * One-based number of the page last requested, kept across calls so load-more knows which page
   * comes next.
   */
  public int pageIndex = 1;
  public AudiAdapter adapter;
  public TipMsgPopup mCallPopup;
  /**
   * Total item count from the last successful response, used by onLoadMore. It starts at 0, so a
   * load-more before any successful reply finds 0 >= 0 and marks no more data.
   */
  public int totalCount;

  /**
   * Refresh resets pageIndex to 1 and load-more advances it before the request is built; a
   * failed load-more steps it back so the same page is asked for again.
   */
  public final void loadList(final LoadType type) {
    HashMap<String, Object> map = new HashMap<>();
    switch (type) {
      case PulltoRefresh:
        pageIndex = 1;
        break;
      case LoadMore:
        pageIndex++;
        break;
    }
    map.put("condition", getSearchText());
    map.put("pageIndex", pageIndex);
    // Fixed page size of 10: with totalCount 25, pages 1 to 3 bring the list to 25 items and the
    // next onLoadMore stops.
    map.put("pageSize", 10);
    Observable<ResponseInfo<PagingBean<AudiListBean>>> call = MerchantNetWork.getMerchantApi().myMerchantApplyList(RequestBodyFactory.buildRequestBody(map));
    RequestExtKt.subscribeWithTransform(call, this, new BaseObserver<ResponseInfo<PagingBean<AudiListBean>>>() {
      @Override
      public void onNext(ResponseInfo<PagingBean<AudiListBean>> response) {
        // Ends the refresh or load-more animation on every reply, including an unsuccessful
        // result, before the data is looked at.
        applyRefreshMode(type, true, (SmartRefreshLayout) findView(R.id.refreshLayout));
        if (response.isSuccessResult()) {
          PagingBean<AudiListBean> pagingBean = response.getData();
          // totalCount is updated on each successful page, refresh or load-more alike.
          totalCount = pagingBean.getDataTotal();
          switch (type) {
            case PulltoRefresh:
              adapter.setList(response.getData().getData());
              break;
            case LoadMore:
              ((RecyclerView) findView(R.id.rvAudi)).post(new Runnable() {
                @Override
                public final void run() {
                  adapter.addData(response.getData().getData());
                  adapter.getLoadMoreModule().loadMoreComplete();
                }
              });
              break;
            default:
          }
        } else if (type == LoadType.LoadMore) {
          pageIndex--;
        }
      }

      @Override
      public void onError(Throwable e) {
        // Ends the spinner on network errors too; pageIndex is rolled back, so the next
        // load-more asks for the failed page again.
        applyRefreshMode(type, true, (SmartRefreshLayout) findView(R.id.refreshLayout));
        if (type == LoadType.LoadMore) {
          pageIndex--;
        }
        // The BaseObserver error handling runs after the spinner and page number are restored.
        super.onError(e);
      }
    });
  }

  /**
   * Read fresh each time a request is built, so pull-to-refresh and the search button both use
   * whatever is typed now.
   */
  public final String getSearchText() {
    EditText edtSearch = (EditText) findView(R.id.edtSearch);
    return edtSearch.getText().toString();
  }

  @Override
  public void onLoadMore(RefreshLayout refreshLayout) {
    // Stop loading once every item reported by the server is shown
    if (adapter.getData().size() >= totalCount) {
      // Example: 20 items shown and totalCount 20 ends loading here; 10 shown and totalCount 25
      // asks for page 2.
      refreshLayout.setNoMoreData(true);
    } else {
      loadList(LoadType.LoadMore);
    }
  }

  public final void initList() {
    int statusBarHeight = DisplayUtils.getStatusBarHeight();
    ((HcView) findView(R.id.vStatusBar)).getLayoutParams().height = statusBarHeight;
    adapter = new AudiAdapter();
    RecyclerView rvAudi = (RecyclerView) findView(R.id.rvAudi);
    rvAudi.setLayoutManager(new LinearLayoutManager(this));
    rvAudi.setAdapter(adapter);
    ((SmartRefreshLayout) findView(R.id.refreshLayout)).setOnLoadMoreListener(this);
    ((SmartRefreshLayout) findView(R.id.refreshLayout)).setOnRefreshListener(this);
    ((SmartRefreshLayout) findView(R.id.refreshLayout)).autoRefresh();
    // Only these two child views report clicks to the listener below.
    adapter.addChildClickViewIds(R.id.tvMerchantCall, R.id.tvAudi);
    // Transparent divider of dp_12 between the items
    ((RecyclerView) findView(R.id.rvAudi)).addItemDecoration(
        new HorizontalDividerItemDecoration.Builder(this).size(getResources().getDimensionPixelSize(R.dimen.dp_12))
        .color(ContextCompat.getColor(this, R.color.transparent)).build());
    adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
      @Override
      public final void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.tvMerchantCall) {
          // position indexes the activity's own adapter field, which the callback's adapter
          // parameter hides, hence the qualified name.
          showCallDialog(ServiceAudiActivity.this.adapter.getData().get(position).getMerPhone());
        } else if (id == R.id.tvAudi) {
          // Opens AddServiceActivity with the entry's merchant id, record id, name and phone;
          // onActivityResult checks only the result code, not request code 101.
          startActivityForResult(new Intent(ServiceAudiActivity.this, AddServiceActivity.class).putExtra("merId", ServiceAudiActivity.this.adapter.getData().get(position).getMerId()).putExtra("recordId", ServiceAudiActivity.this.adapter.getData().get(position).getId()).putExtra("merName", ServiceAudiActivity.this.adapter.getData().get(position).getMerName()).putExtra("phone", ServiceAudiActivity.this.adapter.getData().get(position).getMerPhone()), 101);
        }
      }
    });
  }

  /**
   * Builds a new confirmation popup on each call and keeps it in mCallPopup so the button listener
   * can dismiss it; confirming dials the given number and cancelling just closes it.
   */
  public final void showCallDialog(String phone) {
    TipMsgBean tipMsgBean = new TipMsgBean();
    mCallPopup = new TipMsgPopup(this);
    tipMsgBean.setTipTitle("是否拨打商户电话");
    tipMsgBean.setTipSure("拨打");
    TipMsgPopup callPopup = mCallPopup;
    callPopup.setTipMsg(tipMsgBean);
    callPopup.setOnButtonClickListener(new View.OnClickListener() {

      @Override
      public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_sure) {
          FormatUtils.dialPhone(phone, ServiceAudiActivity.this);
          mCallPopup.dismiss();
        } else if (id == R.id.ll_cancel) {
          mCallPopup.dismiss();
        }
      }
    });
    if (callPopup != null) {
      callPopup.showPopupWindow();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any OK result reloads from page one, whatever the request code.
    if (resultCode == Activity.RESULT_OK) {
      loadList(LoadType.PulltoRefresh);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.merchant_activity_service_audi);
    initNavigationBar(true, "服务商审核");
    initList();
    ((ImageView) findView(R.id.audiSearch)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        // The search button hides the keyboard and reloads page one with the current search text.
        hideKeyboard(ServiceAudiActivity.this);
        loadList(LoadType.PulltoRefresh);
      }
    });
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    loadList(LoadType.PulltoRefresh);
  }

  /**
   * Looks a view up once and caches it; a null result is not stored, so a missing id is searched
   * again on the next call.
   */
  public View findView(int viewId) {
    if (viewCache == null) viewCache = new HashMap();
    View view = (View) viewCache.get(viewId);
    if (view == null)
        viewCache.put(viewId, view = findViewById(viewId));
    return view;
  }
}
