/*
 * Shows a shop's details from a CashiersListBean passed in the intent, on a layout whose avatar
 * row is hidden here. onCreate sets the layout, the status bar spacer and the title, then
 * fillMerchantInfo copies the bean's fields into the text views.
 */
package com.galbevo.hxmeng.ui.my

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.galbevo.auth.entity.CashiersListBean
import com.galbevo.hxmeng.R
import kotlinx.android.synthetic.main.activity_merchant_info.*
import app.injection.base.InjectableActivity
import app.util.DisplayUtils

@Route(path = "/app/merchantInfo")
class MerchantInfoActivity : InjectableActivity() {

    /**
     * 通过 intent 的 "data" 传入的实体
     */
    private var cashiersBean: CashiersListBean? = null

    private fun fillMerchantInfo() {
        // The cast targets a non-null type, so callers must put a CashiersListBean under "data"; a
        // missing extra throws here.
        cashiersBean = intent.getSerializableExtra("data") as CashiersListBean
        // 给界面赋值
        cashiersBean?.let { itBean ->
            tvMccName.text = itBean.mccName
            supportTradeTypes.text = itBean.supportTradeTypes
            // shopName fills both this view and tvMerAccountShopName below.
            tvMerchantName.text = itBean.shopName
            tvName.text = itBean.realName
            tvMerchantId.text = itBean.merId
            tvPhone.text = itBean.phone
            tvBankCardNo.text = itBean.settleCardNo
            tvMerAccountId.text = itBean.shopId ?: ""
            tvMerAccountShopName.text = itBean.shopName ?: ""
            tvMerAccountTendAddress.text = itBean.businessAddress ?: ""
            // Type codes 100, 200 and 300 pick the micro, individual and enterprise merchant
            // labels; any other code leaves the layout's own text in place.
            when (itBean.type) {
                100 -> {
                    tvMerAccountType.text = "小微商户"
                }
                200 -> {
                    tvMerAccountType.text = "个体工商户"
                }
                300 -> {
                    tvMerAccountType.text = "企业商户"
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_info)
        setStatusBarDarkFont(true)
        initNavigationBar(true, "店铺详情")
        // Sizes the spacer view to the status bar height so the content starts below it.
        vState.layoutParams.height = DisplayUtils.getStatusBarHeight()
        // The layout is shared with the merchant-manager profile, whose avatar row calls onClick;
        // a shop's details have no avatar.
        rlSelectAvatar.visibility = android.view.View.GONE
        fillMerchantInfo()
    }
}
