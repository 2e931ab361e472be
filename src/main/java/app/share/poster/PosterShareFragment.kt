/*
 * Shows a paged list of share posters, the first two in a horizontal strip and the rest in a
 * three-column grid, and fades the title bar in as the page scrolls. Pull-to-refresh and load-more
 * both go through loadPosters, which requests a page from the server and hands the result to
 * showPosters to split between the two adapters. The fields pageIndex, totalCount and posters are
 * shared across these calls, and posters mirrors the strip followed by the grid so that item
 * clicks can pass a flat index. onViewCreated registers the listeners before starting the
 * automatic refresh.
 */
package app.share.poster

import android.animation.ArgbEvaluator
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.ui.base.BaseFragment
import app.ui.base.LoadType
import app.util.DisplayUtils
import app.common.ResourceLoader
import app.common.StaticConfig
import app.common.subscribeWithTransform
import app.network.ApiClient
import com.lzy.imagepicker.view.GridSpacingItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import h.n.f.m.fragment.poster.PosterAdapter
import com.galbevo.commonbusiness.entity.PagingBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.hxmeng.R
import com.galbevo.hxmeng.entity.PosterBean
import com.galbevo.hxmeng.ui.main.MainActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.app_fragment_poster_share.*

class PosterShareFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {

    // One-based page number, reset or advanced by loadPosters before each request.
    private var pageIndex = 1
    // The server's total poster count from the last successful response, which onLoadMore compares
    // with the number of items loaded.
    private var totalCount = 0
    // Stays null until the ResourceLoader callback supplies it, and header taps do nothing until
    // then.
    private var shareBean: StaticCommonBean? = null
    // Backs the horizontal strip, which showPosters never fills past two items.
    private val newPosterAdapter by lazy { PosterAdapter(0) }
    private val oldPosterAdapter by lazy { PosterAdapter(1) }
    // Every loaded poster in server order, so the strip position or the grid position plus two
    // indexes into it.
    private val posters = arrayListOf<PosterBean>()

