/*
 * Shows a paged list of profit entries for one month and one transaction-type tag, with summary
 * totals above it. onViewCreated builds the tag strip and the list, requests the tags, wires the
 * time picker and starts an automatic refresh, which reaches onRefresh and so makes the first page
 * request. loadPage is the only path that fetches entries: a refresh resets to page 1 and replaces
 * both the list and the totals, while load-more appends. The month comes from the picker callbacks
 * and the tag comes from setTransType, and both are read at request time.
 */
package app.profit.withdraw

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
import app.util.FormatUtils
import app.util.TimePickerDialog
import app.util.DateUtils
import com.galbevo.commonbusiness.entity.PagingBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import state.PayloadHolder
import app.common.subscribeWithTransform
import com.galbevo.hxmeng.R
import app.feedback.photo.ItemSpacingDecoration
import app.feedback.photo.ProfitListAdapter
import app.feedback.photo.ProfitTagAdapter
import com.galbevo.hxmeng.entity.ProfitTagBean
import app.network.ApiClient
import com.galbevo.trade.entity.ProfitListBean
import app.trade.network.TradeNetWork
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.frg_profit_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar
import java.util.Date

/**
 * 收益明细
 */
class ProfitListFragment : BaseFragment(), OnLoadMoreListener, TimePickerDialog.TimePickerListener,
    OnRefreshListener {

    /**
     * 1-based page number sent to the server. It is reset to 1 on refresh and moved forward or
     * back around load-more requests.
     */
    private var pageIndex = 1
    /**
     * Server-reported total number of entries, taken from dataTotal. onLoadMore compares the
     * adapter size against it to decide whether another page exists.
     */
    private var totalCount = 0
    private lateinit var mAdapter: ProfitListAdapter
    /**
     * loadPage reads this lateinit field, but it is only assigned in onDateSelected or
     * onTimeSelect. One of those must run before the first request, or the read throws.
     */
    private lateinit var mSelectTimeParam: String
    private lateinit var tagAdapter : ProfitTagAdapter
    /**
     * Stays empty until a tag is clicked. Both the empty value and the tag id "0" are sent as an
     * empty transType.
     */
    private var transType : String = ""


    companion object {
        fun newInstance(): ProfitListFragment {
            return ProfitListFragment().apply {
                val bundle = Bundle()
                this.arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so events can arrive while the view is
        // gone; the handler then does nothing.
        EventBus.getDefault().register(this)
        arguments?.let { }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frg_profit_list, container, false)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PayloadHolder) {
        if (event.kind == 7 && view != null) {
            refreshLayout.autoRefresh()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTagList()
        mAdapter = ProfitListAdapter()
        rvList.layoutManager = LinearLayoutManager(context)
        rvList.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context).size(
                requireActivity().resources.getDimensionPixelSize(
                    R.dimen.dp_10
                )
            ).color(
                ContextCompat.getColor(requireContext(), R.color.color_f4f4f4)
            ).build()
        )
        rvList.adapter = mAdapter
        setupTimePicker()

        loadTags()
        setupRefresh()

    }

    private fun loadTags(){
        val observable = ApiClient.getService().getBalanceList(
            RequestBodyFactory.buildEmptyRequestBody()
        )
        // The tag list is only filled on a successful response. On failure the strip stays empty
        // and no error is handled here beyond BaseObserver.
        subscribeWithTransform(observable, this, object :
            BaseObserver<ResponseInfo<ArrayList<ProfitTagBean>>>() {
            override fun onNext(t: ResponseInfo<ArrayList<ProfitTagBean>>) {
                if (t.isSuccessResult()){
                    tagAdapter.setNewInstance(t.data)
                }
            }
        })
    }
    private fun loadPage(loadType: LoadType) {
        val paramsMap = hashMapOf<String, Any>()

        when (loadType) {
            LoadType.PulltoRefresh -> {
                pageIndex = 1
            }
            LoadType.LoadMore -> {
                // The page counter advances before the request and is rolled back if the call
                // fails, so the next load-more asks for that page again.
                pageIndex++
            }
            else -> Unit
        }



        paramsMap["pageIndex"] = pageIndex
        paramsMap["pageSize"] = 10
        paramsMap["month"] = mSelectTimeParam
        // A tag with id "0" is sent as "". Any other id, such as "3", is sent unchanged.
        paramsMap["transType"] = if (transType == "0") "" else transType

        val observable = TradeNetWork.getAuthApi()
            .getProfitDetails(RequestBodyFactory.buildRequestBody(paramsMap))

        subscribeWithTransform(observable, this, object :
            BaseObserver<ResponseInfo<PagingBean<ProfitListBean>>>() {
            override fun onNext(t: ResponseInfo<PagingBean<ProfitListBean>>) {
                // Runs before the success check, so the refresh or load-more indicator is settled
                // whether the server accepts the request or rejects it.
                applyRefreshMode(loadType, true, refreshLayout)
                if (t.isSuccessResult()) {
                    totalCount = t.data.dataTotal
                    when (loadType) {
                        LoadType.PulltoRefresh -> {
                            mAdapter.setNewInstance(t.data.data)
                            // The summary amount and count are only updated on a refresh. Appended
                            // pages leave the header as it was.
                            tvProfitAllAmount.text = FormatUtils.formatYuanSymbol(t.data.profitAmount)
                            tvProfitAllNumber.text = "${t.data.profitNo}"
                        }
                        LoadType.LoadMore -> {
                            // The append and loadMoreComplete are posted to the list's queue.
                            // loadMoreComplete follows addData, so the footer is reset only after
                            // the new rows are in the adapter.
                            rvList.post {
                                mAdapter.addData(t.data.data)
                                mAdapter.loadMoreModule.loadMoreComplete()
                            }
                        }
                        else -> Unit

                    }
                } else if (loadType == LoadType.LoadMore) {
                    pageIndex--
                }
            }

            override fun onError(e: Throwable) {
                applyRefreshMode(loadType, true, refreshLayout)
                // Mirrors the rejected-result branch. A failed load-more undoes the earlier
                // increment, and a failed refresh keeps page 1.
                if (loadType == LoadType.LoadMore) pageIndex--
                super.onError(e)
            }
        })
    }

    private fun setupTagList(){
        tagAdapter = ProfitTagAdapter()
        tagRv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        tagRv.adapter = tagAdapter
        val dividerHeight = resources.getDimension(R.dimen.dp_15).toInt()
        tagRv.addItemDecoration(
            ItemSpacingDecoration(dividerHeight, 1)
        )

        //添加item点击事件监听器
        tagAdapter.setOnItemClickListener { _, _, position ->
            //更新选中的选项卡位置
            setTransType(tagAdapter.data[position].id)
            // The new tag is stored before the request so the request carries it. The old selected
            // row is notified before selectedPosition changes, so both the old and the new rows
            // rebind with the correct highlight.
            loadPage(LoadType.PulltoRefresh)
            tagAdapter.notifyItemChanged(tagAdapter.selectedPosition)
            tagAdapter.selectedPosition = position
            tagAdapter.notifyItemChanged(position)
        }
    }


    //刷新回调
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadPage(LoadType.PulltoRefresh)
        // requireParentFragment throws when this fragment has no parent fragment. The summary
        // reload only happens when the parent is a ProfitFragment.
        if (requireParentFragment() is ProfitFragment){
            (requireParentFragment() as ProfitFragment).loadProfitData()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // With pageSize 10 and totalCount 23, sizes 10 and 20 trigger further pages. Once 23 items
        // are loaded, no-more-data is shown instead of a request.
        if (mAdapter.data.size >= totalCount) {
            refreshLayout.setNoMoreData(true)
        } else {
            loadPage(LoadType.LoadMore)
        }
    }

    override fun onDateSelected(selectTime: String) {
        mSelectTimeParam = selectTime
        tvProfitTime.text = DateUtils.formatDate(Calendar.getInstance().time, "yyyy年MM月")
    }

    override fun onConfirm() {
        // autoRefresh drives the refresh listener, so confirming reloads page 1 through onRefresh.
        // It also reloads the parent's summary.
        refreshLayout.autoRefresh()
        profitTimeImg.rotation = 0f
    }

    private fun setupTimePicker() {
        // One picker is built per view and reused on each click. The arrow image turns to 180
        // while the picker is open and back to 0 on confirm or cancel.
        val existingTimePicker = TimePickerDialog(requireContext(), false).apply {
            this.listener = this@ProfitListFragment
            notifySelected()
        }
        tvProfitTime.setOnClickListener {
            existingTimePicker.timePicker.show()
            profitTimeImg.rotation = 180f
        }
    }

    private fun setupRefresh() {
        refreshLayout.setOnLoadMoreListener(this)
        refreshLayout.setOnRefreshListener(this)
        // Both listeners are attached first because autoRefresh triggers onRefresh, which performs
        // the initial load.
        refreshLayout.autoRefresh()
    }

    /**
     * Only stores the id. The caller must call loadPage afterwards for the filter to take effect,
     * as the tag click handler does.
     */
    fun setTransType(transType : String){
        this.transType = transType
    }

    override fun onCancel() {
        profitTimeImg.rotation = 0f
    }
    override fun onTimeSelect(date: Date?, v: View?) {
        // The label uses the "yyyy年MM月" pattern. The request parameter uses "yyyyMM", a four-digit
        // year followed by a two-digit month with no separator.
        tvProfitTime.text = DateUtils.formatDate(date, "yyyy年MM月")
        mSelectTimeParam = DateUtils.formatDate(date, "yyyyMM")
        loadPage(LoadType.PulltoRefresh)
    }
}
