/*
 * Collects a photo of a magnetic-stripe card, a photo of the front of an ID card and a phone
 * number, then submits them for card verification. Each UploadPhotoView's callback stores the
 * uploaded image path in a field. It also fills in the card number or ID number, either from the
 * view's own recognition result or from a follow-up recognition request. validateInputs and
 * submitAuth later read the fields these callbacks write, so submission only goes ahead once both
 * image paths are set. A click on any view except tvCode runs validation and then submission. On
 * success the screen sets RESULT_OK and finishes.
 */
package com.galbevo.auth.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.galbevo.auth.R
import com.galbevo.auth.entity.IdCardResult
import h.n.auth.api.ApiHolder
import app.ui.base.BaseActivity
import com.galbevo.commonbase.entity.BankCardResult
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import app.common.subscribeWithTransform
import app.ocr.OcrPresenter.OcrCallback
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView
import io.reactivex.disposables.Disposable

/**
 * 磁条卡认证
 */
class MagneticCardAuthActivity : BaseActivity() {

    private var disposable: Disposable? = null

    /**
     * No view sets this; only the two ID-card recognition paths do, so it stays null if neither
     * succeeds.
     */
    private var realName: String? = null
    private var cardImage: String? = null
    private var idCardImage: String? = null
    private var cardInfo: BankCardResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_magnetic_card_auth)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "")

        initViews()
    }

    fun initViews() {
        setupUploadViews()
    }

    fun setupUploadViews() {
        // These callback events are the only place the card image path is recorded.
        findViewById<UploadPhotoView>(R.id.creditCardView).controller.callback =
            object : OcrCallback {
                override fun onImagePicked(filepath: String?) {
                    // Called with the server path of a scanned crop once it is uploaded
                    // (OcrPresenter.uploadBase64Image), so it is kept like onUploadSuccess's.
                    cardImage = filepath
                }
                override fun onOcrSuccess(bean: UploadImgBackBean?) {
                    // The view's own recognition result replaces cardInfo and the number field; a
                    // null bean or number gives setText(null), which TextView shows as empty text.
                    cardInfo = bean?.backBean
                    findViewById<EditText>(R.id.etCreditCardNo).setText(bean?.backBean?.bankcardNo)
                }
                // Failures change nothing, so any earlier image path and numbers stay in place.
                override fun onFailed() {}
                override fun onUploadSuccess(bean: UploadImgBackBean?) {
                    // The path is stored before recognition is requested; if the bean or its path
                    // is null, the request gets "" while cardImage stays null and later fails
                    // validation.
                    cardImage = bean?.filepath
                    requestBankCardOcr(bean?.filepath ?: "")
                }
            }

        findViewById<UploadPhotoView>(R.id.frontCertIdCardView).controller.callback =
            object : OcrCallback {
                override fun onImagePicked(filepath: String?) {
                    idCardImage = filepath
                }
                override fun onOcrSuccess(bean: UploadImgBackBean?) {
                    // A front-side result without a name sets realName back to null.
                    realName = bean?.idCardFrontSide?.name
                    findViewById<TextView>(R.id.tvIdCardNo).setText(bean?.idCardFrontSide?.cardNum)
                }
                override fun onFailed() {}
                override fun onUploadSuccess(bean: UploadImgBackBean?) {
                    // As with the card view, the path is saved first and then sent for
                    // recognition, with "" used when it is absent.
                    idCardImage = bean?.filepath
                    requestIdCardOcr(bean?.filepath ?: "")
                }
            }
    }

    /**
     * Sends the stored upload path to the bank-card recognition service and shows a loading
     * message while the request runs.
     */
    private fun requestBankCardOcr(filePath: String) {
        val map = HashMap<String, Any>()
        map["filepath"] = filePath
        showLoadingWithText("识别中")
        ApiHolder.getService()
            .recognizeBankCard(RequestBodyFactory.buildRequestBody(map))
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<BankCardResult>>(this) {
                override fun onNext(t: ResponseInfo<BankCardResult>) {
                    if (t.isSuccessResult()) {
                        cardInfo = t.data
                        // This overwrites whatever card number the user has typed with the
                        // recognized one.
                        findViewById<EditText>(R.id.etCreditCardNo).setText(t.data.bankcardNo)
                    }
                }
            })
    }

    fun requestIdCardOcr(filePath: String) {
        val map = HashMap<String, Any>()
        map["filepath"] = filePath
        // Marks the image as the front side, matching the frontCertIdCardView it came from.
        map["isFront"] = true
        ApiHolder.getService()
            .recognizeIdCard(RequestBodyFactory.buildRequestBody(map))
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<IdCardResult>>() {
                override fun onNext(t: ResponseInfo<IdCardResult>) {
                    if (t.isSuccessResult()) {
                        realName = t.data.name
                        // tvIdCardNo is a TextView, so the ID number comes only from recognition,
                        // and validateInputs rejects it while it is empty.
                        findViewById<TextView>(R.id.tvIdCardNo).setText(t.data.idcard)
                    }
                }
            })
    }

    fun submitAuth() {
        // Nothing is sent unless every check passes; a failing check has already shown its own
        // toast.
        if (!validateInputs()) return

        val map = HashMap<String, Any>()
        // After validation both image paths are non-empty, so the fallback only satisfies the
        // map's non-null value type.
        map["card_img"] = cardImage ?: ""
        map["card_no"] = findViewById<EditText>(R.id.etCreditCardNo).text.toString().trim()
        map["idcard_img"] = idCardImage ?: ""
        map["idcard_no"] = findViewById<TextView>(R.id.tvIdCardNo).text.toString().trim()
        // A name that recognition did not return is sent empty, not as the text "null".
        map["realname"] = realName ?: ""
        map["phone"] = findViewById<EditText>(R.id.etPhone).text.toString().trim()
        showLoading()
        ApiHolder.getService()
            .creditCardAuth(RequestBodyFactory.buildRequestBody(map))
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<*>>(this) {
                override fun onNext(t: ResponseInfo<*>) {
                    if (t.isSuccessResult()) {
                        // The result is set before finish so the caller receives RESULT_OK; a
                        // failed response keeps the screen open with nothing set.
                        setResult(Activity.RESULT_OK)
                        showToast("磁条卡认证成功")
                        finish()
                    }
                }
            })
    }

    fun validateInputs(): Boolean {
        // The checks run in order and stop at the first failure. For example, a card image with an
        // empty number shows only the card-number toast, even if the ID image is also missing.
        if (cardImage.isNullOrEmpty()) {
            showToast("未上传磁条卡图片")
            return false
        }
        if (findViewById<EditText>(R.id.etCreditCardNo).text.toString().isEmpty()) {
            showToast("未填写磁条卡号")
            return false
        }
        if (idCardImage.isNullOrEmpty()) {
            showToast("未上传身份证号")
            return false
        }
        if (findViewById<TextView>(R.id.tvIdCardNo).text.toString().isEmpty()) {
            showToast("身份证号识别有误")
            return false
        }
        if (findViewById<EditText>(R.id.etPhone).text.toString().isEmpty()) {
            showToast("未填写银行预留手机号")
            return false
        }
        return true
    }

    fun onClick(v: View) {
        when (v.id) {
            // A tvCode click does nothing, and every other view passed in triggers submitAuth.
            R.id.tvCode -> {}
            else -> submitAuth()
        }
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }
}
