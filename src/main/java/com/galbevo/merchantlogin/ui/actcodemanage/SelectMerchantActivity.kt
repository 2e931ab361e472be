package com.galbevo.merchantlogin.ui.actcodemanage

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import app.common.base.net.BaseObserver
import app.common.base.net.RequestHelp
import app.common.base.ui.BaseActivity
import app.common.base.util.StringUtil
import app.common.business.rx.bindSubscribe
import app.common.merchant.adapter.AgentListAdapter
import app.common.merchant.net.MerchantNetWork

import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.entity.AgentListBean

import h.z.a.b

import kotlinx.android.synthetic.main.merchant_activity_select_merchant.*

class SelectMerchantActivity : BaseActivity() {

    private val adapter: AgentListAdapter by lazy { AgentListAdapter() }
    // Holds the unfiltered agents that the query is applied to.
    private var agentList = mutableListOf<AgentListBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.merchant_activity_select_merchant)
        setStatusBarColor(R.color.common_bg_white, true)
        setTitleBar(true, "请选择服务商")
        initViews()
    }


    /**
     * A numeric query matches the agent id exactly, any other text matches part of the agent name.
     */
    private fun filterAgents(): MutableList<AgentListBean> {
        return if (StringUtil.isNumber(etName.text.toString().trim())) {
            // The numeric id is converted to a string, so the comparison needs the exact digits.
            agentList.filter { it.id.toString() == etName.text.toString().trim() }.toMutableList()
        } else {
            agentList.filter { it.name.contains(etName.text.toString().trim()) }.toMutableList()
        }
    }

    private fun loadAgents() {
        showLoading()
        MerchantNetWork.getMerchantApi().getAgentList(RequestHelp.commonParams()).bindSubscribe(this,object : BaseObserver<ResponseInfo<ArrayList<AgentListBean>>>(this){
            override fun onNext(t: ResponseInfo<ArrayList<AgentListBean>>) {
                if (t.isSuccessResult) {
                    // Adds to the list without clearing it; this is safe only because loading runs
                    // once, from initViews.
                    agentList.addAll(t.data)
                    adapter.R(t.data)
                }
            }
        })
    }

    private fun initViews() {
        // Starts the request before the RecyclerView is configured; the response arrives
        // asynchronously, after setup.
        loadAgents()

        rvMerchantList.layoutManager = LinearLayoutManager(this)
        rvMerchantList.adapter = adapter

        rvMerchantList.addItemDecoration(b.a(this).j(ContextCompat.getColor(this, R.color.common_line))
                .p(resources.getDimension(R.dimen.dp_15).toInt())
                .o())

        rlQuery.setOnClickListener {
            adapter.R(filterAgents())
        }

        adapter.W { adapter, view, position ->
            val bean = this.adapter.s()[position] as AgentListBean
            setResult(Activity.RESULT_OK, Intent().apply {
                // The key and the serialized bean must match what IssueActCodeActivity reads back.
                putExtra("merchantBean", bean)
            })
            finish()
        }

    }
}
