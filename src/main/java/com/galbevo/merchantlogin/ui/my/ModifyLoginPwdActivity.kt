/*
 * Lets the merchant change the login password. Tapping submit runs validateInputs, which shows a
 * toast for the first failing check and returns false. Only when every check passes does
 * submitNewPassword send the trimmed old and new passwords to modifyLoginPwd. On a successful
 * response the user is logged out and the login screen is opened.
 */
package com.galbevo.merchantlogin.ui.my

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import app.common.LogoutHelper
import app.common.RequestExtKt
import app.ui.base.BaseActivity
import com.galbevo.merchantlogin.net.MerchantNetWork
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.merchantlogin.R
import kotlinx.android.synthetic.main.agent_change_pass.*

class ModifyLoginPwdActivity : BaseActivity() {

    private fun submitNewPassword() {
        if (!validateInputs()) {
            return
        }

        // Both values are trimmed, which matches the trimmed comparison in validateInputs.
        val map = HashMap<String, Any>()
        map["oldPwd"] = etOldPwd.text.toString().trim()
        map["newPwd"] = etNewPwd.text.toString().trim()

        showLoading()
        val ob = MerchantNetWork.getMerchantApi().modifyLoginPwd(RequestBodyFactory.buildRequestBody(map))
        RequestExtKt.subscribeWithTransform(ob, this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                if (t.isSuccessResult) {
                    showToast("修改成功,请重新登录")
                    // Logout happens only on a successful result; a failure leaves the user on
                    // this screen.
                    LogoutHelper.logout()
                    ARouter.getInstance().build("/app/login").navigation()
                }
            }
        })
    }

    // The checks run in order: empty old password, then new length outside 6..20, then a
    // confirmation mismatch. The nested when yields a Boolean that serves as the outer branch
    // condition, so true maps to true and false falls through to else. For example, a new password
    // "12345" fails the length check and returns false after a single toast.
    private fun validateInputs() = when {
        etOldPwd.text.toString().trim().isEmpty() -> {
            showToast("请输入原密码")
            false
        }
        etNewPwd.text.toString().trim().let { newPassword ->
            when {
                // The bounds are inclusive, so 6 and 20 characters pass while 5 or 21 fail.
                etNewPwd.length() < 6 || etNewPwd.length() > 20 -> {
                    showToast("密码长度应为6~20位")
                    false
                }
                etNewPwdTwo.text.toString().trim() != newPassword -> {
                    showToast("两次输入密码不一致")
                    false
                }
                else -> {
                    true
                }
            }
        } -> true
        else -> false
    }

    fun onClick(view: View) {
        // Only the submit id triggers any action.
        when (view.id) {
            R.id.submit -> submitNewPassword()
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.agent_change_pass)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "修改登录密码")
    }
}
