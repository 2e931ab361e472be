/*
 * Shows a paged list of user messages in a pull-to-refresh layout, ten per page, and tracks how
 * many messages exist and how many are unread. Both refresh and load-more go through loadPage,
 * which moves the shared pageIndex, posts the page request and then replaces or appends the
 * adapter's data. Tapping an unread message posts a mark-read request whose response flags the
 * item, redraws it and lowers the unread count on the hosting activity. Every tap also routes by
 * message type to a detail, web or native page.
 */
package app.entry.mode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.hxmeng.R
import com.galbevo.hxmeng.entity.MsgPageBean
import com.galbevo.hxmeng.entity.MsgType
import com.galbevo.hxmeng.entity.UserMsgBean
import com.galbevo.hxmeng.ui.message.MessageActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.ui.base.BaseFragment
import app.ui.base.LoadType
import merchant.MerchantInfoManager
import app.common.subscribeWithTransform
import app.feedback.photo.UserMsgAdapter
import app.network.ApiClient

import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class MessageListFragment2 : BaseFragment(), OnRefreshListener, OnLoadMoreListener, Refreshable {

    companion object {
        fun create(): MessageListFragment2 {
            return MessageListFragment2().also {
                it.arguments = Bundle().apply { }
            }
        }
    }

    /**
     * One-based page number of the last page requested; loadPage moves it before building each
     * request.
     */
    private var pageIndex: Int = 1
    /**
     * Total message count reported by the server; it stays 0 until the first successful load,
     * which onLoadMore reads as having no more data.
     */
    private var totalCount: Int = 0
    /**
     * Unread count from the last successful page, lowered by one per message marked read.
     */
    private var unreadCount: Int = 0
    /**
     * Holds mark-read subscriptions so onDestroyView can dispose of them; clear keeps the
     * container usable if the view is created again.
     */
    private val markReadDisposables = CompositeDisposable()

    /**
     * Assigned in initView, so onLoadMore and loadPage must not run before the view exists.
     */
    private lateinit var mAdapter: UserMsgAdapter

    /**
     * Updates the badge only when the fragment sits in a MessageActivity; in any other host the
     * call does nothing.
     */
    fun updateUnreadBadge(count: Int) {
        val activity = requireActivity()
        if (activity is MessageActivity) {
            activity.setUnreadBadge(0, unreadCount)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // With 25 messages on the server, 20 loaded asks for page 3, and once 25 are loaded the
        // layout is told there is no more data.
        if (mAdapter.data.size >= totalCount) {
            refreshLayout.setNoMoreData(true)
        } else {
            loadPage(LoadType.LoadMore)
        }
    }

    private fun loadPage(loadType: LoadType) {
        val paramsMap = HashMap<String, Any>().apply {
            when (loadType) {
                // pageIndex changes before the request is built; a failed load-more steps it
                // back, so the next load-more asks for that page again.
                LoadType.PulltoRefresh -> pageIndex = 1
                LoadType.LoadMore -> pageIndex++
                else -> {}
            }
            put("pageIndex", pageIndex)
            put("pageSize", 10)

        }
        val request = ApiClient.getService().getServiceNotifyList(RequestBodyFactory.buildRequestBody(paramsMap))
        subscribeWithTransform(request, this, object : BaseObserver<ResponseInfo<MsgPageBean<UserMsgBean>>>() {
            override fun onNext(t: ResponseInfo<MsgPageBean<UserMsgBean>>) {
                // Called before the success check, so any delivered response, successful or not,
                // is reported to the layout as a finished load.
                applyRefreshMode(loadType, true, requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                if (t.isSuccessResult()) {
                    totalCount = t.data.pageData.dataTotal
                    unreadCount = t.data.unreadNo
                    updateUnreadBadge(unreadCount)
                    when (loadType) {
                        // A refresh replaces the list, while a load-more appends the new page
                        // after the existing items.
                        LoadType.PulltoRefresh -> mAdapter.setNewInstance(t.data.pageData.data)
                        LoadType.LoadMore -> mAdapter.addData(t.data.pageData.data)
                        else -> {}
                    }
                } else if (loadType == LoadType.LoadMore) {
                    pageIndex--
                }
            }

            override fun onError(e: Throwable) {
                applyRefreshMode(loadType, false, requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                if (loadType == LoadType.LoadMore) pageIndex--
                super.onError(e)
            }
        })
    }

    private fun initView() {
       requireView().findViewById<RecyclerView>(R.id.rvList).let{
           rvList ->
           rvList.layoutManager = LinearLayoutManager(context)
           // Starts empty; the empty view shows until the first page arrives.
           mAdapter = UserMsgAdapter(mutableListOf())
           mAdapter.setEmptyView(R.layout.layout_no_data)
           rvList.adapter = mAdapter
           mAdapter.setOnItemClickListener { adapter, _, position ->
               (adapter.data[position] as UserMsgBean).let {
                   if (!it.isRead) {
                       // The mark-read request runs alongside the navigation below rather than
                       // before it. The item changes only when a response reaches onNext, so a
                       // failed request leaves it unread.
                       requestMarkRead(it.personalMsgId) { responseInfo ->
                           it.isRead = true
                           adapter.notifyItemChanged(position)
                           unreadCount -= 1
                           updateUnreadBadge(unreadCount) } }
                   when (it.msgType) {
                       MsgType.HTML.value -> ARouter.getInstance().build("/business/msgDetail").withString("MSG_TITLE", it.title)
                               .withString("MSG_DETAIL", it.content).navigation()
                       MsgType.URL.value -> ARouter.getInstance().build("/business/commonWeb").withString("path", it.content)
                               .withString("title", it.title).navigation()
                       MsgType.NATIVE.value -> {
                           // A missing merchant info compares as not equal to true, so no
                           // navigation happens here.
                           if ((MerchantInfoManager.Companion).getInstance().merchantInfo.value?.accountException == true) {
                               ARouter.getInstance().build(it.content).navigation()
                           }
                           if (it.content == "/app/upgrade") {
                               // tripartite status 400 keeps the upgrade page closed
                               if ((MerchantInfoManager.Companion).getInstance().merchantInfo.value?.tripartiteStatus != 400){
                                   ARouter.getInstance().build(it.content).navigation()
                               }
                           }
                       }
                   } } } }

        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            setOnRefreshListener(this@MessageListFragment2)
            setOnLoadMoreListener(this@MessageListFragment2)
        }
        // Starts the first load through onRefresh, which requests page 1 as a pull-to-refresh.
        refreshLayout.autoRefresh()
    }

    fun requestMarkRead(messageId: String,callback: (Any) -> Unit){
      val params = HashMap<String,Any>()
        params["messageType"] = 300
        params["messageId"] = messageId
        // The response arrives on the main thread, which lets the callback touch the adapter and
        // badge directly.
        ApiClient.getService().markMessageRead(RequestBodyFactory.buildRequestBody(params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { markReadDisposables.add(it) }
            .subscribe(CallbackObserver(callback))

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadPage(LoadType.PulltoRefresh)
    }

    override fun refresh() {
        // Does nothing when the fragment has no view yet.
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message_list, container, false)
    }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    override fun onDestroyView() {
        // Disposes of pending mark-read calls so their callbacks never reach a view that has been
        // torn down.
        markReadDisposables.clear()
        super.onDestroyView()
    }

}
