/*
 * Verifies the merchant by SMS before setting a payment password. It shows the current merchant's
 * masked phone, requests a code for that phone, runs a resend countdown and submits the typed code
 * with checkSms. On success it starts PayPwdActivity without a "type" extra, which puts that
 * screen in set mode, and then closes itself. phone is filled once in initPhoneAndCodeInput and
 * read later by requestSmsCode.
 */
package com.galbevo.hxmeng.ui.security

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.common.subscribeWithTransform
import app.ui.base.BaseActivity
import app.util.CountdownTimer
import app.util.FormatUtils
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.hxmeng.R
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import io.reactivex.disposables.Disposable
import merchant.MerchantInfoManager
import network.ApiProvider
import app.network.ApiClient
import java.util.HashMap

/**
 * 支付密码校验短信码页面
 */
class VerifyPayPwdCodeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Stays empty when no merchant info is loaded. requestSmsCode checks it with isValidPhone
     * before sending any request.
     */
    private var phone = ""

    /**
     * Set from onSubscribe so that onTick can stop the interval when the countdown ends.
     */
    private var countdownDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.commonbasis_activity_verify_pay_pwd_code)
        setStatusBar(R.color.c_ffffff, true)
        initNavigationBar(true, "设置支付密码")
        initPhoneAndCodeInput()
    }

    private fun initPhoneAndCodeInput() {
        //手机号脱敏显示
        val merchantInfo = (MerchantInfoManager.Companion).getInstance().getMerchantInfo().getValue() as MerchantInfo?
        if (merchantInfo != null) {
            phone = merchantInfo.phone
            findViewById<TextView>(R.id.tvPhone).text = FormatUtils.maskPhone(merchantInfo.phone)
        }

        //短信验证码的输入
        findViewById<EditText>(R.id.etCode).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                //验证是否输入完毕
                val length = s.toString().trim().length
                // tvSure is active only for a trimmed code of 4 to 6 characters. Length 3 or 7
                // dims it to half alpha and makes it unclickable, and length 5 restores full
                // alpha.
                if (4 > length || 6 < length) {
                    findViewById<HcTextView>(R.id.tvSure).alpha = 0.5f
                    findViewById<HcTextView>(R.id.tvSure).setClickable(false)
                } else {
                    findViewById<HcTextView>(R.id.tvSure).alpha = 1f
                    findViewById<HcTextView>(R.id.tvSure).setClickable(true)
                }
            }
        })
    }

    /**
     * 短信验证码发送请求
     */
    private fun requestSmsCode() {
        if (!FormatUtils.isValidPhone(phone)) {
            showToast("手机号填写有误")
        } else {
            val map = HashMap<String, Any>()
            map["phone"] = phone
            showLoading()
            ApiProvider.getApiService().sendSmsCode(RequestBodyFactory.buildRequestBody(map))
                .subscribeWithTransform(
                    loading = this@VerifyPayPwdCodeActivity,
                    observer = object : BaseObserver<ResponseInfo<*>>(this@VerifyPayPwdCodeActivity) {
                        override fun onNext(t: ResponseInfo<*>) {
                            // Only a successful send makes tvCode unclickable and starts the
                            // countdown, so no second request can begin until the countdown
                            // re-enables it.
                            if (t.isSuccessResult()) {
                                //启动计时器
                                findViewById<TextView>(R.id.tvCode).setClickable(false)
                                runCountdown()
                                showToast("短信发送成功")
                            }
                        }
                    })
        }
    }

    private fun runCountdown() {
        // Ticks every 1000 ms, and the label shows 60 minus the tick number, so tick 15 reads
        // "重新发送(45)".
        CountdownTimer.startInterval(1000, object : CountdownTimer.TimerCallback {
            override fun onSubscribe(disposable: Disposable) {
                countdownDisposable = disposable
            }

            override fun onTick(num: Long) {
                if (findViewById<TextView>(R.id.tvCode) != null) {
                    findViewById<TextView>(R.id.tvCode).text = "重新发送(" + (60 - num) + ")"
                }
                // Runs after the label update, so at tick 60 the "(0)" text is replaced at once by
                // the plain label. The interval is then disposed and tvCode becomes clickable
                // again.
                if (num == 60L && countdownDisposable != null) {
                    findViewById<TextView>(R.id.tvCode).text = "重新发送"
                    countdownDisposable?.dispose()
                    findViewById<TextView>(R.id.tvCode).setClickable(true)
                }
            }
        })
    }

    /**
     * 短信验证码提交
     */
    private fun submitSmsCode() {
        val map = HashMap<String, Any>()
        // The code is trimmed, matching the trimmed length check that enabled tvSure.
        map["smsCode"] = findViewById<EditText>(R.id.etCode).text.toString().trim()
        showLoading()
        ApiClient.getService().checkSms(RequestBodyFactory.buildRequestBody(map))
            .subscribeWithTransform(
                loading = this@VerifyPayPwdCodeActivity,
                observer = object : BaseObserver<ResponseInfo<*>>(this@VerifyPayPwdCodeActivity) {
                    override fun onNext(t: ResponseInfo<*>) {
                        // On failure nothing happens here, so the user can edit the code and
                        // submit again.
                        if (t.isSuccessResult()) {
                            //跳转设置支付密码页面
                            startActivity(Intent(this@VerifyPayPwdCodeActivity, PayPwdActivity::class.java))
                            finish()
                        }
                    }
                })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvSure -> {
                //提交
                submitSmsCode()
            }
            R.id.tvCode -> {
                //获取验证码
                requestSmsCode()
            }
        }
    }
}
