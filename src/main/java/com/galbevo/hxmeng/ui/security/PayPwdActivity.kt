/*
 * Runs a six-digit payment password entry screen in set, modify or forget mode, chosen by the
 * "type" extra. Key presses reach onKeyClick, which edits inputPwdStr. That property is delegated
 * to PwdChangeObserver, so every change redraws the dots, and a six-digit value goes to
 * handlePwdInput. handlePwdInput moves mPwdStatus on and either calls updateTip, which clears the
 * input and the stored entries for the new step, or calls submitNewPwd.
 */
package com.galbevo.hxmeng.ui.security

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.common.subscribeWithTransform
import app.network.ApiClient
import app.popup.KeyboardClickListener
import app.popup.KeyboardPopup
import app.ui.base.BaseActivity
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.hxmeng.R
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import com.orhanobut.logger.Logger
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import merchant.MerchantInfoManager
import java.util.HashMap

/**
 * 设置/修改/忘记支付密码
 */
class PayPwdActivity : BaseActivity(), KeyboardClickListener {

    /**
     * Mode from the "type" extra: 0 is set, 1 is modify and 2 is forget. A missing extra gives 0.
     */
    private var pwdType = 0

    /**
     * Assigned only for types 0, 1 and 2, so any other type leaves it unset and the first read in
     * handlePwdInput throws.
     */
    lateinit var mPwdStatus: PwdStatus

    private lateinit var mPopupKeyBoard: KeyboardPopup

    /**
     * Holds the first complete entry of a flow, and it is the only value submitNewPwd sends.
     */
    private var firstPwd = ""

    private var confirmPwd = ""

