/*
 * Shows the amounts waiting to be settled for each shop and lets the user open a merge popup for
 * one shop's pending orders. On create, loadAccountData fetches the totals, publishes the overall
 * sum to MerchantInfoManager and fills the shop list. Tapping a row's merge button calls
 * loadOrders for that shop, which hands the orders to the popup. When the popup's callback reports
 * true, loadAccountData runs again, so the totals and the list reflect the merge. Text rows from
 * static config loaded through ResourceLoader are added as well.
 */
package com.galbevo.hxmeng.ui.merge

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseActivity
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.util.DisplayUtils
import app.util.ToastUtils
import com.galbevo.commonbusiness.entity.AppSelfDataBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import merchant.MerchantInfoManager
import app.common.ResourceLoader
import app.common.StaticConfig
import app.common.subscribeWithTransform
import app.entry.adapter.ShopMergeAdapter
import app.network.ApiClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.galbevo.hxmeng.R
import com.galbevo.hxmeng.entity.EntryHomeBean
import com.galbevo.hxmeng.entity.EntryOrderBean
import com.galbevo.hxmeng.entity.ShopMergeBean
import app.popup2.MergeOrderPopup
import kotlinx.android.synthetic.main.activity_merge_account.*

@Route(path = "/app/mergeAccount")
class MergeAccountActivity : BaseActivity(), View.OnClickListener {

    // The list adapter for rvAccountList; getShopAdapterInstance returns it.
    private val shopAdapter: ShopMergeAdapter by lazy { ShopMergeAdapter() }
    // The order popup; getOrderPopupInstance returns it and loadOrders fills it.
    private val orderPopup: MergeOrderPopup by lazy { MergeOrderPopup(this) }
    // Holds the orders from the last successful loadOrders response; each success clears and
    // refills it, so orders of a previously opened shop never linger.
    private var orderList = mutableListOf<EntryOrderBean>()

    // Each "|"-separated segment of the config value becomes one text row.
    private fun addTagViews(staticCommonBean: StaticCommonBean?) {
        // A null config or a null resValue skips the loop and adds nothing; a value "a|b" adds two
        // rows, "a" and "b".
        staticCommonBean?.resValue?.split("|")?.forEach {
            // With a null parent the attach flag has no effect, so the row comes back unattached
            // and is added to llAddView explicitly.
            val view = LayoutInflater.from(this).inflate(R.layout.no_padding_tv, null, true)
            view.findViewById<TextView>(R.id.tvTag).text = it
            (findViewById<LinearLayout>(R.id.llAddView)).addView(view)
        }
    }

    private fun loadOrders(shopId: String) {
        val params = HashMap<String, Any>()
        params["shopId"] = shopId
        val config = RequestBodyFactory.buildRequestBody(params)
        ApiClient.getService().getToBeSettleOrder(config).subscribeWithTransform(this, object : BaseObserver<ResponseInfo<EntryHomeBean>>(this) {
            override fun onNext(t: ResponseInfo<EntryHomeBean>) {
                if (t.isSuccessResult()) {
                    orderList.clear()
                    orderList.addAll(t.data.orderList)
                    // The popup gets the shop id and the full response; a callback value of true
                    // reloads the totals and the shop list, while false leaves the screen as it
                    // is.
                    getOrderPopupInstance().setData(shopId, t.data) {
                        if (it) {
                            loadAccountData()
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        })
    }

    private fun loadAccountData() {
        showLoading()
        val config = RequestBodyFactory.buildEmptyRequestBody()
        ApiClient.getService().getToBeSettleAmount(config).subscribeWithTransform(this, object : BaseObserver<ResponseInfo<EntryHomeBean>>(this) {
            override fun onNext(t: ResponseInfo<EntryHomeBean>) {
                // Hidden before the result is checked, so a non-success response also clears the
                // loading indicator.
                hideLoading()
                if (t.isSuccessResult()) {
                    // Publishes the new trade total to shared merchant state so other screens
                    // observing appSelfData pick it up.
                    (MerchantInfoManager.Companion).getInstance().appSelfData.value = AppSelfDataBean(t.data.tradeAmountSum)
                    // setNewData replaces the whole list with the response's shops rather than
                    // appending to it.
                    getShopAdapterInstance().setNewData(t.data.shopVos)
                }
            }
        })
    }

    private fun initView() {
        val h = DisplayUtils.getStatusBarHeight()
        val sbHeight: View = findViewById(R.id.vState)
        val lp = sbHeight.layoutParams
        // The params are changed in place before the first layout pass, so the spacer takes the
        // status bar's height without a setLayoutParams call.
        lp.height = h
        initNavigationBar(true, "合并入账")
        setStatusBarDarkFont(true)
        initRecyclerView()

        val tvAction = findViewById<TextView>(R.id.tvToolbarAction)
        tvAction.visibility = View.VISIBLE
        val drawable = tvAction.resources.getDrawable(R.drawable.merge_order_icon, null)
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // the drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tvAction.setCompoundDrawables(drawable, null, null, null)
        tvAction.text = " 入账记录"
        tvAction.setTextColor(ContextCompat.getColor(this, R.color.colorTitleBlue))
        tvAction.setOnClickListener {
            startActivity(Intent(this, EntryRecordActivity::class.java))
        }

        ResourceLoader.loadResources(object : ResourceLoader.ResourceCallback {
            override fun onLoaded(config: StaticConfig) {
                addTagViews(config.settleEntryDesc)
            }
        })
    }

    private fun initRecyclerView() {
        rvAccountList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvAccountList.adapter = getShopAdapterInstance()
        // Registering the merge button as a child click view is what routes its taps to the
        // listener below.
        getShopAdapterInstance().addChildClickViewIds(R.id.tvMergeEntry)
        getShopAdapterInstance().setOnItemChildClickListener { adapter, view, position ->
            run {
                val data = adapter.data[position] as ShopMergeBean
                when (view.id) {
                    R.id.tvMergeEntry -> {
                        // Only shops with a positive pending amount open the popup; for example, a
                        // tradeAmountSum of 0 shows a toast and sends no request.
                        if (data.tradeAmountSum > 0L) {
                            loadOrders(data.shopId)
                        } else {
                            ToastUtils.showShort("无待结算金额")
                        }
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merge_account)
        initView()
        loadAccountData()
    }

    // The first call creates the adapter through the lazy delegate and later calls return the same
    // instance, so each call in initRecyclerView configures one adapter.
    private fun getShopAdapterInstance(): ShopMergeAdapter {
        return shopAdapter
    }

    private fun getOrderPopupInstance(): MergeOrderPopup {
        return orderPopup
    }
}
