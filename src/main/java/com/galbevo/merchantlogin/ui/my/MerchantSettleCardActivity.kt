/*
 * Shows the merchant's settlement card: the bank name, the last four characters of the card number
 * and a bank-specific card background. It also offers an entry that routes to the card-change tip
 * screen. loadBankInfo sends an empty request body to getSettleCard and fills the views only from
 * a successful response. The method runs in onCreate and again in onRestart, so returning to this
 * screen from another one reads the card again. The click listener is a single shared instance
 * held in ModifyCardTipListener's companion object.
 */
package com.galbevo.merchantlogin.ui.my

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import app.common.RequestExtKt
import app.ui.base.BaseActivity
import app.util.BankCardResources
import com.galbevo.merchantlogin.net.MerchantNetWork
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.entity.BankInfo
import kotlinx.android.synthetic.main.merchant_activity_settle_card.*

class MerchantSettleCardActivity : BaseActivity() {

    private fun loadBankInfo() {
        val ob = MerchantNetWork.getMerchantApi().getSettleCard(RequestBodyFactory.buildEmptyRequestBody())
        RequestExtKt.subscribeWithTransform(ob, this, object : BaseObserver<ResponseInfo<BankInfo?>>() {
            override fun onNext(t: ResponseInfo<BankInfo?>) {
                // A failed result leaves the previously shown texts and background unchanged.
                if (t.isSuccessResult) {
                    tvBankName.text = t.data?.bankName ?: ""
                    val cardNo = t.data?.cardNo
                    // 只显示卡号后四位
                    val s = if (cardNo != null) cardNo.substring(cardNo.length - 4, cardNo.length) else ""
                    tvBankNo.text = s
                    // A missing data object or bankId passes an empty string as the key.
                    settlementCard.setBackgroundResource(BankCardResources.INSTANCE.getCardBgRes(t.data?.bankId ?: ""))
                }
            }

        })
    }

    private fun setupModifyCardButton() {
        llModifyCardLayout.setOnClickListener(ModifyCardTipListener.CLICK_LISTENER)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.merchant_activity_settle_card)
        initNavigationBar(true, "修改结算卡")
        setStatusBar(R.color.white, true)
        setupModifyCardButton()
        loadBankInfo()
    }

    override fun onRestart() {
        super.onRestart()
        loadBankInfo()
    }

    class ModifyCardTipListener : View.OnClickListener {
        override fun onClick(v: View) {
            ARouter.getInstance().build("/auth/modifyCardTip").navigation()
        }

        companion object {
            /**
             * The listener holds no state, so one instance serves every click.
             */
            val CLICK_LISTENER = ModifyCardTipListener()
        }
    }
}
