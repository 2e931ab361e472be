/*
 * Rebinds a terminal to the current merchant using the SN in tvSn, which the user types in or
 * fills from a scan. The scan path runs in steps. A camera permission request opens the scan
 * screen for result under request code 100. onActivityResult then takes the terminal code from the
 * scanned text, and fillSnByTerminalCode asks the server for the matching SN and writes it into
 * the field. Submit runs rebind, which posts the SN; on success it refreshes the merchant info
 * through appCache, posts ValueHolder(0) on EventBus and closes the screen. appCache is lateinit,
 * so it must be assigned before a rebind succeeds.
 */
package com.galbevo.machine.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle

import app.common.subscribeWithTransform
import app.machine.holder.ValueHolder
import app.machine.inject.ChangeBindSnBaseActivity
import app.machine.network.MachineApiProvider
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import merchant.MerchantInfoManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.machine.R
import com.galbevo.machine.entity.BindSnBean
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.machine_activity_change_bind_sn.*

import org.greenrobot.eventbus.EventBus

/**
 * Moves a terminal that is bound elsewhere to this merchant (merchant/rebind). The SN is typed, or
 * scanned: a scanned terminal code is first turned into its SN (terminal/sn), as on BindSnActivity.
 */
@Route(path = "/machine/changeBindSn")
class ChangeBindSnActivity : ChangeBindSnBaseActivity() {

    /** Set by ChangeBindSnInjects before onCreate. */
    lateinit var appCache: MerchantInfoManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.machine_activity_change_bind_sn)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "终端改绑")
        ivScan.setOnClickListener {
            RxPermissions(this).request(Manifest.permission.CAMERA).subscribe {
                // Request code 100 is what onActivityResult checks for, so the two values must
                // change together.
                ARouter.getInstance().build("/business/scan").navigation(this, 100)
            }
        }
        tvSubmit.setOnClickListener { rebind() }
    }

    private fun rebind() {
        // The text is trimmed first, so a field holding only spaces counts as empty and no request
        // is sent.
        val sn = tvSn.text.toString().trim()
        if (sn.isEmpty()) {
            showToast("请填写sn号")
            return
        }
        val map = HashMap<String, Any>()
        map["sn"] = sn
        showLoading()
        MachineApiProvider.getApi().rebindMerchant(RequestBodyFactory.buildRequestBody(map))
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<*>>(this) {
                override fun onNext(t: ResponseInfo<*>) {
                    // On a failed result nothing here runs, so the screen stays open with the
                    // entered SN for another try.
                    if (t.isSuccessResult) {
                        showToast("改绑成功")
                        // The terminal count lives in merchant info; ValueHolder(0) makes the
                        // terminal list reload, as after a bind.
                        appCache.fetchMerchantInfo()
                        EventBus.getDefault().post(ValueHolder(0))
                        finish()
                    }
                }
            })
    }

    private fun fillSnByTerminalCode(terminalCode: String) {
        val map = HashMap<String, Any>()
        map["terminalCode"] = terminalCode
        showLoading()
        MachineApiProvider.getApi().queryBindSn(RequestBodyFactory.buildRequestBody(map))
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<BindSnBean>>(this) {
                override fun onNext(t: ResponseInfo<BindSnBean>) {
                    if (t.isSuccessResult) {
                        // The lookup only fills the field; the user still has to press submit to
                        // rebind.
                        tvSn.setText(t.data.sn)
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val result = data?.getStringExtra("result")
            // A cancelled scan or an empty result changes nothing. For example, scanned text
            // "a/b/T123" yields "T123", and text without any '/' gives lastIndexOf -1, so the
            // whole text is used.
            if (!result.isNullOrEmpty()) {
                // The terminal code is the part after the last '/' of the scanned text.
                fillSnByTerminalCode(result.substring(result.lastIndexOf('/') + 1))
            }
        }
    }
}
