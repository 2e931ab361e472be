/*
 * Requests the cashier QR info with an empty body on creation and renders it in one pass. Each
 * optional part is decided on its own. The validity line is blank when there is no expiry. The
 * prompt shows only when isPrompt is set and the message is non-empty. Each authorisation block is
 * visible only when that channel is unauthorised and an image URL exists. Every branch sets
 * visibility both ways, so the layout's default visibility stops mattering once data arrives.
 */
package com.galbevo.trade.ui.gathering

import android.os.Bundle
import android.view.View

import app.common.subscribeWithTransform
import app.trade.network.TradeNetWork
import app.ui.base.BaseActivity
import app.util.ImageLoader
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory

import com.alibaba.android.arouter.facade.annotation.Route
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R
import com.galbevo.trade.entity.PaymentInfoBean

import kotlinx.android.synthetic.main.trade_activity_payment_code.*

/**
 * "My payment code" (/trade/myPayMentCode): the shop's static collection QR code from
 * cashier/cashierQr, with the cashier name, the code's validity and the server's prompt. While the
 * shop is not yet authorised for WeChat or Alipay, that channel's authorisation code is shown below
 * it for the merchant to scan.
 */
@Route(path = "/trade/myPayMentCode")
class PaymentCodeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_activity_payment_code)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "我的收款码")
        loadPaymentCode()
    }

    private fun loadPaymentCode() {
        showLoading()
        TradeNetWork.getAuthApi().getCashierQr(RequestBodyFactory.buildEmptyRequestBody())
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<PaymentInfoBean>>(this) {
                override fun onNext(t: ResponseInfo<PaymentInfoBean>) {
                    if (t.isSuccessResult && t.data != null) {
                        showPaymentCode(t.data)
                    }
                }
            })
    }

    private fun showPaymentCode(info: PaymentInfoBean) {
        tvCashierName.text = info.cashierName ?: ""
        // A null image URL is passed on as an empty string.
        ImageLoader.loadUrlImage(info.shopPaymentQrImg ?: "", ivShopQr)
        tvExTime.text = if (info.shopPaymentQrExTime.isNullOrEmpty()) "" else "有效期至：${info.shopPaymentQrExTime}"
        if (info.isPrompt && !info.promptMsg.isNullOrEmpty()) {
            tvPromptMsg.text = info.promptMsg
            tvPromptMsg.visibility = View.VISIBLE
        } else {
            tvPromptMsg.visibility = View.GONE
        }
        // Both conditions are needed: an unauthorised channel without an image URL hides the
        // block, because there would be nothing to scan.
        if (!info.isAuthWx && !info.wxAuthImg.isNullOrEmpty()) {
            tvWxAuth.text = "微信未认证，请使用微信扫码完成认证"
            ImageLoader.loadUrlImage(info.wxAuthImg, ivWxAuth)
            llWxAuth.visibility = View.VISIBLE
        } else {
            llWxAuth.visibility = View.GONE
        }
        // The same rule as for WeChat, applied to Alipay.
        if (!info.isAuthZfb && !info.zfbAuthImg.isNullOrEmpty()) {
            tvZfbAuth.text = "支付宝未认证，请使用支付宝扫码完成认证"
            ImageLoader.loadUrlImage(info.zfbAuthImg, ivZfbAuth)
            llZfbAuth.visibility = View.VISIBLE
        } else {
            llZfbAuth.visibility = View.GONE
        }
    }
}
