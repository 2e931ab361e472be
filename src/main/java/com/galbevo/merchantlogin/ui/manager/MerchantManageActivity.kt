/*
 * Shows two tab pages for one agent passed in the merchantBean extra: basic info and a cost page,
 * both built from the agent's id. The flag extra turns on profile mode, which changes the title
 * and the second tab's label. The same flag is passed on to MerchantCostFragment.
 */
package com.galbevo.merchantlogin.ui.manager

import android.os.Bundle

import androidx.fragment.app.Fragment

import app.client.base.adapter.TabPagerAdapter
import app.ui.base.BaseActivity

import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.entity.AgentListBean

import kotlinx.android.synthetic.main.merchant_activity_merchant_manage.*

class MerchantManageActivity : BaseActivity() {
    private lateinit var merchantBean: AgentListBean
    private var isProfileMode: Boolean = false
    private lateinit var mAdapter: TabPagerAdapter
    private var tabTitles: Array<String> = emptyArray()
    private val fragments: ArrayList<Fragment> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.merchant_activity_merchant_manage)
        setStatusBar(R.color.common_bg_white, true)
        initView()
    }

    fun initView() {
        // The cast throws if the extra is missing or of another type. MerchantListActivity
        // supplies it together with flag false.
        merchantBean = intent.getSerializableExtra("merchantBean") as AgentListBean
        isProfileMode = intent.getBooleanExtra("flag", false)
        if (isProfileMode) {
            initNavigationBar(true, "我的资料")
            tvMerchantHeadName.text = merchantBean.name.toString()
            tabTitles = arrayOf("基本信息", "本级成本")
        } else {
            tvMerchantHeadName.text = merchantBean.name
            initNavigationBar(true, "服务商管理")
            tabTitles = arrayOf("基本信息", "结算成本")
        }
        // The fragment order must match tabTitles: info first, cost second.
        fragments.addAll(
            arrayListOf(
                MerchantInfoFragment.newInstance(merchantBean.id),
                MerchantCostFragment.newInstance(merchantBean.id, isProfileMode)
            )
        )

        mAdapter = TabPagerAdapter(supportFragmentManager, fragments, tabTitles)
        vpMerchant.adapter = mAdapter
        tabMerchant.setViewPager(vpMerchant)
        // A limit of 2 keeps both pages alive, so neither fragment is rebuilt when switching
        // between them.
        vpMerchant.offscreenPageLimit = 2
        tabMerchant.currentTab = 1
        tabMerchant.currentTab = 0
    }
}
