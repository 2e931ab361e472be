package com.galbevo.auth.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.ui.base.BaseActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.auth.R
import com.galbevo.auth.ui.checker.AddBusinessActivity

/**
 * Result page shown after an audit or registration request: the KYC submission (step five,
 * preview), a re-report, and a tapped shop row of the shop list.
 *
 * Extras, as the callers send them: "title" (page title), "isSuccess", "errorMsg" (the text to
 * show; on success the server's message), "isFinish" (the screen behind stays open for another
 * try), "cashierId" (the shop concerned), "auditStatus" (200 = still in review) and
 * "principalType" (sent only by the shop list, for shop rows).
 */
class AuditResultActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_audit_result)
        setStatusBar(R.color.common_bg_white, true)
        // Falls back to a generic result title when the caller sends none.
        initNavigationBar(true, intent.getStringExtra("title") ?: "审核结果")

        // A missing isSuccess counts as a failure, and a missing auditStatus (0) means not in
        // review.
        val isSuccess = intent.getBooleanExtra("isSuccess", false)
        val message = intent.getStringExtra("errorMsg")
        val auditStatus = intent.getIntExtra("auditStatus", 0)
        // Empty when missing, which rules out the shop-form branch below.
        val cashierId = intent.getStringExtra("cashierId") ?: ""
        val ivResult = findViewById<ImageView>(R.id.ivResult)
        val tvResult = findViewById<TextView>(R.id.tvResult)
        val tvResultMsg = findViewById<TextView>(R.id.tvResultMsg)
        val tvAction = findViewById<TextView>(R.id.tvAction)

        // Order matters: the in-review case has to come before plain success, which would also
        // match it.
        when {
            // A shop still in review: nothing to do but wait, so the button only closes the page.
            isSuccess && auditStatus == 200 -> {
                ivResult.setImageResource(R.drawable.auth_ic_result_pending)
                tvResult.text = "审核中"
                // The caller's message wins; the default covers a missing or empty one.
                tvResultMsg.text = if (message.isNullOrEmpty()) "资料已提交，请耐心等待审核结果" else message
                tvAction.text = "我知道了"
                tvAction.setOnClickListener { finish() }
            }
            isSuccess -> {
                ivResult.setImageResource(R.drawable.auth_ic_result_success)
                tvResult.text = "提交成功"
                tvResultMsg.text = if (message.isNullOrEmpty()) "资料已提交，请等待审核" else message
                tvAction.text = "返回首页"
                tvAction.setOnClickListener {
                    // The main screen opens, then this page finishes so it is not left behind in
                    // the stack.
                    ARouter.getInstance().build("/app/main").navigation()
                    finish()
                }
            }
            // A failed shop row of the shop list (the only caller that sends principalType with a
            // shop id) opens the shop form with that shop loaded, so it can be corrected.
            cashierId.isNotEmpty() && intent.hasExtra("principalType") -> {
                ivResult.setImageResource(R.drawable.auth_ic_result_fail)
                tvResult.text = "审核失败"
                // An absent message leaves the line empty.
                tvResultMsg.text = message ?: ""
                tvAction.text = "去修改"
                tvAction.setOnClickListener {
                    startActivity(
                        Intent(this, AddBusinessActivity::class.java)
                            .putExtra("cashierId", cashierId)
                            .putExtra("auditStatus", auditStatus)
                            .putExtra("isQuery", true)
                    )
                    // This page finishes so that going back from the form does not land on it
                    // again.
                    finish()
                }
            }
            // Any other failure: the form that sent the request is still open behind this page
            // ("isFinish"), so going back to it is the way to correct and resend.
            else -> {
                ivResult.setImageResource(R.drawable.auth_ic_result_fail)
                tvResult.text = "提交失败"
                tvResultMsg.text = message ?: ""
                tvAction.text = "返回修改"
                tvAction.setOnClickListener { finish() }
            }
        }
    }
}
