/*
 * Lists agents fetched from the server so the user can pick one for code issuing. The list can be
 * filtered locally by exact id or by part of the name. Tapping a row returns that bean under
 * "merchantBean" with RESULT_OK and finishes, which is how IssueActCodeActivity receives its
 * selectedAgent.
 */
package com.galbevo.merchantlogin.ui.actcodemanage

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import app.common.subscribeWithTransform
import app.ui.base.BaseActivity
import com.galbevo.merchantlogin.util.StringUtil
import com.galbevo.merchantlogin.adapter.AgentListAdapter
import com.galbevo.merchantlogin.net.MerchantNetWork
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory

import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.entity.AgentListBean

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import kotlinx.android.synthetic.main.merchant_activity_select_merchant.*

class SelectMerchantActivity : BaseActivity() {

    // Created lazily on first use. It holds either the full list or a filtered copy.
    private val adapter: AgentListAdapter by lazy { AgentListAdapter() }
    // Full fetched list that every filter starts from.
    private var agentList = mutableListOf<AgentListBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.merchant_activity_select_merchant)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "请选择服务商")
        initViews()
    }


    /**
     * A numeric query matches the agent id exactly, any other text matches part of the agent name.
     */
    private fun filterAgents(): MutableList<AgentListBean> {
        return if (StringUtil.isNumber(etName.text.toString().trim())) {
            // Numeric text is compared to id as text. For example, "42" matches id 42 but not 420.
            // Other text keeps names containing it, matched case-sensitively.
            agentList.filter { it.id.toString() == etName.text.toString().trim() }.toMutableList()
        } else {
            agentList.filter { it.name.contains(etName.text.toString().trim()) }.toMutableList()
        }
    }

    private fun loadAgents() {
        showLoading()
        // Appends to agentList. This is called once from initViews, so the list holds a single
        // fetch.
        MerchantNetWork.getMerchantApi().getAgentList(RequestBodyFactory.buildEmptyRequestBody()).subscribeWithTransform(this,object : BaseObserver<ResponseInfo<ArrayList<AgentListBean>>>(this){
            override fun onNext(t: ResponseInfo<ArrayList<AgentListBean>>) {
                if (t.isSuccessResult) {
                    agentList.addAll(t.data)
                    adapter.setList(t.data)
                }
            }
        })
    }

    private fun initViews() {
        // Asynchronous, so the recycler below is set up before any rows arrive.
        loadAgents()

        rvMerchantList.layoutManager = LinearLayoutManager(this)
        rvMerchantList.adapter = adapter

        // A divider in the common_line colour with a 15dp margin.
        rvMerchantList.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).color(ContextCompat.getColor(this, R.color.common_line))
                .margin(resources.getDimension(R.dimen.dp_15).toInt())
                .build())

        rlQuery.setOnClickListener {
            // Local filtering only, with no new request.
            adapter.setList(filterAgents())
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = this.adapter.data[position] as AgentListBean
            setResult(Activity.RESULT_OK, Intent().apply {
                // IssueActCodeActivity reads this back with getSerializableExtra under the same
                // key.
                putExtra("merchantBean", bean)
            })
            finish()
        }

    }
}
