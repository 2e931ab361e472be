/*
 * Lets the user change their login password through three input fields: the old password, the new
 * password and a confirmation. A text watcher on each field re-evaluates the submit button after
 * every edit. A submit tap runs the local checks first, then sends the old and new passwords to
 * the reset endpoint behind a loading indicator. Only a success response is acted on: it clears
 * the session and opens the login route.
 */
package com.galbevo.hxmeng.ui.security

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.hxmeng.R
import kotlinx.android.synthetic.main.act_modify_login_pwd.*
import app.network.ApiClient
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.ui.base.BaseActivity
import app.common.LogoutHelper
import app.common.subscribeWithTransform

class ModifyLoginPwdActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_modify_login_pwd)
        setStatusBar(R.color.bg_page_gray, true)
        initNavigationBar(true, "修改登录密码")
        addTextWatchers()
    }

    private fun addTextWatchers() {
        etOldPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Each watcher recomputes the button from all three fields, not just its own, so
            // clearing any one field disables submit.
            override fun afterTextChanged(s: Editable?) = updateSubmitEnabled()
        })
        etNewPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateSubmitEnabled()
        })
        etNewPwdTwo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateSubmitEnabled()
        })
    }

    /**
     * Only trimmed non-emptiness is tested here, so whitespace-only input keeps the button
     * disabled. Length and match rules are left to validateInput, which means an enabled button
     * can still be rejected on tap.
     */
    private fun updateSubmitEnabled() {
        val submit = findViewById<TextView>(R.id.submit)
        submit.isEnabled = etOldPwd.text.toString().trim().isNotEmpty()
            && etNewPwd.text.toString().trim().isNotEmpty()
            && etNewPwdTwo.text.toString().trim().isNotEmpty()
    }

    fun onClick(v: View) {
        when (v.id) {
            R.id.submit -> submitModifyPwd()
        }
    }

    private fun submitModifyPwd() {
        // On the first failed rule this returns after a toast, so no loading indicator or request
        // is started.
        if (!validateInput()) return
        // Only the old and new passwords go into the request; the confirmation field is compared
        // locally and not sent.
        val paramMap = HashMap<String, Any>().apply {
            put("oldPwd", etOldPwd.text.toString().trim())
            put("newPwd", etNewPwd.text.toString().trim())
        }
        showLoading()
        val service = ApiClient.getService()
        subscribeWithTransform(
            service.resetPassword(RequestBodyFactory.buildRequestBody(paramMap)),
            this, object : BaseObserver<ResponseInfo<*>>(this) {
                override fun onNext(response: ResponseInfo<*>) {
                    // A non-success response leads to no action in this override; no toast or
                    // navigation happens here.
                    if (response.isSuccessResult()) {
                        showToast("修改成功,请重新登录")
                        // After the password changes, the current session is cleared before the
                        // login route is opened.
                        LogoutHelper.resetSession()
                        ARouter.getInstance().build("/app/login").navigation()
                    }
                }
            }
        )
    }

    /**
     * Rules run in order (old present, new length, confirmation match), and only the first failure
     * is reported.
     */
    private fun validateInput(): Boolean {
        val oldPwd = etOldPwd.text.toString().trim()
        if (oldPwd.isEmpty()) {
            showToast("请输入原密码")
            return false
        }
        val newPwd = etNewPwd.text.toString().trim()
        // The length is read from the field's untrimmed text, so surrounding spaces count. The
        // bounds are inclusive: 6 and 20 characters pass, while 5 and 21 fail.
        val pwdLength = etNewPwd.length()
        if (pwdLength < 6 || pwdLength > 20) {
            showToast("密码长度应为6~20位")
            return false
        }
        val newPwdTwo = etNewPwdTwo.text.toString().trim()
        // Both values are trimmed, so "abc123 " and "abc123" count as matching.
        if (newPwdTwo != newPwd) {
            showToast("两次输入密码不一致")
            return false
        }
        return true
    }
}
