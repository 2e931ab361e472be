/*
 * Shows the agent's activation codes with totals, filters them locally and opens the issue screen.
 * loadActCodes fetches the list: showStatistics fills the counters and stores remainNum, the
 * adapter shows the rows and actCodeList keeps a full copy. The query button filters that copy
 * without a new request. The issue button sends remainNum to IssueActCodeActivity as "actNum" and
 * reloads everything when that screen returns RESULT_OK.
 */
package com.galbevo.merchantlogin.ui.actcodemanage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import app.common.subscribeWithTransform
import app.ui.base.ActivityResultCallback
import app.ui.base.BaseActivity
import com.galbevo.merchantlogin.adapter.MerchantActCodeAdapter
import com.galbevo.merchantlogin.net.MerchantNetWork
import com.galbevo.merchantlogin.util.StringUtil
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import merchant.MerchantInfoManager

import com.galbevo.commonbusiness.entity.AgentDetailBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.entity.MerchantActCodeBean
import com.galbevo.merchantlogin.entity.NetMerchantActCodeBean

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import kotlinx.android.synthetic.main.merchant_activity_act_code_manage.*

/**
 * Describe : 激活码管理
 *
 */
class ActCodeManageActivity : BaseActivity(), View.OnClickListener {


    // Created lazily on first use. setList replaces its rows with either the full server list or a
    // filtered copy.
    private val adapter: MerchantActCodeAdapter by lazy { MerchantActCodeAdapter() }
    // Full list from the last successful fetch. Every filter starts from this copy, so a new query
    // is never narrowed by the previous one.
    private var actCodeList = mutableListOf<MerchantActCodeBean>()
    // Codes the agent can still issue, set by showStatistics. It stays 0 until the first
    // successful load and becomes the input cap on the issue screen.
    private var remainNum = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.merchant_activity_act_code_manage)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "激活码管理")
        initViews()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rlQuery -> {
                hideKeyboard(this)
                // Filtering is purely local and sends no network request.
                adapter.setList(filterActCodes())
            }
            R.id.tvIssueActCode -> {
                startActivityForResultWithListener(Intent(this, IssueActCodeActivity::class.java).apply {
                    putExtra("actNum", remainNum)
                }, ISSUE_ACT_CODE_REQUEST_CODE, object : ActivityResultCallback {
                    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                        // IssueActCodeActivity sets RESULT_OK only after a successful issue, so
                        // the reload refreshes the counters, remainNum and the list.
                        if (requestCode == ISSUE_ACT_CODE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                            loadActCodes()
                        }
                    }
                })
            }
        }
    }


    /**
     * A numeric query matches the code id exactly, any other text matches part of the agent name.
     */
    private fun filterActCodes(): MutableList<MerchantActCodeBean> {
        // The query is read and trimmed again for each element. For example, "1024" must equal an
        // id exactly, while "Li" keeps any agentName containing "Li" (a case-sensitive match).
        return if (StringUtil.isNumber(etName.text.toString().trim())) {
            actCodeList.filter { it.id == etName.text.toString().trim() }.toMutableList()
        } else {
            actCodeList.filter { it.agentName.contains(etName.text.toString().trim()) }.toMutableList()
        }
    }

    private fun loadActCodes() {
        showLoading()
        // Sends an empty request body. If the response is not a success, the list, the counters
        // and remainNum all keep their old values.
        MerchantNetWork.getMerchantApi().getMerchantActCode(RequestBodyFactory.buildEmptyRequestBody()).subscribeWithTransform(this, object : BaseObserver<ResponseInfo<NetMerchantActCodeBean>>(this) {
            override fun onNext(t: ResponseInfo<NetMerchantActCodeBean>) {
                if (t.isSuccessResult) {
                    showStatistics(t.data)
                    // The adapter is given the server list and the cached copy is replaced, so
                    // later filters see fresh data.
                    adapter.setList(t.data.agentActCodeVo)
                    actCodeList.clear()
                    actCodeList.addAll(t.data.agentActCodeVo)
                }
            }
        })
    }

    private fun initViews() {
        rvMerchantActList.layoutManager = LinearLayoutManager(this)
        rvMerchantActList.adapter = adapter

        // A transparent 10dp divider acts only as spacing between rows.
        rvMerchantActList.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).size(resources.getDimension(R.dimen.dp_10).toInt()).color(ContextCompat.getColor(this, R.color.transparent)).build())

        // The request is asynchronous, so the name below is usually shown before the list arrives.
        loadActCodes()

        // Reads the current agent detail value synchronously. If it or its stepOne is null, the
        // header shows an empty name.
        val agentBean = (MerchantInfoManager.Companion).getInstance().getAgentDetail(false).value as AgentDetailBean?
        val name = agentBean?.stepOne?.agentName ?: ""
        tvMerchantName.text = name

    }

    private fun showStatistics(data: NetMerchantActCodeBean) {
        tvTotalCodeNum.text = data.totalActCode.toString()
        tvActNum.text = data.totalActNum.toString()
        tvUnActNum.text = data.totalNotActNum.toString()
        // agentLaveNum is stored, not displayed. It caps how many codes the issue screen accepts.
        remainNum = data.agentLaveNum
    }

    // Lets the result callback recognise results coming from the issue screen.
    private val ISSUE_ACT_CODE_REQUEST_CODE = 2000
}
