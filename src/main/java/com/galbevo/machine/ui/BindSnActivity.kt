/*
 * Lets the user enter or scan a terminal code and bind it to the current merchant. A scan opens
 * the scanner route with request code 100. The returned text is trimmed to its last path segment
 * and resolved through queryBindSn, which fills tvSn. Binding starts in requestBindActivity. It
 * asks queryFreeMarket whether activity types are configured, then binds either through a
 * selection popup (bindSnWithActivityType) or directly (bindSnAndOpenManager). Both bind paths
 * post ValueHolder(0) on EventBus after success. The lateinit helpers are created in initHelpers
 * from onCreate, so they exist before any click can reach onClick.
 */
package com.galbevo.machine.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.ui.base.BaseActivity
import merchant.MerchantInfoManager
import app.common.subscribeWithTransform
import app.machine.holder.ValueHolder
import app.machine.network.MachineApiProvider
import app.machine.popup.ActivityTypePopup
import app.machine.popup.BindSnSuccessPopup
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.machine.R
import com.galbevo.machine.entity.BindActivityInfo
import com.galbevo.machine.entity.BindActivityTypeBean
import com.galbevo.machine.entity.BindSnBean
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.machine_activity_bind_sn.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/machine/bindSn")
class BindSnActivity : BaseActivity(), View.OnClickListener {

    /**
     * These three lateinit fields are assigned only in initHelpers. Reading one before onCreate
     * has run throws UninitializedPropertyAccessException.
     */
    private lateinit var mRxPermissions: RxPermissions
    private lateinit var bindSnSuccessPupop: BindSnSuccessPopup
    private lateinit var selectBindActivityTypePopup: ActivityTypePopup

    /** 绑定SN并打开机具管理 */
    private fun bindSnAndOpenManager() {
        // All three request methods read tvSn the same way. A value that is blank after trimming
        // stops with a toast and sends no request.
        val sn = tvSn.text.toString().trim()
        if (sn.isEmpty()) {
            showToast("请填写sn号")
            return
        }
        val map = HashMap<String, Any>()
        // This path sends the code under the key "terminalCode". bindSnWithActivityType calls the
        // same bindTerminal endpoint under "sn", plus planId and type.
        map["terminalCode"] = sn
        showLoading()
        subscribeWithTransform(
            MachineApiProvider.getApi().bindTerminal(RequestBodyFactory.buildRequestBody(map)),
            this, object : BaseObserver<ResponseInfo<BindSnBean>>(this) {
                override fun onNext(t: ResponseInfo<BindSnBean>) {
                    if (t.isSuccessResult()) {
                        // On success the activity notifies EventBus subscribers and opens
                        // MachineManagerActivity. It then finishes, so Back from the manager does
                        // not return to this screen.
                        EventBus.getDefault().post(ValueHolder(0))
                        startActivity(Intent(this@BindSnActivity, MachineManagerActivity::class.java))
                        finish()
                    }
                }
            })
    }

    /** 绑定SN */
    private fun bindSnWithActivityType(bean: BindActivityTypeBean?) {
        val sn = tvSn.text.toString().trim()
        if (sn.isEmpty()) {
            showToast("请填写sn号")
            return
        }
        val map = HashMap<String, Any>()
        map["sn"] = sn
        // When bean is null the run block is skipped, so only sn is sent.
        bean?.run {
            map["planId"] = planId
            map["type"] = type
        }
        showLoading()
        subscribeWithTransform(
            MachineApiProvider.getApi().bindTerminal(RequestBodyFactory.buildRequestBody(map)),
            this, object : BaseObserver<ResponseInfo<BindSnBean>>(this) {
                override fun onNext(t: ResponseInfo<BindSnBean>) {
                    if (t.isSuccessResult()) {
                        EventBus.getDefault().post(ValueHolder(0))
                        (MerchantInfoManager.Companion).getInstance()
                            .requestMerchantInfo(false) {
                                // If the merchant info value is null, no popup is shown.
                                it.value?.let { merchantInfo ->
                                    if (merchantInfo.isMandatoryOpenVip) {
                                        if (!merchantInfo.isSuperVip) {
                                            bindSnSuccessPupop.showMessage("购买VIP后，才可正常使用功能", "立即购买SVIP") {
                                                // This opens the main route with toPage set to 1.
                                                // The other branches open the main route with no
                                                // extra.
                                                ARouter.getInstance().build("/app/main").withInt("toPage", 1).navigation()
                                            }
                                        } else {
                                            // If tips is null, the popup message is an empty
                                            // string.
                                            bindSnSuccessPupop.showMessage(t.data.tips ?: "", "知道了") {
                                                ARouter.getInstance().build("/app/main").navigation()
                                            }
                                        }
                                    } else {
                                        bindSnSuccessPupop.showMessage(t.data.tips ?: "", "知道了") {
                                            ARouter.getInstance().build("/app/main").navigation()
                                        }
                                    }
                                }
                            }
                    }
                }
            })
    }

