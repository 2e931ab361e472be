/*
 * Collects a credit card photo and number for merchant authentication and submits them to the
 * server. The merchant's realName from MerchantInfoManager's live data fills tvName, and the OCR
 * view's callback records the picked or uploaded image path. An upload also triggers a server-side
 * recognition call whose card number fills etCreditCardNo, while a local OCR result fills the
 * field directly. Submission needs both the path and a number, and closes the screen with
 * RESULT_OK only on a successful response. mAppCache is lateinit, so it must be assigned before
 * loadMerchantInfo reads it.
 */
package com.galbevo.auth.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import h.n.auth.api.ApiHolder
import app.auth.licensestep.MerchantCardAuthBaseActivity
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.common.subscribeWithTransform
import merchant.MerchantInfoManager
import app.ocr.OcrPresenter
import com.galbevo.auth.R
import com.galbevo.commonbase.entity.BankCardResult
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.auth_activity_merchant_card_auth.*

class MerchantCardAuthActivity : MerchantCardAuthBaseActivity() {

    // The last picked or uploaded image path; submitCardAuth sends nothing while it is null or
    // empty.
    private var cardImagePath: String? = null

    lateinit var mAppCache: MerchantInfoManager

    // Holds the latest card result from either the server recognition call or the local OCR
    // callback, whichever arrived last.
    private var bankCardResult: BankCardResult? = null

    private fun loadMerchantInfo() {
        mAppCache.merchantInfo.observe(this, Observer {
            tvName.text = it?.realName
        })
        initUploadPhoto()
    }

    private fun recognizeBankCard(path: String) {
        val paramsMap = HashMap<String, Any>()
        paramsMap["filepath"] = path
        showLoadingWithText("识别中")
        val observable = ApiHolder.getService().recognizeBankCard(RequestBodyFactory.buildRequestBody(paramsMap))
        subscribeWithTransform(observable, this, object : BaseObserver<ResponseInfo<BankCardResult>>(this) {
            override fun onNext(t: ResponseInfo<BankCardResult>) {
                // Only a successful response replaces bankCardResult and the number field;
                // otherwise both keep their earlier values.
                if (t.isSuccessResult) {
                    bankCardResult = t.data
                    etCreditCardNo.setText(t.data.bankcardNo)
                }
            }
        })
    }

    private fun initUploadPhoto() {
        creditCardView.controller.callback = object : OcrPresenter.OcrCallback {
            override fun onUploadSuccess(bean: UploadImgBackBean?) {
                // The same path is kept for submission and sent for recognition; a null bean gives
                // an empty path to both.
                cardImagePath = bean?.filepath
                recognizeBankCard(bean?.filepath ?: "")
            }

            override fun onFailed() {

            }

            override fun onImagePicked(filepath: String?) {
                cardImagePath = filepath
            }

            override fun onOcrSuccess(bean: UploadImgBackBean?) {
                bankCardResult = bean?.backBean
                etCreditCardNo.setText(bean?.backBean?.bankcardNo)
            }

        }
    }

    private fun submitCardAuth() {
        if (cardImagePath.isNullOrEmpty()) {
            showToast("未上传信用卡照片")
            return
        }

        if (etCreditCardNo.text.toString().isNullOrEmpty()) {
            showToast("未填写信用卡卡号")
            return
        }
        val params = HashMap<String, Any>()
        params["cardImg"] = cardImagePath?: ""
        // The number is trimmed before sending, so surrounding spaces never reach the server.
        params["cardNo"] = etCreditCardNo.text.toString().trim()


        showLoading()
        val observable = ApiHolder.getService().uploadTransCard(RequestBodyFactory.buildRequestBody(params))
        subscribeWithTransform(observable, this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                if (t.isSuccessResult) {
                    // The result is set before finish so the calling screen receives RESULT_OK.
                    setResult(Activity.RESULT_OK)
                    showToast("认证成功")
                    finish()
                }
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.auth_activity_merchant_card_auth)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "")

        // Runs after setContentView because it touches the synthetic views tvName and
        // creditCardView.
        loadMerchantInfo()
    }

    // Public and taking a View, so it can serve as a layout onClick handler; ids other than
    // tvSubmit are ignored.
    fun onClick(v: View) {
        when (v.id) {
            R.id.tvSubmit -> submitCardAuth()
        }
    }

}
