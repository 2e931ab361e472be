/*
 * Lets a merchant pick a collection channel, enter an amount and start a QR-code payment, then
 * follows the order through to a result screen. Merchant info observed from appCache sets which
 * channel tiles can be selected and auto-selects one. Each tile click sets payType and calls
 * loadTransLimit, whose reply replaces the single-payment bounds used by the amount watcher and
 * checkAmountValid. submitTrade posts the amount in fen with payType, and the reply either opens
 * an external payment app through openPaymentUrl or hands off to WeChatQrcodeActivity. When the
 * external app returns with request code 109, queryTradeStatus polls through pollHandler and
 * openTradeResult closes this screen.
 */
package com.galbevo.trade.ui.gathering

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbase.widget.HcLinearLayout
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.fastpay.entity.TradeDetailBean
import com.galbevo.fastpay.ui.traderesult.TradeResultActivity
import com.galbevo.trade.R
import com.galbevo.trade.entity.CtoBOrderDetail
import com.galbevo.trade.entity.TransLimitResult
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import javax.inject.Inject
import kotlinx.android.synthetic.main.trade_activity_qrcode_gathering.*
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.share.IcbcPopup
import app.share.TipMsgPopup
import app.util.AesCrypto
import app.util.DecimalInputFilter
import app.util.DisplayUtils
import app.util.FormatUtils
import app.util.SpUtil
import app.util.ToastUtils
import merchant.MerchantInfoManager
import app.common.ResourceLoader
import app.common.StaticConfig
import app.common.subscribeWithTransform
import trans.provider.TransApiProvider
import app.trade.network.TradeNetWork
import app.trade.inject.gathering.QrcodeGatheringActivityBase
import com.galbevo.trade.widget.popup.WxAliAuthPopup

/**
 * The route path lets ARouter open this screen by path; the UMShareListener callbacks further down
 * are all empty, so share events change nothing here.
 */
@Route(path = "/trade/qrcodeGathering")
class QrcodeGatheringActivity : QrcodeGatheringActivityBase(), UMShareListener {
    /**
     * Copied from merchant info; when false, a tap on the llUnionPay tile clears the amount and
     * then returns before changing the selection, and the tile is drawn at half alpha.
     */
    private var openUnionBigCToB: Boolean = false
    /**
     * Same gating as openUnionBigCToB but for the llUnionPay1 tile.
     */
    private var openUnionCToB: Boolean = false
    /**
     * Upper bound in fen (amount times 100), used until the first successful loadTransLimit reply
     * overwrites it; the amount watcher clamps input to it.
     */
    private var singlePayMaxAmount: Long = 10000000L
    /**
     * Lower bound in fen; checkAmountValid rejects anything below it, so with this default an
     * entry of 5 (500 fen) is refused.
     */
    private var singlePayMinAmount: Long = 1000L
    /**
     * Starts at 800, which routes btQrcode through the UnionPay install check; llAliPay sets 200,
     * which adds the Alipay install check, and llWeChart sets 400.
     */
    private var payType: Int = 800
    /**
     * Holds the last order reply that passed the card check; queryTradeStatus reads orderNo and
     * payOrderTime from it and sends empty strings while it is null.
     */
    private var orderDetail: CtoBOrderDetail? = null

    /**
     * These four beans are filled asynchronously by ResourceLoader; until then llGoWeb navigates
     * with a null path and title, and a null authBean counts as an empty resName.
     */
    private var unionPayWebBean: StaticCommonBean? = null
    private var aliPayWebBean: StaticCommonBean? = null
    private var wechatWebBean: StaticCommonBean? = null
    private var authBean: StaticCommonBean? = null
    /**
     * Kept so llGoWeb can choose between the two real-name routes by applyStatus.
     */
    private var merchantInfo: MerchantInfo? = null
    /**
     * Used only as the Handler message code, both when queueing a poll and when matching it in
     * pollHandler.
     */
    private val pollLimit = 10000
    /**
     * Milliseconds counted toward the 10000 ms polling budget in queryTradeStatus.
     */
    private var pollElapsed: Int = 1000
    /**
     * Gates the llAliPay tile the same way the UnionPay flags gate theirs.
     */
    private var openZfbCToB: Boolean = false

