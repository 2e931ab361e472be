package com.galbevo.hxmeng.ui.security

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import app.common.LogoutHelper
import app.common.ResourceLoader
import app.common.subscribeWithTransform
import app.network.ApiClient
import app.popup2.CancelAccountPopup
import app.ui.base.BaseActivity
import app.util.FormatUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.hxmeng.R
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import merchant.MerchantInfoManager

/**
 * 安全中心: the entry to the login-password, phone-number and payment-password screens, the privacy
 * policy and user agreement, and cancelling the account. Opened from the "mine" tab (llSecuritySetting).
 */
@Route(path = "/app/security")
class SecurityActivity : BaseActivity(), View.OnClickListener {

    /**
     * Both stay null until the ResourceLoader callback sets them.
     */
    private var privacyPolicy: StaticCommonBean? = null
    private var userAgreement: StaticCommonBean? = null
    private var cancelAccountPopup: CancelAccountPopup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_security)
        setStatusBar(R.color.c_ffffff, true)
        initNavigationBar(true, "安全中心")
        // All six rows share onClick below.
        for (id in intArrayOf(R.id.rlModifyLoginPwd, R.id.rlModifyPhone, R.id.rlPayPwd,
                R.id.rlPrivacy, R.id.rlUserAgreement, R.id.rlCancelAccount)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        // The bound phone number is shown masked; it follows the cached merchant info.
        (MerchantInfoManager.Companion).getInstance().getMerchantInfo().observe(this, Observer<MerchantInfo> { info ->
            findViewById<TextView>(R.id.tvSecurityPhone).text = if (info?.phone == null) "" else FormatUtils.maskPhone(info.phone)
        })
        // The two links stay inactive until the static resources have loaded.
        ResourceLoader.loadResources { config ->
            privacyPolicy = config.privacyProtocol
            userAgreement = config.userPrivacyProtocol
        }
    }

    /**
     * A null view matches no branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rlModifyLoginPwd -> startActivity(Intent(this, ModifyLoginPwdActivity::class.java))
            // Changing the phone number asks for the login password first.
            R.id.rlModifyPhone -> startActivity(Intent(this, VerifyLoginPwdActivity::class.java))
            // Setting the payment password asks for an SMS code first.
            R.id.rlPayPwd -> startActivity(Intent(this, VerifyPayPwdCodeActivity::class.java))
            R.id.rlPrivacy -> openWeb(privacyPolicy)
            R.id.rlUserAgreement -> openWeb(userAgreement)
            R.id.rlCancelAccount -> showCancelAccount()
        }
    }

    /**
     * The remark becomes the web screen's title and resValue is the page.
     */
    private fun openWeb(bean: StaticCommonBean?) {
        if (bean == null) return
        ARouter.getInstance().build("/business/commonWeb")
            .withString("path", bean.resValue)
            .withString("title", bean.remark)
            .navigation()
    }

    /** The popup explains what cancelling means; its confirm button sends the request. */
    private fun showCancelAccount() {
        // The popup is built once and reused. Each call sets the confirm action again, replacing
        // the previous one.
        val popup = cancelAccountPopup ?: CancelAccountPopup(this).also { cancelAccountPopup = it }
        popup.setConfirmAction {
            // The popup is dismissed first so the loading indicator shows over this screen.
            popup.dismiss()
            cancelAccount()
        }
    }

    private fun cancelAccount() {
        showLoading()
        ApiClient.getService().cancelAccount(RequestBodyFactory.buildEmptyRequestBody())
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<*>>(this) {
                override fun onNext(t: ResponseInfo<*>) {
                    // On a refusal the server's message is shown by the response handling and the
                    // user stays here.
                    if (t.isSuccessResult()) {
                        showToast("账号已注销")
                        // The session is reset before the login screen opens, so that screen
                        // starts without the old one.
                        LogoutHelper.resetSession()
                        ARouter.getInstance().build("/app/login").navigation()
                        // Finishing keeps this screen from coming back when the user presses back
                        // on login.
                        finish()
                    }
                }
            })
    }
}
