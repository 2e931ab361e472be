/*
 * Lists all agents fetched from the merchant API and filters them locally by the text in etName. A
 * numeric query matches the id exactly, and any other query matches names that contain it. The
 * full result set stays in allMerchants, while the adapter shows either the full set or a filtered
 * view. Tapping a row opens MerchantManageActivity for that agent with flag false.
 */
package com.galbevo.merchantlogin.ui.manager

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.common.RequestExtKt
import app.ui.base.BaseActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.adapter.AgentListAdapter
import com.galbevo.merchantlogin.entity.AgentListBean
import com.galbevo.merchantlogin.net.MerchantNetWork
import com.galbevo.merchantlogin.util.StringUtil
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory

import kotlinx.android.synthetic.main.merchant_activity_merchant_list.*

class MerchantListActivity : BaseActivity() {

    // The adapter is created on first access through merchantAdapter.
    private val adapter: Lazy<AgentListAdapter> = lazy { AgentListAdapter() }
    // Unfiltered loaded list. filteredMerchants always filters from here, so repeated queries do
    // not narrow each other.
    private var allMerchants: MutableList<AgentListBean> = ArrayList()
    val filteredMerchants: List<AgentListBean>
        get() {
            // Recomputed on every read from the current etName text. Example: the query "12" keeps
            // only the agent whose id prints as 12, and "Li" keeps names containing "Li", matching
            // case exactly.
            return if (StringUtil.isNumber(
                    etName.text.toString().trim().toString()
                )
            )
                allMerchants.filter { it.id.toString() == etName.text.toString().trim().toString() }
                    .toList() else
                allMerchants.filter { it.name.contains(etName.text.toString().trim().toString()) }.toList()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.merchant_activity_merchant_list)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "服务商管理")
        initViews()
    }

    /**
     *  方法使用说明：加载商户列表
     */
    fun loadMerchants() {
        showLoading()
        RequestExtKt.subscribeWithTransform(MerchantNetWork.getMerchantApi().getAgentList(RequestBodyFactory.buildEmptyRequestBody()),
            this, object : BaseObserver<ResponseInfo<ArrayList<AgentListBean>>>(this) {
                override fun onNext(t: ResponseInfo<ArrayList<AgentListBean>>) {
                    // A failed response leaves the list, the adapter and the count unchanged.
                    if (t.isSuccessResult()) {
                        allMerchants.addAll(t.data)
                        merchantAdapter.setList(t.data)
                        // The count shows the size of the full loaded list, not of later filtered
                        // views.
                        tvMerchantNum.text = "${t.data.size}个"
                    }
                }
            })
    }

    fun initViews() {
        // The request starts before the adapter is attached. Its results still reach the list
        // because merchantAdapter is the same lazy instance attached below.
        loadMerchants()
        rvMerchantList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvMerchantList.adapter = merchantAdapter
        val builder = HorizontalDividerItemDecoration.Builder(this)
        builder.color(ContextCompat.getColor(this, R.color.common_line))
        builder.margin(resources.getDimension(R.dimen.dp_15).toInt())
        rvMerchantList.addItemDecoration(builder.build())
        // Filtering runs only when rlQuery is tapped, not while typing.
        rlQuery.setOnClickListener {
            merchantAdapter.setList(filteredMerchants)
        }

        merchantAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // position indexes the adapter's current list, which may be filtered, so the bean
                // is read from the adapter and not from allMerchants.
                val bean = merchantAdapter.data[position] as AgentListBean
                startActivity(Intent(this@MerchantListActivity, MerchantManageActivity::class.java).apply {
                    putExtra("merchantBean", bean)
                    putExtra("flag", false)
                })
            }

        })
    }

    val merchantAdapter: AgentListAdapter
        get() = adapter.value
}