    companion object {
        fun newInstance(): PosterShareFragment {
            val fragment = PosterShareFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.app_fragment_poster_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val statusBarHeight = DisplayUtils.getStatusBarHeight()
        // Sizes the filler view to the status bar so the title bar sits below it.
        vFillView.layoutParams.height = statusBarHeight

        initListeners()
        // The refresh listener is already set by initListeners, so this triggers onRefresh and the
        // first page load.
        refreshLayout.autoRefresh()
        initTitleScroll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadPosters(LoadType.PulltoRefresh)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // For example, with totalCount 25 and 20 items shown another page is requested, and at 25
        // the layout is told there is no more data.
        if (newPosterAdapter.itemCount + oldPosterAdapter.itemCount >= totalCount) {
            refreshLayout.setNoMoreData(true)
            return
        }
        loadPosters(LoadType.LoadMore)
    }

    //根据scrollview移动的距离设置标题
    private fun initTitleScroll() {
        val windowManager: WindowManager = requireActivity().getWindowManager()
        val mDisplayMetrics = DisplayMetrics()
        windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics)
        // The fade distance is a twentieth of this height, for example 100 px on a 2000 px screen.
        val screenHeight = mDisplayMetrics.heightPixels

        val evaluator = ArgbEvaluator()

        //滑动渐变
        scMain.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            if (scrollY < screenHeight / 20) {
                // For example, scrollY 50 over a 100 px threshold gives 0.5, a half-opaque white,
                // and negative overscroll values are clamped to 0.
                var fraction = scrollY / (screenHeight / 20).toFloat()
                if (fraction < 0) {
                    fraction = 0f
                }
                val color = evaluator.evaluate(
                    fraction,
                    Color.parseColor("#00ffffff"), Color.parseColor("#ffffff")
                ) as Int
                // While the bar is still fading it shows no title and the status bar uses light
                // icons, and the host activity must be a MainActivity for the cast to succeed.
                rlTitle.setBackgroundColor(color)
                tvTitle.text = ""
                (requireActivity() as MainActivity).setStatusBarDarkFont(false)
            } else {
                (requireActivity() as MainActivity).setStatusBarDarkFont(true)
                // Past the threshold the bar is solid white, so dark status-bar icons and the
                // title are switched on.
                rlTitle.setBackgroundColor(Color.parseColor("#ffffff"))
                tvTitle.text = "分享海报"
            }
        })
    }

    private fun loadPosters(type: LoadType) {

        val map = hashMapOf<String, Any>()
        when (type) {
            LoadType.PulltoRefresh -> {
                // Refresh restarts at page 1; load more advances the page before the request, and
                // the page is stepped back if the request fails.
                pageIndex = 1
            }
            LoadType.LoadMore -> {
                pageIndex++
            }
            else -> {}
        }
        map["pageIndex"] = pageIndex
        // Page size is fixed at 10 items.
        map["pageSize"] = 10

        ApiClient.getService().getShareResources(RequestBodyFactory.buildRequestBody(map))
                .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<PagingBean<PosterBean>>>() {
                    override fun onNext(t: ResponseInfo<PagingBean<PosterBean>>) {
                        // Called on every response before the success check, with true here and
                        // false in onError.
                        applyRefreshMode(type, true, refreshLayout)
                        if (t.isSuccessResult) {
                            // The total is replaced on each successful page so that later
                            // load-more checks use the newest count.
                            totalCount = t.data.dataTotal
                            val data = t.data.data
                            showPosters(data, type)
                        } else if (type == LoadType.LoadMore) {
                            // A rejected load-more rolls the page back so the next attempt asks
                            // for the same page again.
                            pageIndex--
                        }
                    }

                    override fun onError(e: Throwable) {
                        applyRefreshMode(type, false, refreshLayout)
                        if (type == LoadType.LoadMore) pageIndex--
                        super.onError(e)
                    }
                })
    }


    private fun initListeners() {

        // The share resource shown on the header is filled in whenever this callback runs.
        ResourceLoader.loadResources(object : ResourceLoader.ResourceCallback {
            override fun onLoaded(config: StaticConfig) {
                shareBean = config.actImage
            }
        })

        initRecyclerViews()

        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)

        ivShareHead.setOnClickListener {
            shareBean?.let {
                // Opens the message detail with the share resource's name, value and extendColumn.
                ARouter.getInstance().build("/business/msgDetail")
                        .withString("MSG_TITLE", it.resName)
                        .withString("MSG_DETAIL", it.resValue)
                        .withString("extendColumn", it.extendColumn)
                        .navigation()
            }


        }
    }

    private fun initRecyclerViews() {

        rvNewPoster.run {
            layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
            adapter = newPosterAdapter
            val spaceDecoration = VerticalDividerItemDecoration.Builder(requireActivity()).apply {
                size(this@PosterShareFragment.resources.getDimension(R.dimen.dp_8).toInt())
                color(ContextCompat.getColor(requireActivity(), R.color.appColorWhite))
            }.build()

            addItemDecoration(spaceDecoration)
        }

        // Both click handlers pass the whole posters list along with a flat index into it.
        newPosterAdapter.setOnItemClickListener { _, _, mPosition ->
            ARouter.getInstance().build("/app/sharePoster")
                    .withParcelableArrayList("posterBean", posters)
                    .withInt("mPosition", mPosition).navigation()
        }

        rvOldPoster.run {
            layoutManager = GridLayoutManager(requireActivity(), 3, GridLayoutManager.VERTICAL, false)
            adapter = oldPosterAdapter
            addItemDecoration(GridSpacingItemDecoration(3, requireActivity().resources.getDimension(R.dimen.dp_10).toInt(), false))
        }

        // Grid positions are offset by two because the first two posters sit in the strip, so grid
        // item 0 opens posters[2].
        oldPosterAdapter.setOnItemClickListener { _, _, mPosition ->
            ARouter.getInstance().build("/app/sharePoster")
                    .withParcelableArrayList("posterBean", posters)
                    .withInt("mPosition", mPosition + 2).navigation()
        }
    }


    private fun showPosters(list: MutableList<PosterBean>, type: LoadType) {
        when (type) {
            LoadType.PulltoRefresh -> {
                // With fewer than 3 items everything goes to the horizontal list and the grid is
                // emptied.
                if (list.size < 3) {
                    newPosterAdapter.setList(list)
                    oldPosterAdapter.setList(arrayListOf())
                } else {
                    // For example, ten posters give the strip items 0 and 1 and the grid items 2
                    // to 9.
                    newPosterAdapter.setList(list.subList(0, 2))
                    oldPosterAdapter.setList(list.subList(2, list.size))
                }
                // Refresh replaces the flat list so that it matches the adapters again.
                posters.clear()
                posters.addAll(list)

            }
            LoadType.LoadMore -> {
                // Load-more tops the strip up to two before adding anything to the grid.
                val newCount = newPosterAdapter.itemCount
                if (newCount < 2) {
                    val sumCount = newCount + list.size
                    if (sumCount <= 2) {
                        newPosterAdapter.addData(list)
                    } else {
                        // For example, with one poster in the strip and a page of 10, count is 1,
                        // so the strip takes list[0] and the grid takes list[1] to list[9].
                        val count = 2 - newCount
                        newPosterAdapter.addData(list.subList(0, count))
                        oldPosterAdapter.addData(list.subList(count, list.size))
                    }

                } else {
                    // Once the strip is full, every new poster goes to the grid.
                    oldPosterAdapter.addData(list)
                }
                // Appending in the same order keeps the strip-then-grid indexes in line with
                // posters.
                posters.addAll(list)
            }
            else -> {}
        }
    }
}
