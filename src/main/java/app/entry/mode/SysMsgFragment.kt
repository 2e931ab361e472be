package app.entry.mode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.hxmeng.R
import com.galbevo.hxmeng.entity.MsgPageBean
import com.galbevo.hxmeng.entity.MsgType
import com.galbevo.hxmeng.entity.SysMsgBean
import com.galbevo.hxmeng.ui.message.MessageActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import app.ui.base.BaseFragment
import app.ui.base.LoadType
import app.common.subscribeWithTransform
import app.feedback.photo.SysMsgMultiAdapter
import app.network.ApiClient
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_sys_msg.*

class SysMsgFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener, Refreshable {

    private lateinit var mAdapter: SysMsgMultiAdapter

    private var pageIndex = 1

    private var totalCount = 0
    private var unreadCount = 0

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (mAdapter.data.size >= totalCount) {
            // every page is already loaded
            refreshLayout.setNoMoreData(true)
        } else
            loadMessages(LoadType.LoadMore)
    }

    private fun loadMessages(loadType: LoadType) {
        val request = hashMapOf<String, Any>()
        when (loadType) {
            LoadType.PulltoRefresh -> {
                pageIndex = 1
            }
            LoadType.LoadMore -> {
                pageIndex++
            }
            else -> {}
        }
        request["pageIndex"] = pageIndex
        request["pageSize"] = 10
        request["showType"] = 100
        val disposable = ApiClient.getService().getPlacardActivities(RequestBodyFactory.buildRequestBody(request))
        disposable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<MsgPageBean<SysMsgBean>>>() {
            override fun onNext(t: ResponseInfo<MsgPageBean<SysMsgBean>>) {
                applyRefreshMode(loadType, true, refreshLayout)
                if (!t.isSuccessResult() && loadType == LoadType.LoadMore) {
                    pageIndex--
                }
                if (t.isSuccessResult()) {
                    val msgPageBean = t.data.pageData
                    totalCount = msgPageBean.dataTotal
                    unreadCount = t.data.unreadNo
                    updateUnreadBadge(t.data.unreadNo)
                    when (loadType) {
                        LoadType.PulltoRefresh -> {
                            // replaces the adapter's list with the first page
                            mAdapter.setNewInstance(msgPageBean.data)
                        }
                        LoadType.LoadMore -> {
                            // appends the next page to the adapter's list
                            mAdapter.addData(msgPageBean.data)
                        }
                        else -> {}
                    }
                }
            }

            override fun onError(e: Throwable) {
                applyRefreshMode(loadType, false, refreshLayout)
                if (loadType == LoadType.LoadMore) {
                    pageIndex--
                }
                super.onError(e)
            }
        })
    }

    private fun initView() {
        rvList.layoutManager = LinearLayoutManager(context)
        mAdapter = SysMsgMultiAdapter(arrayListOf())
        mAdapter.setEmptyView(R.layout.layout_empty)
        rvList.adapter = mAdapter
        // item click listener
        mAdapter.setOnItemClickListener { adapter, view, i ->
            val msgBean = adapter.data[i] as SysMsgBean
            if (!msgBean.isRead) {
                postMarkRead(msgBean.id) {
                    if (!isAdded) return@postMarkRead
                    msgBean.isRead = true
                    adapter.notifyItemChanged(i)
                    unreadCount--
                    updateUnreadBadge(unreadCount)
                }
            }
            when (msgBean.msgType) {
                MsgType.HTML.value -> {
                    val postcard = ARouter.getInstance().build("/business/msgDetail")
                    postcard.run {
                        withString("MSG_TITLE", msgBean.title)
                        withString("MSG_DETAIL", msgBean.content)
                        navigation()
                    }
                }
                MsgType.URL.value -> {
                    val postcard = ARouter.getInstance().build("/business/commonWeb")
                    postcard.run {
                        withString("path", msgBean.content)
                        withString("title", msgBean.title)
                        navigation()
                    }
                }
                else -> {}
            }
        }
        refreshLayout.run {
            // registers this fragment as refresh and load-more listener, then starts a refresh
            setOnRefreshListener(this@SysMsgFragment)
            setOnLoadMoreListener(this@SysMsgFragment)
            autoRefresh()
        }
    }

    private fun postMarkRead(messageId: String,
                             callback: (t: Any) -> Unit) {
        val request = hashMapOf<String, Any>()
        request["messageType"] = 100
        request["messageId"] = messageId
        val disposable = ApiClient.getService().markMessageRead(RequestBodyFactory.buildRequestBody(request))
        disposable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseCallback(callback))
    }

    fun updateUnreadBadge(count: Int) {
        if (requireActivity() is MessageActivity) {
            (requireActivity() as MessageActivity).setUnreadBadge(1, count)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sys_msg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadMessages(LoadType.PulltoRefresh)
    }

    override fun refresh() {
        refreshLayout?.autoRefresh()
    }

    companion object {
        fun newInstance(): SysMsgFragment =
                SysMsgFragment().apply {
                    arguments = Bundle().apply {
                    }
                }
    }
}
