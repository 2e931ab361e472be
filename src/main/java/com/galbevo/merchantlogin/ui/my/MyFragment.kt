/*
 * Shows the signed-in service provider's header and sends each menu row to its screen.
 * onCreateView sizes the status-bar spacer to the real status-bar height and makes this fragment
 * the click listener for six rows and the logout text. onViewCreated observes the agent detail
 * from MerchantInfoManager for the view's lifetime. Each emission refreshes the name, id and
 * masked phone, and is also cached in agentDetail for the cost row. Logout goes through a
 * confirmation popup before the account is reset and the login route is opened.
 */
package com.galbevo.merchantlogin.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import app.common.LogoutHelper
import app.share.TipMsgPopup
import app.ui.base.BaseFragment
import app.util.DisplayUtils
import app.util.FormatUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbusiness.entity.AgentDetailBean
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.entity.AgentListBean
import com.galbevo.merchantlogin.ui.manager.MerchantManageActivity
import com.galbevo.merchantlogin.ui.wallet.MerchantWalletActivity
import merchant.MerchantInfoManager

/**
 * 我的：服务商名称、编号、手机号，以及我的资料、成本信息、钱包、结算卡、个人信息、安全设置和退出登录。
 */
class MyFragment : BaseFragment(), View.OnClickListener {

    private var root: View? = null
    /**
     * Holds the latest observed agent detail. It is null until the first emission, and while it is
     * null a tap on the cost row does nothing.
     */
    private var agentDetail: AgentDetailBean? = null
    private var logoutPopup: TipMsgPopup? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.merchant_fragment_my, container, false)
        root = view
        // The spacer gets its height before the first layout, so the header starts below the
        // status bar.
        view.findViewById<View>(R.id.vMyStatusBar).layoutParams.height = DisplayUtils.getStatusBarHeight()
        for (id in intArrayOf(R.id.rlMyProfile, R.id.rlMyCost, R.id.rlMyWallet, R.id.rlMySettleCard,
                R.id.rlMyInfo, R.id.rlMySecurity, R.id.tvMyLogout)) {
            view.findViewById<View>(id).setOnClickListener(this)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (MerchantInfoManager.Companion).getInstance().getAgentDetail(false).observe(viewLifecycleOwner, Observer { detail: AgentDetailBean? ->
            agentDetail = detail
            // A null detail or stepOne blanks all three fields, so older text is not left on
            // screen.
            val stepOne = detail?.stepOne
            root?.findViewById<TextView>(R.id.tvMyName)?.text = stepOne?.agentName ?: ""
            root?.findViewById<TextView>(R.id.tvMyId)?.text = if (stepOne != null) "服务商编号：${stepOne.agentId}" else ""
            // isNullOrEmpty on the nullable chain is also true when stepOne is null, so the !!
            // only runs when stepOne and its phone are both present.
            root?.findViewById<TextView>(R.id.tvMyPhone)?.text = if (stepOne?.phone.isNullOrEmpty()) "" else FormatUtils.maskPhone(stepOne!!.phone)
        })
    }

    private fun confirmLogout() {
        val popup = TipMsgPopup(requireContext())
        val tip = TipMsgBean()
        tip.tipTitle = "提示"
        tip.tipContent = "确定退出登录？"
        tip.tipSure = "退出"
        tip.tipCancel = "取消"
        popup.setTipMsg(tip)
        // Both buttons dismiss the popup; only the sure button (ll_sure) logs out.
        popup.setOnButtonClickListener(View.OnClickListener { v ->
            popup.dismiss()
            if (v.id == R.id.ll_sure) {
                // Only the service-provider session is dropped; the merchant login stays as it is.
                LogoutHelper.resetAccount()
                // The login route is opened first, then the hosting activity is finished so that
                // going back does not return to this screen.
                ARouter.getInstance().build("/app/login").navigation()
                activity?.finish()
            }
        })
        logoutPopup = popup
        popup.showPopupWindow()
    }

    override fun onClick(v: View) {
        val ctx = requireContext()
        when (v.id) {
            R.id.rlMyProfile -> startActivity(Intent(ctx, MyProfileActivity::class.java))
            R.id.rlMyCost -> {
                // Until the agent detail has arrived, the tap is ignored.
                val stepOne = agentDetail?.stepOne ?: return
                startActivity(Intent(ctx, MerchantManageActivity::class.java).apply {
                    // The provider's own data is passed in the shape of a list item, built from
                    // stepOne's name, id and parent id.
                    putExtra("merchantBean", AgentListBean(stepOne.agentName, stepOne.agentId, stepOne.parAgentId))
                    // true opens the screen in profile mode ("我的资料", own cost).
                    putExtra("flag", true)
                })
            }
            R.id.rlMyWallet -> startActivity(Intent(ctx, MerchantWalletActivity::class.java))
            R.id.rlMySettleCard -> startActivity(Intent(ctx, MerchantSettleCardActivity::class.java))
            R.id.rlMyInfo -> startActivity(Intent(ctx, MerchantInfoActivity::class.java))
            R.id.rlMySecurity -> startActivity(Intent(ctx, MySecurityActivity::class.java))
            R.id.tvMyLogout -> confirmLogout()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): MyFragment = MyFragment()
    }
}