    /**
     * Every assignment, including a reset to an empty string, runs PwdChangeObserver.afterChange.
     */
    private var inputPwdStr: String by PwdChangeObserver("", "", this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.commonbasis_activity_pwd)
        setStatusBar(R.color.c_ffffff, true)
        initPwdMode()
    }

    /**
     * 初始化密码设置的模式
     */
    private fun initPwdMode() {
        pwdType = intent.getIntExtra("type", 0)
        when (pwdType) {
            0 -> {
                initNavigationBar(true, "设置支付密码")
                findViewById<TextView>(R.id.tvTip).text = "设置6位数字支付密码，用于支付验证。"
                mPwdStatus = PwdStatus.SET_STEP_ONE
            }
            1 -> {
                initNavigationBar(true, "修改支付密码")
                findViewById<TextView>(R.id.tvTip).text = "请输入原支付密码，验证身份"
                mPwdStatus = PwdStatus.MODIFY_STEP_ONE
            }
            2 -> {
                initNavigationBar(true, "忘记支付密码")
                findViewById<TextView>(R.id.tvTip).text = "请重新设置6位支付密码"
                mPwdStatus = PwdStatus.FORGET_STEP_ONE
            }
        }

        //初始化键盘
        mPopupKeyBoard = KeyboardPopup(this@PayPwdActivity)
        mPopupKeyBoard.showPopupWindow()
        mPopupKeyBoard.setKeyboardListener(this@PayPwdActivity)
    }

    /**
     * keyNum -1 deletes one digit. Any other value is appended as decimal text, so key 7 turns
     * "12" into "127".
     */
    override fun onKeyClick(keyNum: Int) {
        when (keyNum) {
            -1 -> {
                //删除
                if (inputPwdStr.isNotEmpty()) {
                    inputPwdStr = inputPwdStr.dropLast(1)
                }
            }
            else -> {
                //输入字符
                inputPwdStr += keyNum
            }
        }
    }

    /**
     * 更新点
     */
    private fun updateDots(length: Int) {
        // Each of the six children of llPwd holds its dot as child 0. A dot shows when length
        // exceeds its index, so length 3 shows dots 0 to 2 and hides dots 3 to 5.
        for (i in 0..5) {
            if (length > i) {
                (findViewById<LinearLayout>(R.id.llPwd).getChildAt(i) as ViewGroup).getChildAt(0).visibility = View.VISIBLE
            } else {
                (findViewById<LinearLayout>(R.id.llPwd).getChildAt(i) as ViewGroup).getChildAt(0).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 更新提示
     */
    private fun updateTip() {
        //清空输入
        inputPwdStr = ""
        // Called after mPwdStatus has moved to the new step. Clearing inputPwdStr above re-enters
        // the observer with length 0 and hides every dot.
        when (mPwdStatus) {
            PwdStatus.SET_STEP_ONE -> {
                findViewById<TextView>(R.id.tvTip).text = "设置6位数字支付密码，用于支付验证。"
                //清空操作
                firstPwd = ""
                confirmPwd = ""
            }
            PwdStatus.SET_STEP_TWO -> {
                findViewById<TextView>(R.id.tvTip).text = "请再次输入支付密码，用于支付验证。"
                //清空确认密码
                confirmPwd = ""
            }
            PwdStatus.MODIFY_STEP_ONE -> {
                findViewById<TextView>(R.id.tvTip).text = "请输入原支付密码，验证身份"
                firstPwd = ""
                confirmPwd = ""
            }
            PwdStatus.MODIFY_STEP_TWO -> {
                findViewById<TextView>(R.id.tvTip).text = "请重新设置6位数字支付密码"
                confirmPwd = ""
            }
            PwdStatus.MODIFY_STEP_THREE -> {
                findViewById<TextView>(R.id.tvTip).text = "请再次输入6位数字支付密码"
            }
            PwdStatus.FORGET_STEP_ONE -> {
                findViewById<TextView>(R.id.tvTip).text = "请再次输入6位数字支付密码"
                confirmPwd = ""
            }
            PwdStatus.FORGET_STEP_TWO -> {
                //什么也不做
            }
            else -> {
                //什么也不做
            }
        }
    }

    /**
     * 处理密码的输入
     */
    private fun handlePwdInput(pwd: String) {
        // Receives a complete six-digit entry. The set and forget flows store two entries and
        // submit only when they match, and they fall back to their first step otherwise.
        // MODIFY_STEP_ONE stores its entry in firstPwd and submits at once.
        when (mPwdStatus) {
            PwdStatus.SET_STEP_ONE -> {
                firstPwd = pwd
                mPwdStatus = PwdStatus.SET_STEP_TWO
                updateTip()
            }
            PwdStatus.SET_STEP_TWO -> {
                confirmPwd = pwd
                if (firstPwd == confirmPwd) {
                    submitNewPwd()
                } else {
                    findViewById<TextView>(R.id.tvPassAgain).text = "两次支付密码输入不一致，请重新设置"
                    //回到第一步
                    mPwdStatus = PwdStatus.SET_STEP_ONE
                    updateTip()
                }
            }
            PwdStatus.MODIFY_STEP_ONE -> {
                firstPwd = pwd
                submitNewPwd()
            }
            PwdStatus.MODIFY_STEP_TWO -> {
                confirmPwd = pwd
                mPwdStatus = PwdStatus.MODIFY_STEP_THREE
                updateTip()
            }
            PwdStatus.MODIFY_STEP_THREE -> {
                submitNewPwd()
            }
            PwdStatus.FORGET_STEP_ONE -> {
                firstPwd = pwd
                mPwdStatus = PwdStatus.FORGET_STEP_TWO
                updateTip()
            }
            PwdStatus.FORGET_STEP_TWO -> {
                confirmPwd = pwd
                if (firstPwd == confirmPwd) {
                    submitNewPwd()
                } else {
                    findViewById<TextView>(R.id.tvPassAgain).text = "两次支付密码输入不一致，请重新设置"
                    mPwdStatus = PwdStatus.FORGET_STEP_ONE
                    updateTip()
                    // Runs after updateTip, so it replaces the tip text that updateTip writes for
                    // FORGET_STEP_ONE.
                    findViewById<TextView>(R.id.tvTip).text = "请重新设置6位支付密码"
                }
            }
            else -> {
                //什么也不做
            }
        }
    }

    /**
     * 提交新密码
     */
    private fun submitNewPwd() {
        // Sends firstPwd under "newPwd". While the request runs, inputPwdStr still holds six
        // digits, so another key press makes seven and the observer clears the input.
        showLoading()
        val map = HashMap<String, Any>()
        map["newPwd"] = firstPwd
        val observable = ApiClient.getService().resetPayPassword(RequestBodyFactory.buildRequestBody(map))
        observable.subscribeWithTransform(
            loading = this@PayPwdActivity,
            observer = object : BaseObserver<ResponseInfo<Any>>(this@PayPwdActivity) {
                override fun onNext(t: ResponseInfo<Any>) {
                    // On success the merchant info is fetched again and a toast is shown. On
                    // failure the input is cleared. The screen closes in both cases.
                    if (t.isSuccessResult()) {
                        (MerchantInfoManager.Companion).getInstance().fetchMerchantInfo()
                        //设置成功 提示 设置支付密码成功
                        showToast("设置支付密码成功")
                        finish()
                    } else {
                        //重置密码
                        inputPwdStr = ""
                        finish()
                    }
                }
            })
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.tvPassAgain -> {
                //如果当前有弹出键盘 则不重新弹出
                if (!mPopupKeyBoard.isShowing) {
                    mPopupKeyBoard.showPopupWindow()
                }
            }
        }
    }

    /**
     * Property delegate that calls back into the activity after each change, so input handling
     * runs from the setter rather than from onKeyClick.
     */
    class PwdChangeObserver<T>(
        private val v: T,
        initialValue: String,
        private val activity: PayPwdActivity
    ) : ObservableProperty<String>(initialValue) {

        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            Logger.d("=== 密码变化 oldLength:${oldValue.length} newLength:${newValue.length}")
            val length = newValue.length
            // More than six characters resets the input, which re-enters afterChange with length
            // 0.
            if (length > 6) {
                activity.inputPwdStr = ""
            } else {
                activity.updateDots(length)
                // Length 6 completes an entry. Length 1 means a new entry has started, so the
                // earlier mismatch message in tvPassAgain is cleared.
                if (length == 6) {
                    activity.handlePwdInput(newValue)
                } else if (length == 1) {
                    activity.findViewById<TextView>(R.id.tvPassAgain).text = ""
                }
            }
        }
    }

    enum class PwdStatus {
        //设置密码的第一步
        SET_STEP_ONE,

        //设置密码再次确认
        SET_STEP_TWO,

        //修改密码 校验旧密码
        MODIFY_STEP_ONE,

        //修改密码 设置新密码
        MODIFY_STEP_TWO,

        //修改密码，第二次确认新密码
        MODIFY_STEP_THREE,

        //忘记密码，第一次输入密码
        FORGET_STEP_ONE,

        //忘记密码，第二次输入密码
        FORGET_STEP_TWO

    }
}
