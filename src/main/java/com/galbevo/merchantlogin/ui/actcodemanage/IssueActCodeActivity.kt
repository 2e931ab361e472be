/*
 * Issues a chosen number of activation codes to a selected agent. The "actNum" extra sets
 * remainNum, which caps the quantity field. Picking an agent through SelectMerchantActivity fills
 * selectedAgent. updateSureButton enables confirm only when both an agent and a positive quantity
 * are present. submitIssue posts the agent id and quantity, then returns RESULT_OK and finishes on
 * success.
 */
package com.galbevo.merchantlogin.ui.actcodemanage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import app.common.subscribeWithTransform
import app.ui.base.ActivityResultCallback
import app.ui.base.BaseActivity
import app.util.ToastUtils
import com.galbevo.merchantlogin.net.MerchantNetWork
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory

import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.entity.AgentListBean

import kotlinx.android.synthetic.main.merchant_activity_issue_act_code.*

/**
 * Describe : 下发激活码
 *
 */
class IssueActCodeActivity : BaseActivity(), View.OnClickListener {

    // Null until SelectMerchantActivity returns a bean. While it is null, the confirm button stays
    // disabled.
    private var selectedAgent: AgentListBean? = null

    // Upper limit passed in by the caller, or 0 if the extra is missing.
    private var remainNum = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.merchant_activity_issue_act_code)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "下发激活码")
        initViews()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvSure -> {
                // Makes the button unclickable to absorb repeated taps. Message 0 to the handler
                // makes it clickable again 200 ms later.
                tvSure.isClickable = false
                handler.sendEmptyMessageDelayed(0,200)
                submitIssue()
            }
            R.id.rlSelectMerchant -> {
                startActivityForResultWithListener(Intent(this, SelectMerchantActivity::class.java), SELECT_MERCHANT_REQUEST_CODE, object : ActivityResultCallback {
                    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                        if (requestCode == SELECT_MERCHANT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                            // "merchantBean" is the extra SelectMerchantActivity puts on its
                            // result intent.
                            selectedAgent = data?.getSerializableExtra("merchantBean") as AgentListBean
                            tvMerchantName.text = selectedAgent?.name
                            // Re-checks the button now that an agent is chosen, because a quantity
                            // may already be entered.
                            updateSureButton()
                        }
                    }

                })

            }
        }
    }

    private fun initViews() {
        remainNum = intent.getLongExtra("actNum", 0L)
        etActNum.addTextChangedListener(object : TextWatcher {
            // Updates the button first, then clamps the value. With remainNum 50, typing 80
            // replaces the text with "50". That setText fires this watcher again, 50 is not above
            // 50, so the clamping stops.
            override fun afterTextChanged(s: Editable?) {
                updateSureButton()
                if (!s.isNullOrEmpty()) {
                    val sum = s.toString().toInt()
                    if (sum > remainNum) {
                        etActNum.setText(remainNum.toString())
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // The hint tells the user the current cap.
        etActNum.hint = "请输入下发数量（当前剩余${remainNum}个）"

    }

    /**
     * 更新确定按钮的状态
     */
    private fun updateSureButton() {
        // Confirm is dimmed to 0.2 alpha and disabled when no agent is chosen or the quantity is
        // empty or at most zero, such as "0". Otherwise it is fully opaque and enabled.
        if (selectedAgent == null) {
            tvSure.alpha = 0.2f
            tvSure.isClickable = false
        } else if (etActNum.text.toString().length == 0 || etActNum.text.toString().toLong() <= 0) {
            tvSure.alpha = 0.2f
            tvSure.isClickable = false
        } else {
            tvSure.alpha = 1.0f
            tvSure.isClickable = true
        }
    }


    /**
     * 提交下发
     */
    private fun submitIssue() {
        val map = HashMap<String, Any>()
        // Falls back to 0 only if no agent is set, which the button rule above normally prevents.
        map["id"] = selectedAgent?.id ?: 0
        // The quantity is sent as the trimmed text, not as a number.
        map["optActNum"] = etActNum.text.toString().trim()

        showLoading()
        MerchantNetWork.getMerchantApi().issueActCode(RequestBodyFactory.buildRequestBody(map)).subscribeWithTransform(this, object : BaseObserver<ResponseInfo<*>>(this){
            override fun onNext(t: ResponseInfo<*>) {
                if (t.isSuccessResult) {
                    ToastUtils.showShort("下发成功")

                    // Only success returns a result and closes the screen. On failure the user
                    // stays here to retry.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        })
    }


    companion object {
        /**
         * Lets the result callback recognise results coming from SelectMerchantActivity.
         */
        const val SELECT_MERCHANT_REQUEST_CODE = 10000
    }

    // Built without an explicit Looper, so it runs on the thread that constructs the activity.
    // Returning true marks the message as handled.
    private val handler = Handler(Handler.Callback {
        when (it.what) {
            0 -> {
                tvSure.isClickable = true

            }
        }
        return@Callback true
    })
}
