/*
 * Shows a paged list of activity messages with pull-to-refresh. onViewCreated wires the adapter
 * and starts an automatic refresh. onRefresh and onLoadMore both lead to loadPage, which owns
 * pageIndex and either replaces or appends the adapter data. Every successful page sets totalCount
 * and unreadCount. unreadCount is then lowered locally as items are marked read, and each change
 * is pushed to the host's badge. refresh() lets the host reload this list through Refreshable.
 */
package com.galbevo.hxmeng.ui.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.subscribeWithTransform
import app.entry.mode.ResponseCallback
import app.entry.mode.Refreshable
import app.feedback.photo.SysMsgAdapter
import app.network.ApiClient
import app.ui.base.BaseFragment
import app.ui.base.LoadType
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.hxmeng.R
import com.galbevo.hxmeng.entity.MsgPageBean
import com.galbevo.hxmeng.entity.MsgType
import com.galbevo.hxmeng.entity.SysMsgBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The third tab of the message centre, "热门活动" (hot activities), as activity cards with their
 * status (SysMsgAdapter: 待开始/进行中/已结束). It pages through
 * `message/query/placard/activity` with showType 200 (the system-notice tab uses 100), marks an
 * item read with messageType 200 (the type MessageActivity sends for this tab's "read all"), and
 * shows this tab's unread count on MessageActivity's third badge.
 */
class MessageListFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener, Refreshable {

    private lateinit var mAdapter: SysMsgAdapter
    private var refreshLayout: SmartRefreshLayout? = null

    /**
     * pageIndex starts at 1. A failed load-more steps it back, so the next load-more asks for the
     * same page again.
     */
    private var pageIndex = 1
    private var totalCount = 0
    private var unreadCount = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sys_msg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rvList = view.findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(context)
        mAdapter = SysMsgAdapter()
        mAdapter.setEmptyView(R.layout.layout_empty)
        rvList.adapter = mAdapter
        // Navigation below happens at once, whether or not the read call has answered.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val msgBean = adapter.data[position] as SysMsgBean
            if (!msgBean.isRead) {
                // Marked read locally only once the server has answered.
                markRead(msgBean.id) {
                    msgBean.isRead = true
                    adapter.notifyItemChanged(position)
                    // The count is lowered locally instead of being fetched again. The next
                    // successful page answer overwrites it with the server's unreadNo.
                    unreadCount--
                    updateUnreadBadge(unreadCount)
                }
            }
            // msgType picks the target. HTML opens the detail screen with the content as its body,
            // URL opens the web screen with the content as its address, and NATIVE treats the
            // content itself as a router path. Any other type only marks the item read.
            when (msgBean.msgType) {
                MsgType.HTML.value -> ARouter.getInstance().build("/business/msgDetail")
                    .withString("MSG_TITLE", msgBean.title)
                    .withString("MSG_DETAIL", msgBean.content)
                    .navigation()
                MsgType.URL.value -> ARouter.getInstance().build("/business/commonWeb")
                    .withString("path", msgBean.content)
                    .withString("title", msgBean.title)
                    .navigation()
                MsgType.NATIVE.value -> ARouter.getInstance().build(msgBean.content).navigation()
                else -> {}
            }
        }
        refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            setOnRefreshListener(this@MessageListFragment)
            setOnLoadMoreListener(this@MessageListFragment)
            // autoRefresh triggers onRefresh, so the first page loads through the same path as a
            // pull.
            autoRefresh()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadPage(LoadType.PulltoRefresh)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Worked case: with totalCount 23 and 20 items shown, 20 < 23, so page 3 is requested.
        // With 23 shown, the footer switches to no more data and no request is sent. Before any
        // answer both values are 0, which also counts as the end.
        if (mAdapter.data.size >= totalCount) {
            refreshLayout.setNoMoreData(true)
        } else {
            loadPage(LoadType.LoadMore)
        }
    }

    override fun refresh() {
        refreshLayout?.autoRefresh()
    }

    private fun loadPage(loadType: LoadType) {
        when (loadType) {
            // A refresh restarts at page 1. Load-more advances first, and the answer or error then
            // decides whether the step stands.
            LoadType.PulltoRefresh -> pageIndex = 1
            LoadType.LoadMore -> pageIndex++
            else -> {}
        }
        val request = hashMapOf<String, Any>()
        request["pageIndex"] = pageIndex
        // With 10 per page, 23 items in total take pages 1 to 3.
        request["pageSize"] = 10
        request["showType"] = 200
        ApiClient.getService().getPlacardActivities(RequestBodyFactory.buildRequestBody(request))
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<MsgPageBean<SysMsgBean>>>() {
                override fun onNext(t: ResponseInfo<MsgPageBean<SysMsgBean>>) {
                    // The refresh or load-more animation is finished as successful for any answer,
                    // even one that reports failure. Only onError finishes it as failed.
                    refreshLayout?.let { applyRefreshMode(loadType, true, it) }
                    if (t.isSuccessResult()) {
                        val page = t.data.pageData
                        totalCount = page.dataTotal
                        unreadCount = t.data.unreadNo
                        updateUnreadBadge(unreadCount)
                        when (loadType) {
                            // A refresh replaces the list, and load-more appends the new page
                            // after the rows already shown.
                            LoadType.PulltoRefresh -> mAdapter.setNewInstance(page.data)
                            LoadType.LoadMore -> mAdapter.addData(page.data)
                            else -> {}
                        }
                    } else if (loadType == LoadType.LoadMore) {
                        pageIndex--
                    }
                }

                override fun onError(e: Throwable) {
                    refreshLayout?.let { applyRefreshMode(loadType, false, it) }
                    if (loadType == LoadType.LoadMore) pageIndex--
                    super.onError(e)
                }
            })
    }

    private fun markRead(messageId: String, callback: (t: Any) -> Unit) {
        val request = hashMapOf<String, Any>()
        request["messageType"] = 200
        request["messageId"] = messageId
        ApiClient.getService().markMessageRead(RequestBodyFactory.buildRequestBody(request))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseCallback(callback))
    }

    private fun updateUnreadBadge(count: Int) {
        (activity as? MessageActivity)?.setUnreadBadge(2, count)
    }

    companion object {
        fun newInstance(): MessageListFragment = MessageListFragment().apply {
            arguments = Bundle()
        }
    }
}
