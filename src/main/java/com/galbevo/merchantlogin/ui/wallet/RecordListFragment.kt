/*
 * Base for paged wallet lists. A subclass supplies the adapter and the request, and the request
 * receives a body with pageIndex and a pageSize of 10. This class handles refresh, load-more and
 * the empty hint. load restarts at page 1 for anything but load-more, replaces or appends the
 * adapter data, and takes total from each successful answer for the end-of-list check.
 */
package com.galbevo.merchantlogin.ui.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.subscribeWithTransform
import app.ui.base.BaseFragment
import app.ui.base.LoadType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.commonbusiness.entity.PagingBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.merchantlogin.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 钱包记录页的共同部分：分页列表，下拉刷新、上拉加载，列表为空时显示提示。
 */
abstract class RecordListFragment<T> : BaseFragment() {

    protected var root: View? = null
    /**
     * Read in onCreateView, so a subclass must have it ready by the time the view is created.
     */
    protected abstract val adapter: BaseQuickAdapter<T, BaseViewHolder>
    private var pageIndex = 1
    private var total = 0

    /** One page of this list. */
    protected abstract fun request(body: RequestBody): Observable<ResponseInfo<PagingBean<T>>>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.merchant_fragment_record, container, false)
        root = view
        view.findViewById<RecyclerView>(R.id.rvRecord).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@RecordListFragment.adapter
        }
        refreshLayout().apply {
            setOnRefreshListener { load(LoadType.PulltoRefresh) }
            setOnLoadMoreListener {
                // Worked case: with total 25 and 20 rows shown, page 3 is requested. At 25 rows
                // the footer shows no more data.
                if (adapter.data.size >= total) it.finishLoadMoreWithNoMoreData() else load(LoadType.LoadMore)
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first load takes the refresh path, so it starts at page 1 and replaces the list.
        load(LoadType.PulltoRefresh)
    }

    private fun refreshLayout(): SmartRefreshLayout = root!!.findViewById(R.id.recordRefreshLayout)

    fun load(type: LoadType) {
        if (type == LoadType.LoadMore) pageIndex++ else pageIndex = 1
        val map = HashMap<String, Any>()
        map["pageIndex"] = pageIndex
        map["pageSize"] = 10
        request(RequestBodyFactory.buildRequestBody(map)).subscribeWithTransform(this, object : BaseObserver<ResponseInfo<PagingBean<T>>>(this) {
            override fun onNext(t: ResponseInfo<PagingBean<T>>) {
                applyRefreshMode(type, true, refreshLayout())
                if (t.isSuccessResult && t.data != null) {
                    total = t.data.dataTotal
                    // A page with a null list counts as an empty page.
                    val list = t.data.data ?: emptyList()
                    if (type == LoadType.LoadMore) adapter.addData(list) else adapter.setList(list)
                    // The hint follows the adapter's whole list, so an empty load-more page leaves
                    // it hidden when earlier rows exist.
                    root?.findViewById<TextView>(R.id.tvRecordEmpty)?.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
                } else if (type == LoadType.LoadMore) pageIndex--
            }

            override fun onError(e: Throwable) {
                // Stepping back means the next load-more asks for the same page again.
                if (type == LoadType.LoadMore) pageIndex--
                applyRefreshMode(type, false, refreshLayout())
                super.onError(e)
            }
        })
    }
}
