/*
 * Both ways in end in showShops: the "shopId" extra builds a single page at once, otherwise the
 * shop list is fetched first. A reply that is not successful never reaches showShops, so the
 * screen then shows neither pages nor the no-shop notice.
 */
package com.galbevo.hxmeng.ui.realname

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.client.base.adapter.TabPagerAdapter
import app.common.subscribeWithTransform
import app.network.ApiClient
import app.ui.base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.flyco.tablayout.SlidingTabLayout
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.hxmeng.R
import com.galbevo.hxmeng.entity.ShopMergeBean
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import merchant.report.ShopReportFragment

/**
 * 实名认证 (WeChat / Alipay merchant real-name status): one ShopReportFragment page per shop.
 * With the extra "shopId" only that shop is shown; without it the merchant's shops are listed
 * (merchant/shops) and each gets a tab.
 */
@Route(path = "/app/realName")
class RealNameActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_real_name)
        setStatusBar(R.color.white, true)
        initNavigationBar(true, "实名认证")
        val shopId = intent.getStringExtra("shopId")
        if (!shopId.isNullOrEmpty()) {
            // The name is empty here; with one shop the tab strip is hidden, so the empty title is
            // never shown.
            showShops(listOf(ShopMergeBean(shopName = "", shopId = shopId)))
        } else {
            loadShops()
        }
    }

    private fun loadShops() {
        showLoading()
        ApiClient.getService().getShops(RequestBodyFactory.buildEmptyRequestBody())
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<ArrayList<ShopMergeBean>>>(this) {
                override fun onNext(t: ResponseInfo<ArrayList<ShopMergeBean>>) {
                    if (t.isSuccessResult) {
                        // Missing data counts as no shops and shows the no-shop notice.
                        showShops(t.data ?: emptyList())
                    }
                }
            })
    }

    private fun showShops(shops: List<ShopMergeBean>) {
        val tvNoShop = findViewById<TextView>(R.id.tvNoShop)
        val tabs = findViewById<SlidingTabLayout>(R.id.tabRealName)
        val pager = findViewById<ViewPager>(R.id.vpRealName)
        // The pager is left without an adapter; only the notice and the hidden tabs change.
        if (shops.isEmpty()) {
            tvNoShop.visibility = View.VISIBLE
            tabs.visibility = View.GONE
            return
        }
        tvNoShop.visibility = View.GONE
        val fragments = ArrayList<Fragment>()
        shops.forEach { fragments.add(ShopReportFragment.newInstance(it.shopName, it.shopId)) }
        // Titles are built in the same order as the fragments, so tab i names page i.
        val titles = shops.map { it.shopName }.toTypedArray()
        pager.adapter = TabPagerAdapter(supportFragmentManager, fragments, titles)
        // A limit equal to the shop count keeps every page within range of the current one, so no
        // shop page is torn down when switching tabs.
        pager.offscreenPageLimit = shops.size
        // The tab strip is only worth showing when there is more than one shop to choose from.
        if (shops.size > 1) {
            tabs.visibility = View.VISIBLE
            // Called after the adapter is set, since the strip builds its tabs from the pager's
            // adapter.
            tabs.setViewPager(pager)
        } else {
            tabs.visibility = View.GONE
        }
    }
}
