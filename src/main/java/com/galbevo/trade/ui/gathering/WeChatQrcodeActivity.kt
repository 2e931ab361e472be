/*
 * Draws the pay link as a QR code and then polls the order on the main thread until it leaves the
 * processing state. The first query is scheduled 3 s after onCreate. Each reply or error schedules
 * the next query, so polls do not overlap. latestTrade holds the newest successful reply and backs
 * the finish button. openTradeResult and onDestroy both remove any pending poll.
 */
package com.galbevo.trade.ui.gathering

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.Observer

import app.common.subscribeWithTransform
import app.trade.inject.gathering.WeChatQrcodeActivityBase
import app.util.FormatUtils
import app.util.QrCodeUtil
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import merchant.MerchantInfoManager
import trans.provider.TransApiProvider

import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.fastpay.entity.TradeDetailBean
import com.galbevo.fastpay.ui.traderesult.TradeResultActivity
import com.galbevo.trade.R
import com.galbevo.trade.entity.CtoBOrderDetail

import kotlinx.android.synthetic.main.trade_activity_wechat_qrcode.*

/**
 * Shows the WeChat pay QR code of an order created on QrcodeGatheringActivity (extras: amount in
 * fen, untilPayUrl = the decrypted pay link, dataBean = the CtoBOrderDetail) for the payer to scan,
 * and polls the order (mer/amount/trans_detail) every 3 s. Once the order leaves status 200
 * (processing) the result screen opens; "完成" stops waiting and opens it with the latest state.
 */
class WeChatQrcodeActivity : WeChatQrcodeActivityBase() {

    /** Set by WeChatQrcodeActivityUtil before onCreate. */
    lateinit var appCache: MerchantInfoManager

    // Null when the extra is missing. queryTradeStatus then returns without querying and without
    // rescheduling, so polling stops after the first tick.
    private var orderDetail: CtoBOrderDetail? = null
    // Null until the first successful reply; until then, the finish button just closes the screen.
    private var latestTrade: TradeDetailBean? = null
    private val pollHandler = Handler(Looper.getMainLooper())
    // A single instance is kept so that removeCallbacks finds every posting of it.
    private val pollTask = Runnable { queryTradeStatus() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_activity_wechat_qrcode)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "微信收款")
        orderDetail = intent.getSerializableExtra("dataBean") as CtoBOrderDetail?
        tvAmount.text = FormatUtils.formatAmount(intent.getLongExtra("amount", orderDetail?.amount ?: 0L))
        val payUrl = intent.getStringExtra("untilPayUrl")
        if (!payUrl.isNullOrEmpty()) {
            ivQrcode.setImageBitmap(QrCodeUtil.createQrCode(payUrl))
        }
        appCache.merchantInfo.observe(this, Observer<MerchantInfo> { info ->
            if (info != null) {
                // Only the part of the card number after its last '*' is shown; a number without
                // '*' adds nothing. Example: "6222****1234" shows 1234 after the bank name.
                tvSettleBankInfo.text = "结算卡：${info.settleBankName}${info.settleCardNo.substringAfterLast("*", "")}"
            }
        })
        tvFinish.setOnClickListener {
            val trade = latestTrade
            if (trade != null) openTradeResult(trade) else finish()
        }
        pollHandler.postDelayed(pollTask, 3000L)
    }

    private fun queryTradeStatus() {
        val order = orderDetail ?: return
        val map = HashMap<String, Any>()
        map["orderNo"] = order.orderNo
        // The month key is the first six characters of payOrderTime; shorter values are sent
        // whole.
        map["yyyyMM"] = if (order.payOrderTime.length >= 6) order.payOrderTime.substring(0, 6) else order.payOrderTime
        TransApiProvider.getService().postTransDetail(RequestBodyFactory.buildRequestBody(map))
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<TradeDetailBean>>() {
                override fun onNext(response: ResponseInfo<TradeDetailBean>) {
                    if (response.isSuccessResult && response.data != null) {
                        latestTrade = response.data
                        // A status id other than 200 ends polling, and so does a null transStatus,
                        // because null != 200.
                        if (response.data.transStatus?.id != 200) {
                            openTradeResult(response.data)
                            return
                        }
                    }
                    // Unsuccessful replies and still-processing orders both reach this line and
                    // keep polling.
                    pollHandler.postDelayed(pollTask, 3000L)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Errors also keep polling, after super.onError has handled them.
                    pollHandler.postDelayed(pollTask, 3000L)
                }
            })
    }

    private fun openTradeResult(trade: TradeDetailBean) {
        // The pending poll is removed first, so no query fires between starting the result screen
        // and finishing this one.
        pollHandler.removeCallbacks(pollTask)
        startActivity(Intent(this, TradeResultActivity::class.java).putExtra("orderBean", trade))
        finish()
    }

    override fun onDestroy() {
        pollHandler.removeCallbacks(pollTask)
        super.onDestroy()
    }
}
