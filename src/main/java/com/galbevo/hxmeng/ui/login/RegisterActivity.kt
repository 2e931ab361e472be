/*
 * Drives a registration screen: three text fields and an agreement checkbox gate the register
 * button, a code button requests an SMS code and starts a 60-step countdown, and the register
 * button validates input and posts phone, password and code. The agreement links are clickable
 * spans whose targets come from a config loaded asynchronously in bindListeners, so tapping them
 * does nothing until that callback fires. The activity is its own TextWatcher, so every edit
 * re-evaluates the button state. The countdown's Disposable is kept in a field so it can be
 * stopped when the count ends or the activity is destroyed.
 */
package com.galbevo.hxmeng.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.ui.base.BaseActivity
import app.util.CountdownTimer
import app.util.FormatUtils
import app.common.ResourceLoader
import app.common.StaticConfig
import app.common.subscribeWithTransform
import network.ApiProvider
import app.network.ApiClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.hxmeng.R
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_register.*
import java.util.HashMap

@Route(path = "/app/register")
class RegisterActivity : BaseActivity(), TextWatcher {

    /**
     * Filled by the timer's onSubscribe callback, and disposed when the count reaches 60 or in
     * onDestroy.
     */
    private var countdownDisposable: Disposable? = null
    /**
     * Both stay null until ResourceLoader delivers the config, so link taps before that are
     * ignored.
     */
    private var userAgreement: StaticCommonBean? = null
    private var privacyPolicy: StaticCommonBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        setStatusBar(R.color.colorPrimary, true)
        initNavigationBar(true, "你好，欢迎注册")
        bindListeners()
        setupAgreementText()
    }

    private fun setupAgreementText() {
        // The text before the first title is seven characters and the first bracketed title is
        // eleven, so the first span covers 7 to 18. Index 18 holds the separator, so the second
        // span runs from 19 to the end.
        val s = SpannableStringBuilder().apply {
            append("我已阅读并同意《星辰汇用户服务协议》、《星辰汇隐私政策》")
            // The spans cover the two bracketed agreement titles
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    userAgreement?.let {
                        ARouter.getInstance().build("/business/commonWeb")
                            .withString("path", it.resValue)
                            .withString("title", it.remark)
                            .navigation()
                    }
                }

                // Colours the link and drops the underline that ClickableSpan would otherwise
                // draw.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(this@RegisterActivity, R.color.t_blue)
                    ds.isUnderlineText = false
                }
            }, 7, 18, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    privacyPolicy?.let {
                        ARouter.getInstance().build("/business/commonWeb")
                            .withString("path", it.resValue)
                            .withString("title", it.remark)
                            .navigation()
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(this@RegisterActivity, R.color.t_blue)
                    ds.isUnderlineText = false
                }
            }, 19, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        tvAgreeMsg?.text = s
        tvAgreeMsg?.gravity = Gravity.LEFT
        // Without LinkMovementMethod the TextView would not route touches to the ClickableSpans.
        tvAgreeMsg.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun bindListeners() {

        ResourceLoader.loadResources(object : ResourceLoader.ResourceCallback {
            override fun onLoaded(cached: StaticConfig) {
                privacyPolicy = cached.privacyProtocol
                userAgreement = cached.userPrivacyProtocol
            }
        })
        etPhone.addTextChangedListener(this)
        etCode.addTextChangedListener(this)
        etPwd.addTextChangedListener(this)
        // The checkbox is not a text field, so it needs its own hook into the same enable check.
        cvAgree.setOnCheckedChangeListener { _, _ ->
            updateRegisterEnabled()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Each of the three watched fields calls this after every edit.
     */
    override fun afterTextChanged(s: Editable?) {
        updateRegisterEnabled()
    }

    /**
     * Only checks that the fields are not empty. Format and length rules are left to validateInput
     * at submit time, so the button can be enabled while input is still invalid.
     */
    private fun updateRegisterEnabled() {
        tvRegister.isEnabled =
            etPhone.text?.isNotEmpty() == true &&
                    etCode.text?.isNotEmpty() == true &&
                    etPwd.text?.isNotEmpty() == true &&
                    cvAgree.isChecked
    }

    /**
     * Checks run in order and stop at the first failure, showing one toast. Password length is
     * taken after trimming and must be 6 to 20 inclusive: 5 characters fail, 20 pass.
     */
    private fun validateInput(): Boolean {
        val phone = etPhone.text.toString().trim()
        if (!FormatUtils.isValidPhone(phone)) {
            showToast("手机号填写有误")
            return false
        }

        val code = etCode.text.toString()
        if (TextUtils.isEmpty(code.trim())) {
            showToast("请填写验证码")
            return false
        }

        val pwd = etPwd.text.toString().trim()
        val pwdLen = pwd.length
        if (pwdLen < 6 || pwdLen > 20) {
            showToast("密码长度应为6~20位")
            return false
        }

        if (!cvAgree.isChecked) {
            showToast("需阅读并同意协议")
            return false
        }
        return true
    }

    /**
     * Ids other than the three listed fall through and do nothing.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.tvCode -> sendSmsCode()
            R.id.tvRegister -> submitRegister()
            R.id.ivBack -> finish()
        }
    }

    private fun sendSmsCode() {
        val phone = etPhone.text.toString()
        if (!FormatUtils.isValidPhone(phone)) {
            showToast("手机号填写有误")
            return
        }

        val paramsMap = HashMap<String, Any>()
        paramsMap["phone"] = phone
        showLoading()
        val observable = ApiProvider.getApiService().sendSmsCode(RequestBodyFactory.buildRequestBody(paramsMap))
        observable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                if (t.isSuccessResult()) {
                    // The code button becomes unclickable only on a successful reply; after a
                    // failure it stays usable for another try.
                    tvCode.isClickable = false
                    startCountdown()
                    showToast("短信发送成功")
                }
            }
        })
    }

    private fun startCountdown() {
        CountdownTimer.startInterval(1000L, object : CountdownTimer.TimerCallback {
            override fun onSubscribe(d: Disposable) {
                countdownDisposable = d
            }

            // The label shows 60 minus the tick value, so at t = 15 it reads 45s. The first tick
            // that finds the code button visible swaps it for the mask.
            override fun onTick(t: Long) {
                if (tvCodeMask != null) {
                    tvCodeMask.text = "${(60 - t)}s后再获取"
                }
                if (tvCode.visibility == View.VISIBLE) {
                    tvCode.visibility = View.GONE
                    tvCodeMask.visibility = View.VISIBLE
                }

                // Once the tick value reaches 60, the button returns with a resend label and the
                // subscription is disposed so no further ticks arrive. The null check skips this
                // if onSubscribe never ran.
                if (t >= 60) {
                    if (countdownDisposable == null) return
                    if (tvCode.visibility == View.GONE) {
                        tvCode.visibility = View.VISIBLE
                        tvCodeMask.visibility = View.GONE
                    }
                    tvCode.text = "重新发送"
                    countdownDisposable?.dispose()
                    tvCode.isClickable = true
                }

            }

        })
    }

    private fun submitRegister() {
        if (!validateInput()) return
        // Values are read and trimmed again here because validateInput returns only a Boolean.
        val phone = etPhone.text.toString().trim()
        val code = etCode.text.toString().trim()
        val pwd = etPwd.text.toString().trim()
        val paramsMap = HashMap<String, Any>()
        paramsMap["phone"] = phone
        paramsMap["password"] = pwd
        paramsMap["smsCode"] = code
        showLoading()
        val observable = ApiClient.getService().register(RequestBodyFactory.buildRequestBody(paramsMap))
        observable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<String>>(this) {
            override fun onNext(t: ResponseInfo<String>) {
                // Only a success result closes the screen; any other result leaves the form as it
                // is.
                if (t.isSuccessResult()) {
                    showToast("注册成功")
                    finish()
                }
            }
        })
    }

    override fun onDestroy() {
        // Stops a running countdown so its callback does not touch views after the activity is
        // gone.
        countdownDisposable?.dispose()
        super.onDestroy()
    }
}