    private fun initHelpers() {
        // Each helper is bound to this activity. setScanClickListener runs last so the scan button
        // works only once the permission helper exists.
        mRxPermissions = RxPermissions(this)
        bindSnSuccessPupop = BindSnSuccessPopup(this)
        selectBindActivityTypePopup = ActivityTypePopup(this)
        setScanClickListener()
    }

    /** 请求可绑定的活动类型 */
    private fun requestBindActivity() {
        val sn = tvSn.text.toString().trim()
        if (sn.isEmpty()) {
            showToast("请填写sn号")
            return
        }
        val map = HashMap<String, Any>()
        map["sn"] = sn
        showLoading()
        subscribeWithTransform(
            MachineApiProvider.getApi().queryFreeMarket(RequestBodyFactory.buildRequestBody(map)),
            this, object : BaseObserver<ResponseInfo<BindActivityInfo>>(this) {
                override fun onNext(t: ResponseInfo<BindActivityInfo>) {
                    if (t.isSuccessResult()) {
                        // When configFreeMarket is true, the popup lists the choices and its
                        // callback binds with the picked bean. When it is false, the code binds at
                        // once through the terminalCode path.
                        if (t.data.configFreeMarket) {
                            //显示选择的活动类型
                            selectBindActivityTypePopup.setData(t.data) {
                                bindSnWithActivityType(it)
                            }
                        } else {
                            //不展示活动类型，直接绑定
                            bindSnAndOpenManager()
                        }
                    }
                }
            })
    }

    /**
     * This method only resolves a scanned code into its sn and writes it to tvSn. It does not
     * bind; binding still needs the bind button.
     */
    private fun bindSnByTerminalCode(terminalCode: String) {
        val map = HashMap<String, Any>()
        map["terminalCode"] = terminalCode
        showLoading()
        subscribeWithTransform(MachineApiProvider.getApi()
            .queryBindSn(RequestBodyFactory.buildRequestBody(map)), this, object : BaseObserver<ResponseInfo<BindSnBean>>(this) {
            override fun onNext(t: ResponseInfo<BindSnBean>) {
                if (t.isSuccessResult()) {
                    tvSn.setText(t.data.sn)
                }
            }
        })
    }

    private fun setScanClickListener() {
        ivScan.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivScan -> {
                // Request code 100 must match the branch in onActivityResult that handles the scan
                // result.
                mRxPermissions.request(Manifest.permission.CAMERA).subscribe {
                    ARouter.getInstance()
                        .build("/business/scan")
                        .navigation(this@BindSnActivity, 100)
                }
            }
            R.id.tvBind -> requestBindActivity()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val result = data?.getStringExtra("result")
                    // A cancelled scan never reaches here. An empty or missing result is ignored.
                    if (result.isNullOrEmpty()) return
                    // Only the part after the last "/" is kept. For example, "a/b/ABC123" becomes
                    // "ABC123". Text with no slash gives lastIndexOf -1, so substring(0) keeps the
                    // whole string.
                    val sn = result.substring(result.lastIndexOf("/") + 1)
                    bindSnByTerminalCode(sn)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the synthetic view references are used. initHelpers
        // therefore runs last.
        setContentView(R.layout.machine_activity_bind_sn)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "终端管理")
        initHelpers()
    }
}
