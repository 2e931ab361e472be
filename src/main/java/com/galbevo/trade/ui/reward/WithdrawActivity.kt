/*
 * Lets a user withdraw part of their balance, using one of two backends chosen by the stored
 * USER_TYPE. onCreate sets up the input watcher and confirmation popup, then loadAccountInfo
 * fetches the balance and card. On success it chains loadWithdrawRule, whose result sets
 * withdrawRule and derives cashAmount, the withdrawable part of the balance. The watcher clamps
 * typed amounts to cashAmount and the rule maximum. Tapping withdraw runs checkAmount, then
 * showWithdrawTip opens the popup whose sure button calls submitWithdraw. Money is held as Long
 * cents, while the text field holds yuan.
 */
package com.galbevo.trade.ui.reward

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import app.common.subscribeWithTransform
import app.share.TipMsgPopup
import app.trade.inject.reward.WithdrawActivityBase
import app.trade.network.TradeNetWork
import app.util.DecimalInputFilter
import app.util.FormatUtils
import app.util.SpUtil
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbase.widget.HcLineView
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.merchantlogin.net.MerchantNetWork
import com.galbevo.trade.R
import com.galbevo.trade.entity.AccountInfo
import com.galbevo.trade.entity.CardListBean
import com.galbevo.trade.entity.WithdrawRule
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory

import org.greenrobot.eventbus.EventBus
import state.PayloadHolder

/**
 * 提现: the one withdrawal screen of the merchant's profit (profit tab, my reward: mer/account/…) and of
 * the service provider's wallet (MerchantWalletActivity, USER_TYPE 200: merchant/manager/…).
 */
class WithdrawActivity : WithdrawActivityBase() {
    /**
     * Stays null until the rule request succeeds; the input watcher skips the maximum check
     * until it loads.
     */
    private var withdrawRule: WithdrawRule? = null
    /**
     * Balance in cents from the last account-info response; stays 0 until one succeeds.
     */
    private var balance: Long = 0
    /**
     * Withdrawable cents, set in bindWithdrawRule; while it is still 0, the watcher resets any
     * positive entry to formatTwoDecimals(0).
     */
    private var cashAmount: Long = 0
    /**
     * Built by initMsgTipPopup, which initAmountInput calls from onCreate, so it exists before any
     * withdraw tap can reach showWithdrawTip.
     */
    private lateinit var mMsgTipPopup: TipMsgPopup
    /** The card picked in the profit tab (its id kept under WITH_DRAW_ACCOUNT_INFO); null: the settlement card. */
    private var card: CardListBean? = null
    /**
     * True for any stored USER_TYPE except 100, and false when the key is missing because 100 is
     * the default; it picks MerchantNetWork over TradeNetWork in all three requests.
     */
    private val agent: Boolean
        get() = SpUtil.getInt("USER_TYPE", 100) != 100

