package com.galbevo.merchantlogin.ui.my

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.net.BaseObserver
import com.app.base.net.RequestHelp
import com.app.base.ui.BaseActivity
import com.app.base.util.BankUtil
import com.app.business.util.RxUtil
import com.app.merchant.net.MerchantNetWork
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.entity.BankInfo
import kotlinx.android.synthetic.main.merchant_activity_settle_card.*

class MerchantSettleCardActivity : BaseActivity() {

    private fun loadBankInfo() {
        val ob = MerchantNetWork.getMerchantApi().getSettleCard(RequestHelp.commonParams())
        RxUtil.subscribe(ob, this, object : BaseObserver<ResponseInfo<BankInfo?>>() {
            override fun onNext(t: ResponseInfo<BankInfo?>) {
                if (t.isSuccessResult) {
                    tvBankName.text = t.data?.bankName ?: ""
                    val cardNo = t.data?.cardNo
                    // 只显示卡号后四位
                    val s = if (cardNo != null) cardNo.substring(cardNo.length - 4, cardNo.length) else ""
                    tvBankNo.text = s
                    // A missing bank id passes an empty string, leaving the fallback choice to
                    // BankUtil.
                    settlementCard.setBackgroundResource(BankUtil.getBankBackground(t.data?.bankId ?: ""))
                }
            }

        })
    }

    private fun setupModifyCardButton() {
        // One shared stateless listener instance serves every click, since it holds no reference
        // to the activity.
        llModifyCardLayout.setOnClickListener(ModifyCardTipListener.CLICK_LISTENER)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.merchant_activity_settle_card)
        initTitleBar(true, "修改结算卡")
        setStatusBar(R.color.white, true)
        setupModifyCardButton()
        loadBankInfo()
    }

    // Reloading on restart refreshes the card after returning from the modify-card screen.
    override fun onRestart() {
        super.onRestart()
        loadBankInfo()
    }

    class ModifyCardTipListener : View.OnClickListener {
        override fun onClick(v: View) {
            ARouter.getInstance().build("/auth/modifyCardTip").navigation()
        }

        /**
         * CLICK_LISTENER is created once per process and reused by every instance of this
         * activity.
         */
        companion object {
            val CLICK_LISTENER = ModifyCardTipListener()
        }
    }
}
