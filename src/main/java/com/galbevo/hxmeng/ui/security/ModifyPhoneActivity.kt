/*
 * Lets a merchant change their login phone number. The screen shows the current number from cached
 * merchant info, sends an SMS code to the newly entered number, and submits that number with the
 * code. mAppCache is lateinit and is read in onCreate, so it must be assigned before then. After
 * the SMS request succeeds, a countdown hides the code button behind a label showing the remaining
 * seconds and restores it after 60 ticks. The countdown's Disposable is kept in timerDisposable so
 * it can be stopped either when the countdown ends or in onDestroy. A successful phone change
 * resets the session and routes to login.
 */
package com.galbevo.hxmeng.ui.security

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.hxmeng.R
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.act_update_phone.*
import app.network.ApiClient
import h.n.f.m.security.InjectableActivity
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.util.CountdownTimer
import app.util.FormatUtils
import app.common.LogoutHelper
import app.common.subscribeWithTransform
import merchant.MerchantInfoManager
import network.ApiProvider

class ModifyPhoneActivity : InjectableActivity() {

    /**
     * If this is read before being assigned, a lateinit access error is thrown.
     */
    lateinit var mAppCache: MerchantInfoManager
    /**
     * Holds the running countdown subscription; it stays null until CountdownTimer calls
     * onSubscribe.
     */
    private var timerDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_update_phone)
        setStatusBar(R.color.bg_page_gray, true)
        initNavigationBar(true, "修改登录手机号")
        loadMerchantInfo()
    }

    private fun loadMerchantInfo() {
        // The activity is the lifecycle owner, and the label is rewritten on every emission. A
        // null info or phone shows the prefix followed by an empty string.
        mAppCache.merchantInfo.observe(this, object : Observer<MerchantInfo> {
            override fun onChanged(info: MerchantInfo?) {
                findViewById<TextView>(R.id.tvPhoneNum).text = "当前手机号: ${info?.phone ?: ""}"
            }
        })
        // The watchers are attached from here, so they depend on this method being called in
        // onCreate.
        addTextWatchers()
    }

    private fun addTextWatchers() {
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateSubmitEnabled()
        })
        etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateSubmitEnabled()
        })
    }

    /**
     * Both trimmed fields must be non-empty; phone format is checked only on tap.
     */
    private fun updateSubmitEnabled() {
        val submit = findViewById<TextView>(R.id.submit)
        submit.isEnabled = etPhone.text.toString().trim().isNotEmpty()
            && etCode.text.toString().trim().isNotEmpty()
    }

    fun onClick(v: View) {
        when (v.id) {
            R.id.tvCode -> sendSmsCode()
            R.id.submit -> submitNewPhone()
        }
    }

    private fun sendSmsCode() {
        val phone = etPhone.text.toString().trim()
        // An invalid number gets a toast before any loading indicator or request starts.
        if (!FormatUtils.isValidPhone(phone)) {
            showToast("手机号填写有误")
            return
        }
        val paramMap = HashMap<String, Any>().apply { put("phone", phone) }
        showLoading()
        // The SMS request goes through ApiProvider, while the phone change uses ApiClient.
        val service = ApiProvider.getApiService()
        subscribeWithTransform(
            service.sendSmsCode(RequestBodyFactory.buildRequestBody(paramMap)),
            this, object : BaseObserver<ResponseInfo<*>>(this) {
                override fun onNext(response: ResponseInfo<*>) {
                    if (response.isSuccessResult()) {
                        // Clicks are disabled only after a success response, so a failed send
                        // leaves the button usable. Otherwise it stays disabled until the
                        // countdown re-enables it.
                        findViewById<HcTextView>(R.id.tvCode).isClickable = false
                        startCountdownTimer()
                        showToast("短信发送成功")
                    }
                }
            }
        )
    }

    private fun startCountdownTimer() {
        // 1000 is passed as the tick interval, and every tick runs onTick with a growing count.
        CountdownTimer.startInterval(1000, object : CountdownTimer.TimerCallback {
            override fun onSubscribe(disposable: Disposable) {
                timerDisposable = disposable
            }

            // Called once per interval; after 60 ticks the resend button is shown again.
            override fun onTick(timerCount: Long) {
                // findViewById returns null when the view is missing from the hierarchy, so the
                // label is written only if it exists.
                if (findViewById<TextView>(R.id.tvCodeMask) != null) {
                    // The label shows 60 minus the tick count; for example, a count of 15 reads
                    // "45s".
                    findViewById<TextView>(R.id.tvCodeMask).text = "${60 - timerCount}s后再获取"
                }
                // The button is swapped for the mask only on the first tick that finds it visible;
                // later ticks skip this because it is already gone.
                if (findViewById<HcTextView>(R.id.tvCode).visibility == View.VISIBLE) {
                    findViewById<HcTextView>(R.id.tvCode).visibility = View.GONE
                    findViewById<TextView>(R.id.tvCodeMask).visibility = View.VISIBLE
                }
                // The condition uses >= so that a count landing past 60 still ends the countdown.
                // It also needs timerDisposable, which onSubscribe sets.
                if (timerCount >= 60 && timerDisposable != null) {
                    if (findViewById<HcTextView>(R.id.tvCode).visibility == View.GONE) {
                        findViewById<HcTextView>(R.id.tvCode).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvCodeMask).visibility = View.GONE
                    }
                    findViewById<HcTextView>(R.id.tvCode).text = "重新发送"
                    // Disposing stops further ticks, so the restore below runs once per countdown.
                    timerDisposable?.dispose()
                    findViewById<HcTextView>(R.id.tvCode).isClickable = true
                }
            }
        })
    }

    private fun submitNewPhone() {
        val phone = etPhone.text.toString().trim()
        // The phone is validated again because the field may have been edited after the code was
        // sent.
        if (!FormatUtils.isValidPhone(phone)) {
            showToast("手机号填写有误")
            return
        }
        val code = etCode.text.toString().trim()
        // Only the code's presence is checked here, not its format.
        if (code.isEmpty()) {
            showToast("未填写验证码")
            return
        }
        val paramMap = HashMap<String, Any>().apply {
            put("newPhone", phone)
            put("smsCode", code)
        }
        showLoading()
        val service = ApiClient.getService()
        subscribeWithTransform(
            service.changePhone(RequestBodyFactory.buildRequestBody(paramMap)),
            this, object : BaseObserver<ResponseInfo<*>>(this) {
                override fun onNext(response: ResponseInfo<*>) {
                    if (response.isSuccessResult()) {
                        showToast("修改成功,请重新登录")
                        // After the phone change succeeds, the session is cleared before the login
                        // route is opened.
                        LogoutHelper.resetSession()
                        ARouter.getInstance().build("/app/login").navigation()
                    }
                }
            }
        )
    }

    override fun onDestroy() {
        // The countdown is disposed before super so that no tick touches views after destruction;
        // this does nothing if no countdown was started.
        timerDisposable?.dispose()
        super.onDestroy()
    }
}
