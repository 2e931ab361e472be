/*
 * Shows the details of one trade. onCreate sets up the layout and title bar, then reads the order
 * number and time from the intent and requests the detail from the transaction service straight
 * away. A successful response is passed to showTradeDetail. It fills the text views with formatted
 * amounts, ids and the pay time, and chooses the status text, device label and payment-mode icon
 * by numeric ids. The two fields carry the intent extras from loadIntentArgs into the request
 * body.
 */
package com.galbevo.fastpay.ui.traderesult

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.ui.base.BaseActivity
import app.util.DateUtils
import app.util.FormatUtils
import app.common.subscribeWithTransform
import trans.provider.TransApiProvider
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.fastpay.R
import com.galbevo.fastpay.entity.TradeDetailBean

/**
 * 账单详情
 */
class TradeDetailActivity : BaseActivity() {

    private var orderNo = ""
    private var tradeTime = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fastpay_activity_trade_detail)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "账单详情")
        loadIntentArgs()
    }

    private fun loadIntentArgs() {
        // A missing extra becomes an empty string, not null, so later string calls do not see
        // null.
        orderNo = intent.getStringExtra("orderNo") ?: ""
        tradeTime = intent.getStringExtra("time") ?: ""
        requestTradeDetail()
    }

    private fun requestTradeDetail() {
        val body = HashMap<String, Any>().apply {
            put("orderNo", orderNo)
            // Keeps the first six characters of the time, the year and month, as the yyyyMM key. A
            // time shorter than six characters, including the empty default, makes substring throw
            // here.
            put("yyyyMM", tradeTime.substring(0, 6))
        }
        showLoading()

        TransApiProvider.getService().postTransDetail(RequestBodyFactory.buildRequestBody(body))
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<TradeDetailBean>>(this) {
                override fun onNext(t: ResponseInfo<TradeDetailBean>) {
                    // Responses that are not successful change no views in this method.
                    if (t.isSuccessResult()) {
                        // A successful response with null data throws here.
                        showTradeDetail(t.data!!)
                    }
                }
            })
    }

    private fun showTradeDetail(bean: TradeDetailBean) {
        findViewById<TextView>(R.id.tvTradeAmt).text = FormatUtils.formatAmount(bean.amount)
        findViewById<TextView>(R.id.tvTrade1).text = "${FormatUtils.formatAmount(bean.settleAmount)}元"
        findViewById<TextView>(R.id.tvTrade2).text = "${FormatUtils.formatAmount(bean.fee)}元"
        // A null field is shown as the literal text "null", because toString is called on a
        // nullable value.
        findViewById<TextView>(R.id.tvTrade3).text = bean.remark.toString()
        findViewById<TextView>(R.id.tvTrade4).text = bean.orderNo.toString()
        findViewById<TextView>(R.id.tvTrade5).text = DateUtils.reformatDate(bean.payOrderTime.toString(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss")
        findViewById<TextView>(R.id.tvTrade6).text = bean.sn.toString()
        // Shows the mode name by default. Mode id 100 replaces it further down.
        findViewById<TextView>(R.id.tvTradeResult).text = bean.transMode?.name.toString()

        // Settlement status is shown only when the trade status id is 300 and the settlement name
        // is not empty. Otherwise the trade status name is shown.
        if (bean.transStatus?.id == 300 && bean.settleStatus?.name?.isNotEmpty() == true) {
            findViewById<TextView>(R.id.tvFailDesc).text = bean.settleStatus?.name.toString()
        } else {
            findViewById<TextView>(R.id.tvFailDesc).text = bean.transStatus?.name.toString()
        }
        // Device type id 100 gets the electronic label. Any other id, or null, gets the physical
        // label.
        if (bean.deviceType?.id == 100) {
            findViewById<TextView>(R.id.tvDeviceTitle).text = "电子设备编号"
        } else {
            findViewById<TextView>(R.id.tvDeviceTitle).text = "实体设备编号"
        }
        if (bean.transMode != null) {
            // An id outside 100–500 sets no icon and keeps the mode name set above.
            when (bean.transMode?.id!!) {
                100 -> {
                    findViewById<TextView>(R.id.tvTradeResult).text = "条码支付"
                    findViewById<ImageView>(R.id.ivTradeResult).setImageResource(R.drawable.common_account_tm)
                }
                200, 500 -> {
                    findViewById<ImageView>(R.id.ivTradeResult).setImageResource(R.drawable.common_ic_shan)
                }
                300 -> {
                    findViewById<ImageView>(R.id.ivTradeResult).setImageResource(R.drawable.common_ic_wx)
                }
                400 -> {
                    findViewById<ImageView>(R.id.ivTradeResult).setImageResource(R.drawable.common_ic_zfb)
                }
            }
        }
    }
}
