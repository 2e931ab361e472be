/*
 * Password reset screen: the user enters a phone number, an SMS code and a new password twice.
 * Edits in any of the four fields toggle the submit button. Requesting a code checks the phone,
 * calls sendSmsCode and, on success, starts a one-second interval that swaps the code button for a
 * countdown label. The interval's Disposable is kept in mDisposable so it can be stopped at 60 or
 * in onDestroy. Submitting validates the form, posts phone, smsCode and newPwd to forgetPassword,
 * and closes the screen on success.
 */
package com.galbevo.hxmeng.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.ui.base.BaseActivity
import app.util.CountdownTimer
import app.util.FormatUtils
import network.ApiProvider
import app.common.subscribeWithTransform
import app.network.ApiClient
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.hxmeng.R
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.hx_activity_forget.*
import java.util.HashMap

/**
 * Desc 忘记密码界面
 */
@Route(path = "/app/forgetPwd")
class ForgetActivity : BaseActivity(), View.OnClickListener, TextWatcher {

    /**
     * Countdown subscription, set in onSubscribe. It stays null until the first countdown starts
     * and is disposed when the count reaches 60 or the activity is destroyed.
     */
    private var mDisposable: Disposable? = null

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvSure -> {
                submitReset()
            }

            R.id.tvCode -> {
                requestSmsCode()
            }
        }
    }

    /**
     * Called after every edit in any of the four watched fields, so the button state always
     * matches the current text.
     */
    override fun afterTextChanged(s: Editable?) {
        updateSubmitState()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hx_activity_forget)
        initNavigationBar(true, "忘记密码")
        setStatusBar(R.color.colorPrimaryDark, true)
        setupListeners()
    }

    override fun onDestroy() {
        // Stops the interval before teardown so later ticks do not touch this activity's views.
        mDisposable?.dispose()
        super.onDestroy()
    }

    private fun setupListeners() {
        addTextWatchers()
    }
    private fun addTextWatchers() {
        etCode.addTextChangedListener(this)
        etPhone.addTextChangedListener(this)
        etNewPwd.addTextChangedListener(this)
        etNewPwdTwo.addTextChangedListener(this)
    }



    private fun updateSubmitState() {
        // Only non-emptiness after trimming is checked here, so whitespace-only input counts as
        // empty. Format, length and match are checked by validateForm when the button is tapped.
        tvSure.isEnabled =
            etPhone.text.toString().trim().isNotEmpty() && etCode.text.toString().trim()
                .isNotEmpty() && etNewPwd.text.toString().trim().isNotEmpty() && etNewPwdTwo.text.toString().trim()
                .isNotEmpty()
    }

    private fun requestSmsCode() {
        val phone = etPhone.text.toString().trim()
        // An invalid phone only shows a toast; no loading indicator or request happens.
        if (!FormatUtils.isValidPhone(phone)) {
            showToast("手机号填写有误")
            return
        }
        val map = HashMap<String, Any>()
        map["phone"] = phone
        showLoading()
        val observable =
            ApiProvider.getApiService().sendSmsCode(RequestBodyFactory.buildRequestBody(map))
        subscribeWithTransform(observable, this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                // The button is locked only on a successful result, so a failed send leaves it
                // clickable for another try.
                if (t.isSuccessResult) {
                    tvCode.isClickable = false
                    startCountdown()
                    showToast("短信发送成功")
                }
            }
        })
    }

    private fun startCountdown() {
        runCountdown()
    }

    // 每秒回调一次，满60秒后恢复发送按钮
    private fun runCountdown() {
        // The label shows 60 minus the tick value, so a tick of 15 displays "45s后再获取".
        CountdownTimer.startInterval(1000L, object : CountdownTimer.TimerCallback {
            override fun onTick(remainingSeconds: Long) {
                if (tvCodeMask != null) {
                    tvCodeMask.text = "${60 - remainingSeconds}s后再获取"
                }
                // The swap to the mask label happens on the first tick only; after that tvCode is
                // already GONE.
                if (tvCode.visibility == View.VISIBLE) {
                    tvCode.visibility = View.GONE
                    tvCodeMask.visibility = View.VISIBLE
                }
                // At a tick of 60 or more, with a stored subscription, the button is restored with
                // "重新发送", the interval is disposed and clicks are allowed again.
                if (remainingSeconds >= 60 && mDisposable != null) {
                    if (tvCode.visibility == View.GONE) {
                        tvCode.visibility = View.VISIBLE
                        tvCodeMask.visibility = View.GONE
                    }
                    tvCode.text = "重新发送"
                    mDisposable?.dispose()
                    tvCode.isClickable = true
                }
            }

            override fun onSubscribe(disposable: Disposable) {
                mDisposable = disposable
            }
        })



    }

    private fun submitReset() {
        if (!validateForm()) {
            return
        }
        // The confirmation field is not sent; it is only compared locally in validateForm.
        val map = HashMap<String, Any>()
        map["phone"] = etPhone.text.toString().trim()
        map["smsCode"] = etCode.text.toString().trim()
        map["newPwd"] = etNewPwd.text.toString().trim()
        showLoading()
        val observable =
            ApiClient.getService().forgetPassword(RequestBodyFactory.buildRequestBody(map))
        subscribeWithTransform(observable, this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                if (t.isSuccessResult) {
                    showToast("修改成功")
                    finish()
                }
            }
        })
    }

    /**
     * Checks run in order: phone, code, length, then match. The first failure shows its toast and
     * returns false.
     */
    private fun validateForm(): Boolean {
        val phone = etPhone.text.toString().trim()
        if (!FormatUtils.isValidPhone(phone)) {
            showToast("手机号填写有误")
            return false
        }
        if (etCode.text.toString().trim().isEmpty()) {
            showToast("请填写验证码")
            return false
        }
        val newPwd = etNewPwd.text.toString().trim()
        // The length comes from the raw field, untrimmed. Surrounding spaces therefore count
        // toward the 6 to 20 range, while the comparison below uses trimmed text.
        val nLen = etNewPwd.length()
        if (nLen !in (6..20)) {
            showToast("密码长度应为6~20位")
            return false
        }
        val newPwd2 = etNewPwdTwo.text.toString().trim()
        // Both values are trimmed, so "abc123 " and "abc123" count as equal.
        if (newPwd2 != newPwd) {
            showToast("两次输入密码不一致")
            return false
        }
        return true
    }

}
