/*
 * Shows a paged, searchable and sortable list of merchants, fetched ten at a time from the
 * merchant API. Pull-to-refresh, load-more, the keyboard search action, the query button and the
 * sort popup all lead into loadData. It builds each request from the current pageIndex, the
 * trimmed search text and the chosen sort. A successful reply replaces the list on refresh or
 * appends to it on load-more, and stores the server's total, which onLoadMore compares with the
 * adapter size to decide whether paging has ended.
 */
package com.galbevo.merchantlogin.ui.merchantinfo

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.subscribeWithTransform
import app.ui.base.BaseActivity
import app.ui.base.LoadType
import com.galbevo.commonbase.widget.HcRelativeLayout
import com.galbevo.commonbusiness.entity.PagingBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.adapter.MerchantListAdapter
import com.galbevo.merchantlogin.entity.MerchantListBean
import com.galbevo.merchantlogin.net.MerchantNetWork
import com.galbevo.merchantlogin.ui.achievement.MerchantAddInfoActivity
import com.galbevo.merchantlogin.ui.popup.ScreenPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import kotlinx.android.synthetic.main.merchant_activity_merchant_info_manage.*

/**
 * @desc   商户信息管理
 */
class MerchantInfoManageActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener, TextView.OnEditorActionListener {
    // Item count from the last successful reply. It stays 0 until then, so a load-more before the
    // first reply arrives ends paging at once, because 0 >= 0.
    private var total = 0
    // One-based page number sent to the server. A refresh resets it to 1 and a load-more moves it
    // forward.
    private var pageIndex = 1

    private val adapter by lazy { MerchantListAdapter() }

    // The popup is only created when the screen button is first tapped.
    private val presenter by lazy { ScreenPopup(this) }
    // sortField is used as the request key itself, with sortOrder as its value, so the defaults
    // send "regTime" = "0".
    private var sortField = "regTime"
    private var sortOrder = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.merchant_activity_merchant_info_manage)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "商户管理")
        initViews()
    }

    private fun initViews() {
        // The right-hand toolbar button is made visible and opens MerchantAddInfoActivity.
        findViewById<TextView>(R.id.tv_right).apply {
            visibility = View.VISIBLE
            text = "推广记录"
            setOnClickListener {
                startActivity(Intent(this@MerchantInfoManageActivity, MerchantAddInfoActivity::class.java))
            }
        }

        findViewById<RecyclerView>(R.id.rvMerchantList).apply {
            layoutManager = LinearLayoutManager(this@MerchantInfoManageActivity, RecyclerView.VERTICAL, false)
            adapter = this@MerchantInfoManageActivity.adapter
            // Transparent 8dp dividers serve only as gaps between the cards.
            val decoration = HorizontalDividerItemDecoration.Builder(this@MerchantInfoManageActivity).apply {
                size(resources.getDimension(R.dimen.dp_8).toInt())
                color(ContextCompat.getColor(this@MerchantInfoManageActivity, R.color.transparent))
            }.build()
            addItemDecoration(decoration)
        }

        // This starts the first load through onRefresh. That listener is only bound in
        // bindListeners below, so the first load depends on autoRefresh calling back after that
        // point.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()

        // position indexes adapter.data directly, and the item's merId is passed to the detail
        // screen as the "id" extra.
        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.data[position] as MerchantListBean
            this@MerchantInfoManageActivity.startActivity(
                    Intent(
                            this@MerchantInfoManageActivity, MerchantInfoActivity::class.java
                    ).putExtra("id", bean.merId))
        }

        bindListeners()
    }

    private fun bindListeners() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            setOnRefreshListener(this@MerchantInfoManageActivity)
            setOnLoadMoreListener(this@MerchantInfoManageActivity)
        }
        findViewById<EditText>(R.id.etName).setOnEditorActionListener(this)
        findViewById<LinearLayout>(R.id.llScreen).setOnClickListener {
            // The chosen field and order replace the current sort. The popup is then closed and
            // the list reloaded from page 1.
            presenter.showScreen { field, order ->
                sortField = field
                sortOrder = order
                presenter.dismiss()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        }
        // The query button reloads from page 1, so loadData picks up whatever etName holds at that
        // moment.
        findViewById<HcRelativeLayout>(R.id.rlQuery).setOnClickListener {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            hideKeyboard(this)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // With a total of 25 and 20 items loaded, page 3 is requested. Once all 25 are loaded,
        // paging stops.
        if (adapter.data.size >= total) {
            refreshLayout.setNoMoreData(true)//将不会再次触发加载更多事件
            return
        }
        loadData(LoadType.LoadMore)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData(LoadType.PulltoRefresh)
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Both the IME send action and a hardware Enter are consumed. A search runs on the
        // key-up event, or when the IME delivers no key event.
        if (actionId == EditorInfo.IME_ACTION_SEND || (event?.keyCode
                        == KeyEvent.KEYCODE_ENTER)) {
            //进行搜索操作的方法，在该方法中执行任何查询相关的操作
            if (event == null || event.action == KeyEvent.ACTION_UP) {
                loadData(LoadType.PulltoRefresh)
                hideKeyboard(this)
            }
            // Returning true consumes both the key-down and key-up of Enter, so the search runs
            // only once.
            return true
        }
        return false
    }

    private fun loadData(refreshType: LoadType) {
        // Any other LoadType leaves pageIndex as it is.
        when (refreshType) {
            LoadType.PulltoRefresh -> {
                pageIndex = 1
            }
            LoadType.LoadMore -> {
                // Advanced before the request is sent, and stepped back if the request fails so
                // the next load-more asks for the same page again.
                pageIndex++
            }
            else -> {

            }
        }

        val paramsMap = hashMapOf<String, Any>()
        paramsMap["pageIndex"] = pageIndex
        paramsMap["pageSize"] = 10
        val name = findViewById<EditText>(R.id.etName).text.toString().trim()
        // keyWord is sent only when the trimmed text is non-blank, so a blank search lists all
        // merchants.
        if (name.isNotEmpty()) {
            paramsMap["keyWord"] = name
        }
        if (sortField.isNotEmpty()) {
            paramsMap[sortField] = sortOrder
        }
        val body = RequestBodyFactory.buildRequestBody(paramsMap)
        val observable = MerchantNetWork.getMerchantApi().getMerchantList(body)
        observable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<PagingBean<MerchantListBean>>>() {
            override fun onNext(t: ResponseInfo<PagingBean<MerchantListBean>>) {
                // The refresh or load-more state is settled before the result flag is checked, so
                // it also ends when the server reports a failure.
                applyRefreshMode(refreshType, true, refreshLayout)

                if (t.isSuccessResult) {
                    // The total both limits paging and fills the count label, for example "25个".
                    total = t.data.dataTotal
                    tvTotalAmount.text = "${t.data.dataTotal}个"

                    when (refreshType) {
                        LoadType.PulltoRefresh -> {
                            // A refresh replaces the whole list. A load-more appends the new page
                            // to it.
                            adapter.setList(t.data.data)
                        }
                        LoadType.LoadMore -> {
                            adapter.addData(t.data.data)
                        }
                        else -> {

                        }
                    }
                } else if (refreshType == LoadType.LoadMore) {
                    // A load-more the server rejected steps the page back, just as a network error
                    // does.
                    pageIndex--
                }
            }

            override fun onError(e: Throwable) {
                if (refreshType == LoadType.LoadMore) {
                    pageIndex--
                }
                applyRefreshMode(refreshType, false, refreshLayout)
                // The page is restored and the refresh state settled before the base observer
                // handles the error.
                super.onError(e)
            }
        })
    }
}