    /**
     * lateinit, so initViews would throw UninitializedPropertyAccessException if injection has not
     * run before onCreate reaches it.
     */
    @Inject
    lateinit var appCache: MerchantInfoManager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because the synthetic view properties look
        // views up in the content view.
        setContentView(R.layout.trade_activity_qrcode_gathering)
        initNavigationBar(true, "二维码收款")
        setStatusBarDarkFont(false)
        initViews()
        // Empty text hides the clear icon and dims btQrcode; non-empty text shows both fully and
        // clamps the amount to the current maximum.
        etAmount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) {
                    ivClear.visibility = View.GONE
                    btQrcode.alpha = 0.3f
                } else {
                    // With max 10000000 fen, typing 100001 gives 10000100, so the text is replaced
                    // by the formatted max; that setText re-enters this watcher, but the value now
                    // equals the max, so it stops there.
                    if ((s.toString().toDouble() * 100).toLong() > getSinglePayMaxAmount()) {
                        etAmount.setText(FormatUtils.formatTwoDecimals(getSinglePayMaxAmount()))
                        // Moves the cursor to the end, since setText otherwise leaves it at the
                        // start.
                        etAmount.setSelection(etAmount.text.length)
                    }
                    ivClear.visibility = View.VISIBLE
                    btQrcode.alpha = 1f
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    private fun initViews() {
        val barHeight = DisplayUtils.getStatusBarHeight()
        vStatusBar.layoutParams.height = barHeight
        etAmount.filters = arrayOf(DecimalInputFilter())
        // Requests channel 200 limits before merchant info arrives; the auto-selected tile then
        // requests its own channel, and the shown limits are whichever reply lands last.
        loadTransLimit(200)


        // Runs on each merchant info change while the activity is at least started, so the tile
        // state and auto-selection are redone every time.
        appCache.merchantInfo.observe(this, object : Observer<MerchantInfo> {
            override fun onChanged(info: MerchantInfo?) {
                info?.let {
                    // Shows the bank name plus the card number after its last "*"; for a card
                    // number of 6222****1234 that is 1234, and with no "*" the given default "" is
                    // used.
                    tvSettleBankInfo.text = "${info.settleBankName}${info.settleCardNo.substringAfterLast("*", "")}"
                    setOpenUnionBigCToB(info.isOpenUnionBigCToB)
                    setOpenUnionCToB(info.isOpenUnionCToB)
                    setOpenZfbCToB(info.isOpenZfbCToB)
                    merchantInfo = info
                    setOpenWxCToB(info.isOpenWxCToB)
                    // Dimmed tiles still receive taps; the click handler returns early for them.
                    if (!isUnionCToBOpen()) {
                        llUnionPay1.alpha = 0.5f
                    }
                    if (!isUnionBigCToBOpen()) {
                        llUnionPay.alpha = 0.5f
                    }

                    // Without big UnionPay the WeChat tile is auto-selected (showing the auth
                    // popup when the saved flag is unset); otherwise the big UnionPay tile is.
                    // performClick runs the same click path as a tap.
                    if (!isUnionBigCToBOpen()) {
                        if (!SpUtil.getBoolean("WECHAT_PAY_AUTH", false)) {
                            WxAliAuthPopup(this@QrcodeGatheringActivity).apply {
                                setAliPayMode(false)
                                showPopupWindow()
                            }
                        }
                        llWeChart.performClick()
                    } else {
                        llUnionPay.performClick()
                    }
                }
            }
        })
        ResourceLoader.loadResources(object : ResourceLoader.ResourceCallback {
            override fun onLoaded(config: StaticConfig) {
                unionPayWebBean = config.ysfOperProtocol
                aliPayWebBean = config.zfbAuth
                wechatWebBean = config.wxAuth
                authBean = config.wxAliApply
            }
        })
        // Underlines the guide link text and smooths its edges.
        tvYsf.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvYsf.paint.isAntiAlias = true
    }

    fun setOpenWxCToB(openWxCToB: Boolean) {
    }

    fun setSinglePayMinAmount(amount: Long) {
        this.singlePayMinAmount = amount
    }

    fun setSinglePayMaxAmount(amount: Long) {
        this.singlePayMaxAmount = amount
    }

    fun getSinglePayMinAmount(): Long {
        return this.singlePayMinAmount
    }

    fun getSinglePayMaxAmount(): Long {
        return this.singlePayMaxAmount
    }

    /**
     * 设置ZfbCToB开通状态
     */
    fun setOpenZfbCToB(isOpen: Boolean) {
        this.openZfbCToB = isOpen
    }

    /**
     *  设置银联大额开通状态
     */
    fun setOpenUnionBigCToB(isOpen: Boolean) {
        this.openUnionBigCToB = isOpen
    }

    /**
     *  设置银联微额开通状态
     */
    fun setOpenUnionCToB(isOpen: Boolean) {
        this.openUnionCToB = isOpen
    }

    fun isUnionBigCToBOpen(): Boolean = openUnionBigCToB

    fun isUnionCToBOpen(): Boolean = openUnionCToB

    /**
     * Dispatches on view id; payType set here decides both the submit path and the channel passed
     * to loadTransLimit.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.btQrcode -> {
                // Only the UnionPay type needs the UnionPay package present before paying; other
                // types go straight to tryPay, where payType 200 also checks for Alipay.
                if (payType == 800) {
                    if (isPackageInstalled(this, "com.unionpay")) {
                        tryPay()
                    } else {
                        showDownloadUnionPayDialog()
                    }
                } else {
                    tryPay()
                }
            }
            R.id.llUnionPay -> {
                // The amount is cleared and the guide is shown before the open check, so tapping a
                // closed tile still resets these.
                etAmount.setText("")
                tvYsf.text = "云闪付操作指引"
                tvAuthTip.visibility = View.GONE
                llGoWeb.visibility = View.VISIBLE
                if (!openUnionBigCToB) {
                    return
                }
                payType = 800
                highlightLayout(llUnionPay)
                resetLayoutStyle(llUnionPay1)
                resetLayoutStyle(llAliPay)
                resetLayoutStyle(llWeChart)
                tvItem2.setBackgroundResource(R.drawable.icon_unpay_select)
                tvItem1.setBackgroundResource(R.drawable.icon_unpay_unselect)
                // The big UnionPay tile loads channel 500 limits and the small one channel 200;
                // until the reply arrives the previous bounds stay in force.
                loadTransLimit(500)
            }
            R.id.llUnionPay1 -> {
                etAmount.setText("")
                tvYsf.text = "云闪付操作指引"
                tvAuthTip.visibility = View.GONE
                llGoWeb.visibility = View.VISIBLE
                if (!openUnionCToB) return
                payType = 800
                highlightLayout(llUnionPay1)
                resetLayoutStyle(llUnionPay)
                resetLayoutStyle(llAliPay)
                resetLayoutStyle(llWeChart)
                tvItem1.setBackgroundResource(R.drawable.icon_unpay_select)
                tvItem2.setBackgroundResource(R.drawable.icon_unpay_unselect)
                loadTransLimit(200)
            }
            R.id.llAliPay -> {
                // The auth popup is shown whenever the saved flag is unset, even if openZfbCToB is
                // false and the next check returns.
                if (!SpUtil.getBoolean("ALI_PAY_AUTH", false)) {
                    WxAliAuthPopup(this).apply {
                        setAliPayMode(true)
                        showPopupWindow()
                    }
                }

                if (!openZfbCToB) {
                    return
                }
                tvAuthTip.visibility = View.GONE
                llGoWeb.visibility = View.GONE
                etAmount.setText("")
                payType = 200
                highlightLayout(llAliPay)
                resetLayoutStyle(llUnionPay)
                resetLayoutStyle(llUnionPay1)
                resetLayoutStyle(llWeChart)
                tvItem1.setBackgroundResource(R.drawable.icon_unpay_unselect)
                tvItem2.setBackgroundResource(R.drawable.icon_unpay_unselect)
                loadTransLimit(400)
            }

            // Unlike the other tiles, WeChat has no open-flag check, so it is always selectable.
            R.id.llWeChart -> {
                if (!SpUtil.getBoolean("WECHAT_PAY_AUTH", false)) {
                    WxAliAuthPopup(this).apply {
                        setAliPayMode(false)
                        showPopupWindow()
                    }
                }
                tvAuthTip.visibility = View.GONE
                llGoWeb.visibility = View.GONE
                etAmount.setText("")
                payType = 400
                highlightLayout(llWeChart)
                resetLayoutStyle(llUnionPay)
                resetLayoutStyle(llUnionPay1)
                resetLayoutStyle(llAliPay)
                tvItem1.setBackgroundResource(R.drawable.icon_unpay_unselect)
                tvItem2.setBackgroundResource(R.drawable.icon_unpay_unselect)
                loadTransLimit(300)
            }
            // For payTypes 400 and 200, an empty or missing authBean name opens that channel's web
            // page; otherwise applyStatus id 200 leads to realName and any other status or null to
            // uploadRealName. Every other payType opens the UnionPay guide.
            R.id.llGoWeb -> {
                when (payType) {
                    400 -> {
                        if (authBean?.resName.isNullOrEmpty()) {
                            ARouter.getInstance().build("/business/commonWeb")
                                .withString("path", wechatWebBean?.resValue)
                                .withString("title", wechatWebBean?.resName)
                                .navigation()
                        } else {
                            if (merchantInfo?.applyStatus != null && merchantInfo!!.applyStatus.id == 200
                            ) {
                                ARouter.getInstance().build("/app/realName").navigation()
                            } else {
                                ARouter.getInstance().build("/app/uploadRealName").navigation()
                            }

                        }
                    }
                    200 -> {
                        if (authBean?.resName.isNullOrEmpty()) {
                            ARouter.getInstance().build("/business/commonWeb")
                                .withString("path", aliPayWebBean?.resValue)
                                .withString("title", aliPayWebBean?.resName)
                                .navigation()
                        } else {
                            if (merchantInfo?.applyStatus != null && merchantInfo!!.applyStatus.id == 200
                            ) {
                                ARouter.getInstance().build("/app/realName").navigation()
                            } else {
                                ARouter.getInstance().build("/app/uploadRealName").navigation()
                            }

                        }
                    }
                    else -> {
                        ARouter.getInstance().build("/business/commonWeb")
                            .withString("path", unionPayWebBean?.resValue)
                            .withString("title", unionPayWebBean?.resName)
                            .navigation()
                    }
                }
            }
            R.id.ivClear -> {
                // Setting null fires the watcher with empty text, which hides this icon and dims
                // btQrcode.
                etAmount.text = null
            }
            R.id.tvNextStep -> {
                // Same check and submit as tryPay, but without the UnionPay install check.
                if (checkAmountValid()) {
                    submitTrade()
                }
            }
        }
    }


    /**
     * 收款金额及支付宝安装检查
     */
    private fun checkAmountValid(): Boolean {
        // Both bounds are inclusive and compared against a Double; for example 0.5 gives 50.0 fen,
        // which is below the default 1000 and is refused.
        if (etAmount.text.isNullOrEmpty()) {
            showToast("请填写金额")
            return false
        }
        val amount = etAmount.text.toString().toDouble() * 100
        if (amount < singlePayMinAmount || amount > singlePayMaxAmount) {
            showToast("不在单笔限额内")
            return false
        }
        if (payType == 200 && !FormatUtils.isAlipayInstalled(this)) {
            showToast("请确认是否安装支付宝")
            return false
        }
        return true
    }

    /**
     * 检查包是否存在
     */
    private fun isPackageInstalled(context: Context, pkgName: String?): Boolean {
        try {
            val info = context.packageManager.getPackageInfo(pkgName
                    ?: "", 0)
        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * 下载云闪付弹窗
     */
    private fun showDownloadUnionPayDialog() {
        // Confirming opens the download page through ACTION_VIEW, leaving the choice of handling
        // app to the system; cancelling only dismisses.
        val tipMsgBean = TipMsgBean()
        val tipPopup = TipMsgPopup(this)
        tipMsgBean.tipContent = "当前未安装云闪付，是否打开下载？"
        tipPopup.setTipMsg(tipMsgBean)
        tipPopup.setOnButtonClickListener(View.OnClickListener { v ->
            if (v.id == R.id.ll_sure) {
                val intentWeb = Intent()
                intentWeb.action = Intent.ACTION_VIEW
                val url = "https://a.app.qq.com/o/simple.jsp?pkgname=com.unionpay"
                intentWeb.data = Uri.parse(url)
                startActivity(intentWeb)
                tipPopup.dismiss()
            } else if (v.id == R.id.ll_cancel) {
                tipPopup.dismiss()
            }
        })
        tipPopup.showPopupWindow()
    }

    /**
     *  发起二维码交易
     */
    private fun tryPay() {
        if (checkAmountValid()) {
            submitTrade()
        }
    }

    /**
     * Shows loading, posts the amount in fen with payType, and lets the reply decide how the
     * payment proceeds.
     */
    private fun submitTrade() {
        showLoadingWithText("交易处理中...")
        val map = HashMap<String, Any>()
        // Rounds rather than truncating: 0.29 times 100 is 28.999999999999996, which rounds to 29
        // where toLong would give 28.
        map["amount"] = Math.round(etAmount.text.toString().toDouble() * 100)
        map["payType"] = payType
        val observable = TradeNetWork.getAuthApi().getQrCode(RequestBodyFactory.buildRequestBody(map))
        observable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<CtoBOrderDetail>>() {

            override fun onNext(responseInfo: ResponseInfo<CtoBOrderDetail>) {
                when {
                    responseInfo.isSuccessResult() -> {


                        // A cardStatus of "1001" stops the payment and offers to change the card;
                        // the return also skips the code checks below.
                        if (responseInfo.data.cardStatus == "1001") {
                            hideLoading()
                            showModifyCardDialog(responseInfo.data.bankName)
                            return
                        } else {
                            orderDetail = responseInfo.data
                            // The branch follows transType from the reply, not the local payType.
                            when (orderDetail!!.transType) {
                                //银联
                                500, 200 -> {
                                    // Status id 400 means the server refused this order, so
                                    // orderMsg is shown and no app is opened.
                                    if (orderDetail!!.transStatus.id == 400) {
                                        hideLoading()
                                        showToast(responseInfo.data.orderMsg)
                                    } else {
                                        // The key is payOrderTime with "00" appended; loading
                                        // stays visible while the external app runs and is cleared
                                        // by openTradeResult after polling.
                                        val url = AesCrypto.decryptBase64(
                                            responseInfo.data.payQrCodeUrl,
                                            "${responseInfo.data.payOrderTime}00"
                                        )
                                        openPaymentUrl(url.replace("https://", "upwallet://html/"))
                                    }
                                }
                                //支付宝
                                400 -> {
                                    if (orderDetail!!.transStatus.id == 400) {
                                        hideLoading()
                                        showToast(responseInfo.data.orderMsg)
                                    } else {
                                        val url = AesCrypto.decryptBase64(
                                            responseInfo.data.payQrCodeUrl,
                                            "${responseInfo.data.payOrderTime}00"
                                        )
                                        // The decrypted URL is passed as the url parameter of an
                                        // alipays link so Alipay opens it.
                                        openPaymentUrl("alipays://platformapi/startapp?appId=20000067&url=$url")
                                    }
                                }
                                //微信
                                300 -> {
                                    // WeChat opens no external app and starts no polling here;
                                    // WeChatQrcodeActivity gets the amount, decrypted URL and
                                    // order.
                                    hideLoading()
                                    val url = AesCrypto.decryptBase64(
                                        responseInfo.data.payQrCodeUrl,
                                        "${responseInfo.data.payOrderTime}00"
                                    )
                                    val intentQr = Intent(this@QrcodeGatheringActivity, WeChatQrcodeActivity::class.java)
                                    intentQr.putExtra("amount", getAmountFen())
                                    intentQr.putExtra("untilPayUrl", url.toString())
                                    intentQr.putExtra("dataBean", orderDetail)
                                    startActivity(intentQr)
                                }
                            }
                        }
                    }
                    else -> hideLoading()
                }
                // Codes 6008 and 6009 also hide loading; non-success replies were already handled
                // above.
                if (responseInfo.code == 6008) {
                    hideLoading()
                } else if (responseInfo.code == 6009) {
                    hideLoading()
                }


            }

            override fun onError(e: Throwable) {
                super.onError(e)
                hideLoading()
            }
        })
    }

    private fun showModifyCardDialog(bankName: String?) {
        val tipPopup = IcbcPopup(this)
        tipPopup.setCardName(bankName ?: "")
        // Agreeing routes to the card-modification screen; both callbacks dismiss the popup.
        tipPopup.setAgreeCallback {
            ARouter.getInstance().build("/auth/modifyCard").navigation()
            tipPopup.dismiss()
        }
        tipPopup.setCloseCallback {
            tipPopup.dismiss()
        }
        tipPopup.showPopupWindow()
    }


    /**
     * 查询交易状态
     */
    private fun queryTradeStatus() {
        val map = HashMap<String, Any>()
        map["orderNo"] = orderDetail?.orderNo ?: ""
        // The first six characters of payOrderTime are sent under the yyyyMM key.
        map["yyyyMM"] = orderDetail?.payOrderTime?.substring(0, 6) ?: ""
        val observable = TransApiProvider.getService().postTransDetail(RequestBodyFactory.buildRequestBody(map))
        observable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<TradeDetailBean>>() {
            override fun onNext(response: ResponseInfo<TradeDetailBean>) {
                if (response.isSuccessResult()) {
                    // Status id 200 is treated as still pending. Another poll is scheduled in 1000
                    // ms until pollElapsed reaches 10000, when the result screen opens anyway. For
                    // example, starting at 1000, the ninth pending reply reaches 10000.
                    if (response.data.transStatus?.id == 200) {
                        pollElapsed += 1000
                        if (pollElapsed >= 10000) {
                            openTradeResult(response.data)
                        } else {
                            pollHandler.sendEmptyMessageDelayed(pollLimit, 1000)
                        }
                    } else {
                        openTradeResult(response.data)
                    }
                }
            }
        })
    }

    /**
     * Created with the no-argument constructor during construction, so it runs on the main
     * thread's looper; returning false leaves the message unmarked as handled.
     */
    private val pollHandler = Handler(Handler.Callback { msg ->
        if (msg.what == pollLimit) {
            queryTradeStatus()
        }
        false
    })

    /**
     * startActivity throws when no app handles the URL, which is reported as a missing Alipay for
     * payType 200 and a missing UnionPay app otherwise.
     */
    private fun openPaymentUrl(url: String?) {
        try {
            val intentWeb = Intent()
            intentWeb.action = Intent.ACTION_VIEW
            intentWeb.data = Uri.parse(url)
            startActivityForResult(intentWeb, 109)
        } catch (e: Exception) {
            if (payType == 200)
                ToastUtils.showLong("交易失败,未安装支付宝")
            else
                ToastUtils.showLong("交易失败,未安装云闪付")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 109 starts polling; resultCode is ignored because the outcome is read from
        // the server.
        if (requestCode == 109) {
            showLoadingWithText("交易处理中...")
            queryTradeStatus()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * finish removes this screen so Back from the result does not return to the payment form.
     */
    private fun openTradeResult(dateBean: TradeDetailBean) {
        hideLoading()
        val intent = Intent(this@QrcodeGatheringActivity, TradeResultActivity::class.java)
        intent.putExtra("orderBean", dateBean)
        startActivity(intent)
        finish()
    }

    override fun onStart(media: SHARE_MEDIA?) {
    }

    override fun onResult(media: SHARE_MEDIA?) {
    }

    override fun onCancel(media: SHARE_MEDIA?) {
    }

    override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
    }

    /**
     * Clears the highlight by zeroing the stroke width; refreshBackground must be called for the
     * new values to be drawn.
     */
    private fun resetLayoutStyle(layout: HcLinearLayout) {
        layout.solidColor = DisplayUtils.getColor(R.color.common_color_FFF7F6F6)
        layout.strokeWidth = DisplayUtils.getDimenPx(R.dimen.dp_0).toFloat()
        layout.refreshBackground()
    }

    /**
     * Applies the tinted fill and a 1dp theme-colored stroke, then redraws.
     */
    private fun highlightLayout(layout: HcLinearLayout) {
        layout.solidColor = DisplayUtils.getColor(R.color.common_color_19FF6A29)
        layout.strokeColor = DisplayUtils.getColor(R.color.common_theme_color)
        layout.strokeWidth = DisplayUtils.getDimenPx(R.dimen.dp_1).toFloat()
        layout.refreshBackground()
    }

    /**
     * 转为分
     */
    fun getAmountFen(): Long {
        // Uses the same rounding as submitTrade, so the amount passed to WeChatQrcodeActivity
        // matches the one posted.
        return Math.round(etAmount.text.toString().toDouble() * 100)
    }

    /**
     * 查询交易限额、时间
     */
    private fun loadTransLimit(payChannel: Int) {
        // A failed or unsuccessful reply leaves the previous bounds and labels unchanged.
        val map = HashMap<String, Any>()
        map["payChannel"] = payChannel
        TradeNetWork.getAuthApi().queryPaymentLimit(RequestBodyFactory.buildRequestBody(map))
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<TransLimitResult>>(this) {
                override fun onNext(result: ResponseInfo<TransLimitResult>) {
                    if (result.isSuccessResult()) {
                        setSinglePayMaxAmount(result.data.singlePayTransLimitAmount)
                        setSinglePayMinAmount(result.data.singlePayTransLimitMinAmount)
                        // Shows the bounds as a range label, for example with the defaults the
                        // formatted 1000 and 10000000 fen amounts.
                        tvPaymentLimit.text =
                            "单笔限额" + FormatUtils.formatAmount(getSinglePayMinAmount()) + " - " + FormatUtils.formatAmount(
                                getSinglePayMaxAmount()
                            ) + " "
                        // The start and end hours from the reply are shown with ":00" appended.
                        b2cTime.text = "交易服务时间：${result.data.singleDayTransLimitStartTime}:00-${result.data.singleDayTransLimitEndTime}:00"
                    }
                }
            })
    }

}
