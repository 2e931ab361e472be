/*
 * Asks for the login password and sends it to checkPassword. On success it opens
 * ModifyPhoneActivity with the same password in the "password" extra, then closes itself. The
 * confirm view tvSure is enabled only once the trimmed input has at least six characters, and
 * onClick routes a tap on it to submitPassword.
 */
package com.galbevo.hxmeng.ui.security

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.common.subscribeWithTransform
import app.network.ApiClient
import app.ui.base.BaseActivity
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.hxmeng.R
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import java.util.HashMap

/**
 * 登陆密码验证页面
 */
class VerifyLoginPwdActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.commonbasis_activity_verify_login_pwd)
        setStatusBar(R.color.c_ffffff, true)
        initNavigationBar(true, "登录密码验证")

        initPasswordField()
    }

    /** 隐藏明文 + 监听输入决定确认按钮可用性 */
    private fun initPasswordField() {
        val et = findViewById<EditText>(R.id.etPassword)
        // Masks the typed characters. The watcher below recomputes tvSure after each edit, so
        // "12345" leaves it disabled and "123456" enables it.
        et.transformationMethod = PasswordTransformationMethod.getInstance()
        et.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) {
                    val str = s.toString().trim()
                    findViewById<TextView>(R.id.tvSure).isEnabled = str.length >= 6
                }
            }
        )
    }

    /** 提交密码验证 → 成功后进入修改手机号页面 */
    private fun submitPassword() {
        val map = HashMap<String, Any>()
        // The input is trimmed, so leading or trailing spaces are neither sent nor passed on. The
        // same trimmed text is read again for the extra.
        map["password"] = findViewById<EditText>(R.id.etPassword).text.toString().trim()
        showLoading()

        ApiClient.getService().checkPassword(RequestBodyFactory.buildRequestBody(map))
            .subscribeWithTransform(
                loading = this,
                observer = object : BaseObserver<ResponseInfo<*>>(this) {
                    override fun onNext(t: ResponseInfo<*>) {
                        // A failed check does nothing here, and the user stays on this page to try
                        // again.
                        if (t.isSuccessResult()) {
                            // 带上验证过的密码
                            val intent = Intent(this@VerifyLoginPwdActivity, ModifyPhoneActivity::class.java)
                            intent.putExtra("password", findViewById<EditText>(R.id.etPassword).text.toString().trim())
                            startActivity(intent)
                            finish()
                        }
                    }
                }
            )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvSure -> submitPassword()
            else -> Unit
        }
    }
}
