/*
 * Shows a paged list of withdrawal records inside a pull-to-refresh layout and fetches pages of 10
 * from the trade API. A pull-to-refresh resets to page 1 and replaces the list, while load-more
 * advances the page counter and appends rows. A failed or unsuccessful load-more rolls the counter
 * back. initView must run before any load, because it creates the lateinit adapter. Its closing
 * autoRefresh call starts the first request, and an EventBus event of kind 6 triggers the same
 * refresh.
 */
package app.profit.withdraw

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseFragment
import app.ui.base.LoadType
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import com.galbevo.commonbusiness.entity.PagingBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import state.PayloadHolder
import app.common.subscribeWithTransform
import com.galbevo.hxmeng.R
import app.feedback.photo.WithdrawRecordAdapter
import com.galbevo.trade.entity.WithdrawRecordBean
import app.trade.network.TradeNetWork
import com.galbevo.trade.ui.reward.WithdrawDetailActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fragment_withdraw_record.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WithdrawRecordFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {
    /**
     * The 1-based page of the latest request; a refresh sets it back to 1.
     */
    private var pageIndex = 1
    /**
     * The total record count from the last successful reply, used by onLoadMore to decide whether
     * more pages exist; it stays 0 until the first success.
     */
    private var dataTotal = 0
    private lateinit var adapter: WithdrawRecordAdapter

    companion object {
        fun newInstance() = WithdrawRecordFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, which outlives the view, so events may
        // arrive while the layout is gone.
        EventBus.getDefault().register(this)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_withdraw_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * 查询提现记录
     */
    fun loadData(loadType: LoadType) {
        var map = HashMap<String, Any>()
        when (loadType) {
            LoadType.PulltoRefresh -> {//刷新
                pageIndex = 1
            }
            LoadType.LoadMore -> {//加载
                // The page number is advanced before the request and is rolled back when the
                // request fails or the reply is not a success, so the page is requested again.
                pageIndex++
            }
            else -> {
            }
        }
        // Example: a refresh sends page 1, two load-mores send pages 2 and 3, and a failed third
        // load-more moves the counter back to 2.
        map["pageIndex"] = pageIndex
        map["pageSize"] = 10
        var body = RequestBodyFactory.buildRequestBody(map)

        val observable = TradeNetWork.getAuthApi().getCashRecord(body)
        observable.subscribeWithTransform(
            this,
            object : BaseObserver<ResponseInfo<PagingBean<WithdrawRecordBean>>>() {
                override fun onNext(responseInfo: ResponseInfo<PagingBean<WithdrawRecordBean>>) {
                    // The layout is told the call finished before the result is checked, so the
                    // indicator also stops on a non-success reply; onError passes false instead.
                    applyRefreshMode(loadType, true, refreshLayout)
                    if (!responseInfo.isSuccessResult() && loadType == LoadType.LoadMore) {
                        pageIndex--
                    }
                    if (responseInfo.isSuccessResult()) {
                        // Both load types update the total, so a refresh also corrects it if the
                        // server count changed.
                        dataTotal = responseInfo.data.dataTotal
                        when (loadType) {
                            LoadType.LoadMore -> {
                                // The append and loadMoreComplete run in a post onto the list's
                                // queue rather than immediately.
                                withdrawList.post {
                                    adapter.addData(responseInfo.data.data)
                                    adapter.loadMoreModule.loadMoreComplete()
                                }
                            }
                            LoadType.PulltoRefresh -> {
                                // Replacing the whole list drops rows from earlier pages after a
                                // refresh.
                                adapter.setList(responseInfo.data.data)
                            }
                            else -> {
                            }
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

    fun initView() {
        withdrawList.layoutManager = LinearLayoutManager(context);
        adapter = WithdrawRecordAdapter()
        withdrawList.adapter = adapter
        withdrawList.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .size(requireActivity().resources.getDimensionPixelSize(R.dimen.dp_2))
                .color(ContextCompat.getColor(requireContext(), R.color.color_EDEDED))
                .build()
        )
        // The adapter shows this view whenever its data is empty.
        var emptyView = View.inflate(context, R.layout.order_empty_layout, null)
        adapter.setEmptyView(emptyView)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        // The listeners are set first because autoRefresh calls onRefresh, which makes the first
        // request.
        refreshLayout.autoRefresh()

        adapter.setOnItemClickListener { adapter, view, position ->
            val data = this@WithdrawRecordFragment.adapter.data
            data[position].let {
                val mInent = Intent(requireActivity(), WithdrawDetailActivity::class.java)
                mInent.putExtra("cashOrderNo", it.cashOrderNo)
                startActivity(mInent)
            }
        }
    }

    /**
     * 刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData(LoadType.PulltoRefresh)
        // requireParentFragment throws an IllegalStateException if this fragment is not hosted
        // inside another fragment.
        val parentFragment = requireParentFragment()
        if (parentFragment is ProfitFragment) {
            parentFragment.loadProfitData()
        }
    }

    /**
     * 加载更多
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Example: with a dataTotal of 25 and 20 rows loaded, page 3 is requested, while 25 rows
        // end paging. Before any successful reply the total is 0, so load-more only marks that
        // there is no more data.
        if (adapter.data.size >= dataTotal) {
            refreshLayout.setNoMoreData(true)
        } else {
            loadData(LoadType.LoadMore)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(msgFlag: PayloadHolder) {
        when (msgFlag.kind) {
            6 -> {
                // The ?. access skips the refresh when the event arrives without a live view.
                refreshLayout?.autoRefresh()
            }
            else -> {

            }
        }
    }

}
