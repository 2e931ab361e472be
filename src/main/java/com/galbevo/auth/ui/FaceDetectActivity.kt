package com.galbevo.auth.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.common.subscribeWithTransform
import app.ui.base.BaseActivity
import com.galbevo.auth.R
import com.galbevo.auth.entity.MsgBean
import com.galbevo.commonbase.base.callback.PhotoCallback
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.face.task.OpenFaceTask
import h.n.auth.api.ApiHolder
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import merchant.MerchantInfoManager

/**
 * Last step of the micro merchant (小微) registration: the person named on the ID card verifies
 * by face, then the registration is submitted for audit, as step five does for the other
 * merchant types. Extras: "realName" and "idCardNo", the identity just entered.
 */
class FaceDetectActivity : BaseActivity() {

    private var realName = ""
    private var idCardNo = ""
    private var faceTask: OpenFaceTask? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_face_detect)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "人脸识别")
        // Missing extras become empty strings, and the prompt then shows no name.
        realName = intent.getStringExtra("realName") ?: ""
        idCardNo = intent.getStringExtra("idCardNo") ?: ""
        findViewById<TextView>(R.id.tvFaceName).text = "请 $realName 本人进行人脸识别"

        // Only a matched face submits; failure and cancel leave the page open for another try.
        faceTask = OpenFaceTask(this, object : PhotoCallback {
            override fun onSuccess(photo: String) {
                submitAudit()
            }

            override fun onFail(flag: Boolean, e: Exception) {
                showToast(e.message ?: "人脸识别失败")
            }

            override fun onCancel() {
                showToast("已取消认证")
            }
        })
        findViewById<TextView>(R.id.tvStartFace).setOnClickListener { startFace() }
    }

    /**
     * With face verification switched off for the merchant the audit is submitted at once, as in
     * step five.
     */
    private fun startFace() {
        // Merchant info that has not loaded yet counts as face verification switched off, so the
        // audit is submitted at once.
        val openFace = (MerchantInfoManager.Companion).getInstance().merchantInfo.value?.isOpenFace ?: false
        if (!openFace) {
            submitAudit()
            return
        }
        // The identity is handed to the task before every run, so a retry uses the same name and
        // number.
        faceTask?.setUserInfo(realName, idCardNo)
        faceTask?.run()
    }

    /**
     * Submits the micro merchant (principalType 100) for audit and shows the result page; on
     * success the merchant info is reloaded and this page closes.
     */
    private fun submitAudit() {
        showLoading()
        val params = HashMap<String, Any>()
        // Always 100, because this page serves only the micro merchant.
        params["principalType"] = 100
        ApiHolder.getService().submitMerchantUp(RequestBodyFactory.buildRequestBody(params))
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<MsgBean>>(this) {
                override fun onNext(t: ResponseInfo<MsgBean>) {
                    val intent = Intent(this@FaceDetectActivity, AuditResultActivity::class.java)
                        .putExtra("title", "小微商户注册")
                    // On success the merchant info is reloaded so later pages see the new state,
                    // and this page closes.
                    if (t.isSuccessResult) {
                        (MerchantInfoManager.Companion).getInstance().fetchMerchantInfo()
                        // A success without data shows an empty message.
                        intent.putExtra("isSuccess", true).putExtra("errorMsg", t.data?.msg ?: "")
                        startActivity(intent)
                        finish()
                    } else {
                        intent.putExtra("isSuccess", false).putExtra("errorMsg", t.msg)
                            .putExtra("isFinish", true)
                        // On failure this page stays open underneath the result page.
                        startActivity(intent)
                    }
                }
            })
    }
}
