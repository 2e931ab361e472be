/*
 * Runs a pay-by-order screen. It reads an amount string and a settlement card from the launching
 * intent, requests an SMS code for that card, submits the payment with the typed code, then polls
 * the trade status every 5 seconds. The result screen opens once the status id is no longer 200 or
 * the poll limit is reached. tradeDetail carries the order number from sendSmsCode into
 * submitPayment and queryTradeResult, so the SMS request must succeed before paying. smsVerified
 * gates the handler's poll messages, and goToResult clears it.
 */
package com.galbevo.fastpay.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.ui.base.BaseActivity
import app.util.BankCardResources
import app.util.CountdownTimer
import app.util.DisplayUtils
import app.util.FormatUtils
import app.util.ToastUtils
import app.common.subscribeWithTransform
import trans.provider.TransApiProvider
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.fastpay.R
import com.galbevo.fastpay.entity.SettleCardBean
import com.galbevo.fastpay.entity.TradeDetailBean
import com.galbevo.fastpay.ui.traderesult.TradeResultActivity
import io.reactivex.disposables.Disposable
import java.math.BigDecimal

/**
 * The activity is its own click listener, and onClick dispatches on the tapped view's id.
 */
class OrderPayActivity : BaseActivity(), View.OnClickListener {

    private lateinit var settleCard: SettleCardBean
    private var pollDisposable: Disposable? = null
    private var countdownDisposable: Disposable? = null
    /**
     * Stays null until sendSmsCode succeeds, and is then replaced by every successful pay or query
     * response, so the result screen gets the latest status.
     */
    private var tradeDetail: TradeDetailBean? = null
    /**
     * Counts scheduled polls. submitPayment sets it to 1 and each query raises it, so queries run
     * at counts 1 through 5 and the fifth one forces goToResult: about five queries over roughly
     * 25 seconds.
     */
    private var retryCount = 0
    /**
     * Set only after payment returns status 200. While it is false, delayed poll messages are
     * ignored.
     */
    private var smsVerified = false
    /**
     * Decimal string scaled by 100 and truncated by toLong, so "12.345" becomes 1234.
     */
    private var amount = "0"
    /**
     * The message `what` code shared by the poll sender and the handler callback.
     */
    private val pollMessage = 10000
    // Re-queries the trade status once the SMS code has been confirmed
    private val handler = Handler(Handler.Callback {
        if (it.what == pollMessage && smsVerified) {
            queryTradeResult()
        }
        // Returning false lets the message fall through to Handler.handleMessage, which is not
        // overridden here.
        false
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fastpay_activity_order_pay)
        initNavigationBar(true, "订单收款")
        setStatusBarDarkFont(false)
        // Sizes the vStatusBar spacer to the system status bar height.
        DisplayUtils.getStatusBarHeight().also {
            findViewById<View>(R.id.vStatusBar).layoutParams.height = it
        }
        initViews()
    }