    /**
     * Reached only from the popup's sure button, after checkAmount passed. bankCardId is added
     * only when loadAccountInfo matched a saved card; otherwise the request carries just
     * tradeAmount.
     */
    fun submitWithdraw() {
        val amount = findViewById<EditText>(R.id.etAmount).text.toString().trim()
        val map = HashMap<String, Any>()
        // Converts yuan to cents rounded to the nearest cent: 0.29 * 100 is 28.999…, sent as 29.
        map["tradeAmount"] = Math.round(amount.toDouble() * 100)
        card?.let { map["bankCardId"] = it.bankCardId }
        showLoading()
        val body = RequestBodyFactory.buildRequestBody(map)
        val flowable = if (agent) MerchantNetWork.getMerchantApi().withdraw(body) else TradeNetWork.getAuthApi().applyCash(body)
        flowable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<Any>>(this) {
            override fun onNext(t: ResponseInfo<Any>) {
                // Only a success result closes the screen; other results leave it open with the
                // entered amount intact.
                if (t.isSuccessResult) {
                    showToast("提现成功")
                    setResult(Activity.RESULT_OK)
                    // Posted before finish so that PayloadHolder subscribers hear of the
                    // withdrawal.
                    EventBus.getDefault().post(PayloadHolder(6))
                    finish()
                }
            }
        })
    }

    /**
     * Called only from loadAccountInfo's success path, so balance is already fresh when
     * bindWithdrawRule multiplies it.
     */
    fun loadWithdrawRule() {
        val body = RequestBodyFactory.buildEmptyRequestBody()
        val flowable = if (agent) MerchantNetWork.getMerchantApi().getWithdrawRule(body) else TradeNetWork.getAuthApi().getMerCashConfig(body)
        flowable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<WithdrawRule>>(this) {
            override fun onNext(t: ResponseInfo<WithdrawRule>) {
                if (t.isSuccessResult) {
                    bindWithdrawRule(t.data)
                }
            }
        })
    }

    fun loadAccountInfo() {
        val body = RequestBodyFactory.buildEmptyRequestBody()
        val flowable = if (agent) MerchantNetWork.getMerchantApi().getAccountInfo(body) else TradeNetWork.getAuthApi().getAccountInfo(body)
        flowable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<AccountInfo>>(this) {
            override fun onNext(t: ResponseInfo<AccountInfo>) {
                if (t.isSuccessResult) {
                    val savedId = SpUtil.getString("WITH_DRAW_ACCOUNT_INFO")
                    // card becomes the listed card whose id equals the saved one. An empty saved
                    // id, a null list or no match leaves card null, and the response's own
                    // settlement bank fields are shown instead.
                    card = t.data.SelectSettleCardList?.firstOrNull { !savedId.isNullOrEmpty() && it.bankCardId == savedId }
                    findViewById<TextView>(R.id.tvBankName).text = card?.settleBankName ?: t.data.settleBankName
                    findViewById<TextView>(R.id.tvBankCardNo).text = card?.settleBankCardNo ?: t.data.settleBankCardNo
                    // Stored before loadWithdrawRule so cashAmount is derived from this balance,
                    // not a stale one.
                    balance = t.data.balanceAmount

                    loadWithdrawRule()
                }
            }
        })
    }

    fun initMsgTipPopup() {
        mMsgTipPopup = TipMsgPopup(context)
        // Sure submits first and then dismisses; cancel only dismisses.
        mMsgTipPopup.setOnButtonClickListener(View.OnClickListener { v ->
            when (v.id) {
                R.id.ll_sure -> {
                    submitWithdraw()
                    mMsgTipPopup.dismiss()
                }
                R.id.ll_cancel -> {
                    mMsgTipPopup.dismiss()
                }
            }
        })
    }

    /**
     * Creates the popup first, so mMsgTipPopup is initialized before the user can tap withdraw.
     */
    fun initAmountInput() {
        initMsgTipPopup()
        findViewById<EditText>(R.id.etAmount).filters = arrayOf(DecimalInputFilter())
        findViewById<EditText>(R.id.etAmount).addTextChangedListener(object : TextWatcher {
            // This handler also runs for its own setText calls, and each clamp writes a value at
            // or under its limit, so the nested pass stops. Example: cashAmount 80000 and input
            // 900 give 90000 > 80000, so the text becomes formatTwoDecimals(80000).
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.etAmount).text.toString())) {
                    val rawAmount =
                        findViewById<EditText>(R.id.etAmount).text.toString().toDouble()
                    // Same rounding yuan-to-cents conversion as submitWithdraw, so both compare
                    // the same cent value.
                    val amount = Math.round(rawAmount * 100)

                    //不能大于可提现金额
                    if (amount > cashAmount) {
                        findViewById<EditText>(R.id.etAmount).setText(FormatUtils.formatTwoDecimals(cashAmount))
                        findViewById<EditText>(R.id.etAmount).setSelection(
                            findViewById<EditText>(
                                R.id.etAmount
                            ).text.length
                        )
                    }

                    //不能大于提现最高限额
                    if (withdrawRule != null && amount > withdrawRule!!.maxAmount) {
                        findViewById<EditText>(R.id.etAmount).setText(
                            FormatUtils.formatTwoDecimals(
                                withdrawRule!!.maxAmount
                            )
                        )
                        findViewById<EditText>(R.id.etAmount).setSelection(
                            findViewById<EditText>(
                                R.id.etAmount
                            ).text.length
                        )
                    }

                    // Alpha only changes how the button looks; taps still arrive on an empty
                    // field, and checkAmount rejects them.
                    findViewById<HcTextView>(R.id.tvWithdraw).alpha = 1f
                } else {
                    findViewById<HcTextView>(R.id.tvWithdraw).alpha = 0.4f
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * Covers the whole hint with an AbsoluteSizeSpan in sp (dip = true), so the hint can have its
     * own text size.
     */
    fun setSizedHint(editText: EditText, sourceHint: String?, sizeSp: Int) {
        val sp = SpannableString(sourceHint)
        val ass = AbsoluteSizeSpan(sizeSp, true)
        sp.setSpan(ass, 0, sp.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        editText.hint = SpannedString(sp)
    }

    /**
     * Does nothing before the rule loads. Tax is amount × manageRate rounded to the cent, and
     * tradeFee is converted from cents to yuan. Example: 100 yuan at 0.06 gives tax 6.0, and with
     * tradeFee 200 the amount received is 100 − 6.0 − 2.0 = 92.00.
     */
    fun showWithdrawTip() {
        withdrawRule?.let {
            //提现金额
            val amountStr =
                findViewById<EditText>(R.id.etAmount).text.toString()
            //税费
            val tax =
                Math.round(amountStr.toDouble() * it.manageRate * 100) / 100.0

            //到账金额
            val resultAmount =
                amountStr.toDouble() - tax - it.tradeFee / 100.0


            val tipMsgBean = TipMsgBean()
            tipMsgBean.tipContent = """
                    申请提现金额：${amountStr}元
                    扣除税点：${tax}元
                    提现手续费：${FormatUtils.formatYuanSuffix(it.tradeFee)}
                    到账金额：${"%.2f元".format(resultAmount)}
            """.trimIndent()
            tipMsgBean.tipSure = "确认提现"
            mMsgTipPopup.setTipMsg(tipMsgBean)
            mMsgTipPopup.showPopupWindow()
        }


    }

    /**
     * Stores the rule for the watcher, checkAmount and showWithdrawTip, writes the rule text, then
     * derives cashAmount. Example: balance 10000 and isCashAmount 0.8 give cashAmount 8000, with
     * the other 2000 shown in llIsCashAmount.
     */
    fun bindWithdrawRule(withdrawRule: WithdrawRule) {
        this.withdrawRule = withdrawRule
        val ruleStr =
                """
                提现规则：
                1、提现最低金额${FormatUtils.formatYuanSuffix(withdrawRule.lowAmount)}，最高金额${FormatUtils.formatYuanSuffix(withdrawRule.maxAmount)}；
                2、提现金额需要扣除${withdrawRule.manageRate * 100}%的税点；
                3、提现手续费${FormatUtils.formatYuanSuffix(withdrawRule.tradeFee)}/笔；
                4、到账时间：当天${withdrawRule.beforeArrivalTime}前提现当天到账，${withdrawRule.beforeArrivalTime}后提现第二天到账，节假日顺延。
              """.trimIndent()
        findViewById<TextView>(R.id.tvRule).text = ruleStr

        cashAmount = Math.round(balance * withdrawRule.isCashAmount)
        findViewById<TextView>(R.id.tvRestAmount).text = FormatUtils.formatYuanSuffix(cashAmount)
        // When the whole balance is withdrawable the difference is 0, so the non-withdrawable row
        // and hcLine are hidden.
        if (balance - cashAmount > 0) {
            findViewById<LinearLayout>(R.id.llIsCashAmount).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.tvIsCashAmount).text = FormatUtils.formatYuanSymbol(balance - cashAmount)
        } else {
            findViewById<LinearLayout>(R.id.llIsCashAmount).visibility =
                    View.GONE
            findViewById<HcLineView>(R.id.hcLine).visibility = View.GONE
        }
    }

    /**
     * Rejects an empty field and amounts below lowAmount in cents. Before the rule loads the
     * minimum is 0, so any non-empty amount passes. Upper limits are left to the watcher's
     * clamping.
     */
    fun checkAmount(): Boolean {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etAmount).text.toString())) {
            showToast("请填写提现金额")
            return false
        }

        val rawAmount =
            findViewById<EditText>(R.id.etAmount).text.toString().toDouble()
        val amount = Math.round(rawAmount * 100)
        if (amount < (withdrawRule?.lowAmount ?: 0L)) {
            showToast("不能小于最小提现金额")
            return false
        }
        return true
    }

    fun onClick(v: View) {
        when (v.id) {
            // Coming back from this route triggers onRestart, which reloads the account info and
            // the saved card.
            R.id.tvChangeBankCard -> ARouter.getInstance().build("/auth/modifyCardTip").navigation()
            R.id.tvAllWithdraw -> {
                // Setting the text runs the watcher, so a cashAmount above the rule maximum is
                // clamped to maxAmount.
                findViewById<EditText>(R.id.etAmount).setText(FormatUtils.formatTwoDecimals(cashAmount))
                findViewById<EditText>(R.id.etAmount).setSelection(
                    findViewById<EditText>(
                        R.id.etAmount
                    ).text.length
                )
            }
            R.id.tvWithdraw -> if (checkAmount()) {
                this.hideKeyboard(this)
                showWithdrawTip()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.merchant_activity_withdraw)
        initNavigationBar(true, "提现")
        setStatusBar(R.color.common_card_bg, true)
        findViewById<RelativeLayout>(R.id.navigation_bar).setBackgroundColor(ContextCompat.getColor(this, R.color.common_card_bg))
        initAmountInput()
        loadAccountInfo()
        setSizedHint(findViewById(R.id.etAmount), "请输入提现金额", 19)
    }

    /**
     * Reloads balance, card and rule each time the screen returns to the front.
     */
    override fun onRestart() {
        super.onRestart()
        loadAccountInfo()
    }
}
