/*
 * Collects a referrer's phone number during registration, or lets the user skip it, and reports
 * the choice to the server along with the stored merchant id. Text changes in the phone field
 * decide whether the open button is enabled. Both button clicks lead into one submit method. Its
 * success handler refreshes merchant info, records that a reference exists, opens the main screen
 * and closes this one. Back presses are intercepted with a hint, so the only way forward is
 * through a submit.
 */
package com.galbevo.hxmeng.ui.registerInvite

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.ui.base.BaseActivity
import app.util.SpUtil
import app.common.subscribeWithTransform
import merchant.MerchantInfoManager
import app.network.ApiClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.LoginResult
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.hxmeng.R
import kotlinx.android.synthetic.main.hxmeng_act_register_invite.*

@Route(path = "/app/inviteCode")
class InviteCodeActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hxmeng_act_register_invite)

        initNavigationBar(false, "服务商推荐码")
        setStatusBar(R.color.common_white, true)

        initView()
    }

    private fun initView() {
        bindListeners()
    }

    private fun bindListeners() {
        tvAtOnceOpen.setOnClickListener(this)
        tvIgnore.setOnClickListener(this)
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Enabled only at exactly 11 characters; a null Editable becomes the string
                // "null", which is 4 characters and keeps the button disabled.
                tvAtOnceOpen.isEnabled = s.toString().length == 11
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    private fun submitRecommender(recommenderPhone: String) {
        val paramsMap = HashMap<String, Any>()
        paramsMap["recommenderPhone"] = recommenderPhone
        val merchantId = SpUtil.getString("MERCHANT_ID")
        // Whatever SpUtil returns for MERCHANT_ID is sent as it is; no check is made here.
        paramsMap["merchantId"] = merchantId
        showLoading()
        val requestBody = RequestBodyFactory.buildRequestBody(paramsMap)
        val req = ApiClient.getService().getInitInfo(requestBody)

        subscribeWithTransform(
            req,
            this,
            object : BaseObserver<ResponseInfo<LoginResult>>(this) {
                override fun onNext(responseInfo: ResponseInfo<LoginResult>) {
                    // A non-success response does nothing in this override, so the user stays on
                    // this screen and can try again.
                    if (responseInfo.isSuccessResult()) {
                        (MerchantInfoManager.Companion).getInstance().fetchMerchantInfo()
                        SpUtil.putBoolean("IS_EXIST_REFERENCE", true)
                        val routerStart = ARouter.getInstance()
                            .build("/app/main")
                        routerStart.withInt("toPage", 0).navigation()
                        // Finishing after navigation removes this screen from the stack, so the
                        // user cannot come back to it from the main screen.
                        finish()
                    }
                }
            })
    }

    override fun onBackPressed() {
        // super is not called, so back never closes the activity; the user must either submit a
        // number or skip.
        Toast.makeText(this, "请填写推荐码，或者跳过", Toast.LENGTH_SHORT).show()
    }

    override fun onClick(clickedView: View?) {
        when (clickedView?.id) {
            R.id.tvIgnore -> {
                // Skipping sends an empty phone through the same request, so both paths share the
                // success handling.
                submitRecommender("")
            }
            R.id.tvAtOnceOpen -> {
                submitRecommender(etPhone.text.toString().trim())
            }
        }
    }

}