    override fun onDestroy() {
        // Removing all callbacks and messages also cancels pending polls and the delayed finish
        // scheduled for response code 7035.
        pollDisposable?.dispose()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun initViews() {
        amount = intent.getStringExtra("orderMoney") ?: ""
        // A settleCard extra is required, and a missing one throws here.
        settleCard = intent.getParcelableExtra("settleCard")!!
        findViewById<TextView>(R.id.tvAmount).text =
            FormatUtils.formatAmount(BigDecimal(amount).multiply(BigDecimal("100")).toLong())
        findViewById<ImageView>(R.id.ivBankIcon).setImageResource(
            BankCardResources.INSTANCE.getCardIconRes(settleCard.bankId)
        )
        findViewById<TextView>(R.id.tvBankName).text =
            "${settleCard.bank}(${settleCard.cardNo.substring(settleCard.cardNo.length - 4)})"
        findViewById<TextView>(R.id.tvPhone).text =
            FormatUtils.maskPhone(settleCard.phone)
        findViewById<EditText>(R.id.etCode).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val len = s.toString().length
                // Pay is enabled only for codes of 4 to 6 characters: 3 or 7 disables it and 6
                // enables it. The dimmed alpha mirrors the clickable state.
                if (4 > len || 6 < len) {
                    findViewById<HcTextView>(R.id.tvPay).apply {
                        isClickable = false
                        alpha = 0.2f
                    }
                } else {
                    findViewById<HcTextView>(R.id.tvPay).apply {
                        isClickable = true
                        alpha = 1f
                    }
                }
            }
        })
    }

    private fun sendSmsCode() {
        val params = HashMap<String, Any>()
        // Sends the amount scaled by 100, the same conversion used for the displayed total.
        params["amount"] = BigDecimal(amount).multiply(BigDecimal("100")).toLong()
        params["bindCardId"] = settleCard.bindCardId
        showLoading()
        subscribeWithTransform(
            TransApiProvider.getService().postSendMsg(
                RequestBodyFactory.buildRequestBody(params)
            ), this, object : BaseObserver<ResponseInfo<TradeDetailBean>>(this) {
                override fun onNext(t: ResponseInfo<TradeDetailBean>) {
                    // On a failed response the resend label stays clickable and no countdown
                    // starts.
                    if (!t.isSuccessResult) {
                        return
                    }
                    tradeDetail = t.data
                    // Blocks resending until the countdown re-enables the label.
                    findViewById<TextView>(R.id.tvCode).isClickable = false
                    startCountdown()
                    showToast("短信发送成功")
                }
            })
    }

    private fun queryTradeResult() {
        val params = HashMap<String, Any>()
        // Falls back to "0" when the order number is null.
        params["orderNo"] = tradeDetail!!.orderNo ?: "0"
        try {
            // The first six characters of payOrderTime become the yyyyMM key. If that string is
            // shorter, substring throws and the key is simply omitted.
            params["yyyyMM"] = tradeDetail!!.payOrderTime.toString().substring(0, 6)
        } catch (e: Exception) {
        }
        showLoadingWithText("交易中...")
        subscribeWithTransform(
            TransApiProvider.getService().postTransDetail(
                RequestBodyFactory.buildRequestBody(params)
            ), this, object : BaseObserver<ResponseInfo<TradeDetailBean>>() {

                override fun onSubscribe(d: Disposable) {
                    // Keeps the subscription so goToResult and onDestroy can dispose of an
                    // in-flight query.
                    pollDisposable = d
                    super.onSubscribe(d)
                }

                override fun onNext(t: ResponseInfo<TradeDetailBean>) {
                    if (t.isSuccessResult) {
                        tradeDetail = t.data
                        // Any status id other than 200 ends polling and shows the result.
                        if (t.data.transStatus?.id != 200) {
                            goToResult()
                            return
                        }
                        if (retryCount >= 5) {
                            goToResult()
                            return
                        }
                        retryCount++
                        handler.sendEmptyMessageDelayed(pollMessage, 5000L)
                        return
                    }
                    // A failed response hides loading and stops polling without leaving the
                    // screen.
                    hideLoading()
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    super.onError(e)
                }
            })
    }

    private fun goToResult() {
        // Clearing the flag makes any poll message still queued a no-op.
        smsVerified = false
        pollDisposable?.dispose()
        startActivity(Intent(this, TradeResultActivity::class.java).also {
            it.putExtra("orderBean", tradeDetail)
        })
        finish()
    }

    private fun submitPayment() {
        // Paying requires an order number, which only a successful SMS request supplies.
        if (TextUtils.isEmpty(tradeDetail?.orderNo)) {
            ToastUtils.showShort("请确认是否发送验证码")
            return
        }
        val params = HashMap<String, Any>()
        // Falls back to 0 when the order number is null.
        params["orderNo"] = tradeDetail?.orderNo ?: 0
        params["smsCode"] = findViewById<EditText>(R.id.etCode).text.toString()
        showLoadingWithText("交易中...")
        subscribeWithTransform(
            TransApiProvider.getService().postPay(
                RequestBodyFactory.buildRequestBody(params)
            ), this, object : BaseObserver<ResponseInfo<TradeDetailBean>>() {

                override fun onNext(t: ResponseInfo<TradeDetailBean>) {
                    if (t.isSuccessResult) {
                        tradeDetail = t.data
                        if (t.data.transStatus?.id != 200) {
                            goToResult()
                            return
                        }
                        // Enables the handler's polling. Raising retryCount here makes this first
                        // scheduled poll count toward the limit of five.
                        smsVerified = true
                        retryCount++
                        handler.sendEmptyMessageDelayed(pollMessage, 5000L)
                        return
                    }
                    hideLoading()
                    // Only this response code closes the screen, after a 3-second delay.
                    if (t.code == 7035) {
                        handler.postDelayed({
                            finish()
                        }, 3000L)
                    }
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    super.onError(e)
                }
            })
    }

    private fun startCountdown() {
        // Ticks each second. The label shows 60 - time, so time 15 reads 45s.
        CountdownTimer.startInterval(1000L, object : CountdownTimer.TimerCallback {
            override fun onSubscribe(d: Disposable) {
                countdownDisposable = d
            }

            override fun onTick(time: Long) {
                if (findViewById<TextView>(R.id.tvCode) != null) {
                    findViewById<TextView>(R.id.tvCode).text = "${60 - time}s后重新发送"
                    findViewById<TextView>(R.id.tvCode).setTextColor(
                        ContextCompat.getColor(
                            this@OrderPayActivity, R.color.common_color_FFCCC8C8
                        )
                    )
                }
                // Resets the label only at exactly 60, and only once the subscription has been
                // captured so it can be disposed.
                if (time != 60L || countdownDisposable == null) return
                findViewById<TextView>(R.id.tvCode).setTextColor(
                    ContextCompat.getColor(
                        this@OrderPayActivity, R.color.common_theme_color
                    )
                )
                findViewById<TextView>(R.id.tvCode).text = "重新发送"
                // Disposing stops further ticks before the label becomes clickable again.
                countdownDisposable?.dispose()
                findViewById<TextView>(R.id.tvCode).isClickable = true
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvCode -> {
                // Requesting a code re-enables Pay right away, before any code is typed.
                findViewById<HcTextView>(R.id.tvPay).isClickable = true
                findViewById<HcTextView>(R.id.tvPay).alpha = 1f
                sendSmsCode()
            }

            R.id.tvPay -> {
                // Pay stays disabled while the request runs, until the text watcher or a tvCode
                // tap enables it again.
                findViewById<HcTextView>(R.id.tvPay).isClickable = false
                findViewById<HcTextView>(R.id.tvPay).alpha = 0.2f
                submitPayment()
            }
        }
    }
}
