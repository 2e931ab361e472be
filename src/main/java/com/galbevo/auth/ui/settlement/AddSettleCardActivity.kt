/*
 * Collects a merchant's settlement bank card details and binds the card through the auth API. The
 * card number comes from a WbCloudOcrSDK bank-card scan, from server recognition of an uploaded
 * camera or album photo, or from typing. After three failed OCR scans, the camera button switches
 * to a plain image picker. Every successful upload stores the server file path in cardImage, which
 * bindSettleCard later sends with the form fields. The bind response's bindStatus decides what
 * happens next: show a decoded message page, ask for an SMS code and confirm, report failure, or
 * finish with RESULT_OK.
 */
package com.galbevo.auth.ui.settlement

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import app.util.FileUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import h.n.auth.api.ApiHolder
import app.auth.popup.VerifyCodePopup
import com.payment.app.image.ImageLoader
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.ui.base.BaseActivity
import app.util.Logger
import app.util.FormatUtils
import app.util.ToastUtils.showLong
import app.util.ToastUtils.showShort
import merchant.MerchantInfoManager
import network.ApiProvider
import app.common.ImageUploader
import app.common.ResourceLoader
import app.common.StaticConfig
import app.common.subscribeWithTransform
import app.ocr.IdCardPhotoPopup
import com.galbevo.auth.R
import com.galbevo.auth.entity.BindSettleCardResult
import com.galbevo.commonbase.entity.BankCardResult
import com.galbevo.commonbusiness.entity.OcrInitBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.auth_activity_add_settle_card.*

@Route(path = "/auth/addSettleCard")
class AddSettleCardActivity : BaseActivity(), View.OnClickListener {
    // Created in initViews; each camera tap requests permissions through it, so initViews must run
    // before any click is handled.
    private lateinit var mPermissions: RxPermissions
    // Stays null until ResourceLoader calls back, so tapping the supported-banks link earlier
    // passes null path and title extras.
    private var commonWebConfig: StaticCommonBean? = null
    private var pickerDialog: ImagePicker? = null
    // SMS verification popup, built lazily the first time a bind answers with status 3.
    private val presenter by lazy { VerifyCodePopup(this) }
    // Request code for the message-detail page opened on bind status 1; onActivityResult matches
    // it to close this screen.
    private val request_code = 1000
    // Server file path of the most recent successful card-photo upload, sent as cardImg when
    // binding.
    private var cardImage = ""
    // Counts failed OCR scans since the last successful one; at 3 or more, the camera button uses
    // the image picker instead of OCR.
    private var retryCount = 0
    // Holds only the latest upload's subscription, overwritten by each new upload, so that
    // onDestroy can dispose it.
    private var uploadDisposable: Disposable? = null
    // True while the soft keyboard is judged open, so the layout listener reacts only to the
    // open-to-closed change.
    private var keyboardVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_add_settle_card)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "添加卡片认证")
        initViews()
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so a running upload delivers no callbacks to views of a
        // destroyed screen.
        uploadDisposable?.dispose()
        super.onDestroy()
    }

    // Fetches server-signed session parameters for the OCR SDK; only a success result starts the
    // scan, otherwise the server message is shown.
    private fun requestOcrInit() {
        subscribeWithTransform(ApiProvider.getApiService().getOcrInit(RequestBodyFactory.buildEmptyRequestBody()), this, object : BaseObserver<ResponseInfo<OcrInitBean>>(this) {
            override fun onNext(t: ResponseInfo<OcrInitBean>) {
                if (t.isSuccessResult) {
                    startOcrSdk(t.data)
                } else {
                    showLong(t.msg)
                }
            }
        })
    }

    // Puts the SDK in bank-card mode with the server-issued order number, app id, version, nonce,
    // user id and signature, then logs in. On login success it opens the scanner. The same orderNo
    // is later reported back through queryOcrResult.
    fun startOcrSdk(bean: OcrInitBean) {
        val modeType = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide
        val params = Bundle()
        params.putSerializable("inputData", WbCloudOcrSDK.InputData(bean.orderNo, bean.openWbAppId, bean.openApiAppVersion, bean.openApiNonce, bean.openApiUserId, bean.openApiSign))
        params.putString("title_bar_color", "#ffffff")
        params.putString("title_bar_content", "银行卡识别")
        params.putString("water_mask_text", "仅供本次业务使用")
        params.putLong("scan_time", 20000)
        params.putString("ocr_flag", "1")
        // Three switches of the OCR SDK's own configuration singleton were set here; the SDK
        // stand-in has no such configuration.
        WbCloudOcrSDK.getInstance().init(this, modeType, params, object : WbCloudOcrSDK.OcrLoginListener {
            override fun onLoginSuccess() {
                // 设置识别回调，开始识别
                WbCloudOcrSDK.getInstance().startActivityForOcr(this@AddSettleCardActivity, object : WbCloudOcrSDK.IDCardScanResultListener {
                    override fun onFinish(code: String?, msg: String?) {
                        Logger.logDebug("===", code)
                        when {
                            // Fills the form only when the SDK is still in bank-card mode and the
                            // code is "0". The number then goes to the card-bin lookup, and the
                            // full photo is uploaded with needRecognize false because the SDK
                            // already read the number.
                            WbCloudOcrSDK.getInstance().getModeType() == WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide && "0" == code -> {
                                retryCount = 0
                                val bankResult = WbCloudOcrSDK.getInstance().getBankCardResult()
                                etSettleNo.setText(bankResult?.bankcardNo)
                                queryBankCard()
                                uploadCardImage(bankResult.bankcardFullPhoto, false)
                            }
                        }

                        // A second pass over the same code decides reporting. Success and every
                        // error code are reported with the order number, while the two cancel
                        // codes return without reporting.
                        when (code) {
                            "0" -> {
                                queryOcrResult(bean.orderNo)
                                return
                            }
                            "200100", "200101" -> {
                                showLong("用户取消操作")
                                return
                            }
                            else -> {
                                // Each non-cancel failure adds one, so after three such scans the
                                // next permission callback takes the picker branch.
                                retryCount++
                                showLong(msg.toString())
                                queryOcrResult(bean.orderNo)
                            }
                        }
                    }
                })
            }

            // Login failures leave retryCount unchanged, so repeated login errors alone never
            // trigger the picker fallback.
            override fun onLoginFailed(errorCode: String, errorMsg: String) {
                if ("-20000" == errorCode) {
                    //传入参数有误
                    showToast("传入参数有误！$errorMsg")
                } else {
                    showToast("登录OCR失败！errorCode= $errorCode ;errorMsg=$errorMsg")
                }
            }
        })
    }

    private fun initViews() {
        mPermissions = RxPermissions(this)
        (MerchantInfoManager.Companion).getInstance().getMerchantInfo().observe(this, Observer {
            etName.setText(it.realName ?: "")
            etIdentityNo.setText(it.idCardNo ?: "")
        })
        ResourceLoader.loadResources(object : ResourceLoader.ResourceCallback {
            override fun onLoaded(config: StaticConfig) {
                commonWebConfig = config.tradeBank
            }
        })
        tvAddCard.text = HtmlCompat.fromHtml("<u>支持认证银行</u>", HtmlCompat.FROM_HTML_MODE_COMPACT)
        // Detects keyboard closing by comparing the visible window frame with the root view height
        // on every global layout pass.
        etSettleNo.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            this@AddSettleCardActivity.window.decorView.getWindowVisibleDisplayFrame(r)
            val heightDiff = this@AddSettleCardActivity.window.decorView.rootView.height - r.bottom

            // Example: with a root height of 2000 px and a visible bottom of 1200, the diff is
            // 800, which is over 666, so the keyboard counts as open. When the bottom returns to
            // 2000, the diff is 0 and the flag is still true, so the closing branch runs.
            if (heightDiff > this@AddSettleCardActivity.window.decorView.rootView.height / 3) {
                keyboardVisible = true
            } else if (keyboardVisible) {
                // The card-bin lookup runs only when the card field still has focus and holds at
                // least 16 characters.
                if (etSettleNo.isFocused && etSettleNo.text.toString().length >= 16) {
                    queryBankCard()
                }
                keyboardVisible = false // keyboard was closed
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // Reached when the message-detail page from bind status 1 returns OK; the OK result is
            // passed on and this screen closes.
            requestCode == request_code && resultCode == Activity.RESULT_OK -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rlTakePhotoCard -> {
                // Hiding the keyboard first can also fire the layout listener's closing branch and
                // its card-bin lookup.
                hideKeyboard(this)
                requestCameraPermission()
            }
            R.id.tvSubmit -> {
                bindSettleCard()
            }
            R.id.tvAddCard -> {
                val postcard = ARouter.getInstance().build("/business/commonWeb")
                postcard.withString("path", commonWebConfig?.resValue)
                postcard.withString("title", commonWebConfig?.remark)
                postcard.navigation()
            }
        }
    }

    // Looks up the typed card number at the card-bin endpoint; called when the keyboard closes and
    // after a successful OCR scan.
    private fun queryBankCard() {
        HashMap<String, Any>().run {
            put("cardNo", etSettleNo.text.toString())
            subscribeWithTransform(ApiHolder.getService().queryBankCardBin(RequestBodyFactory.buildRequestBody(this)), this@AddSettleCardActivity, object : BaseObserver<ResponseInfo<BankCardResult>>(this@AddSettleCardActivity) {
                override fun onNext(t: ResponseInfo<BankCardResult>) {
                    if (t.isSuccessResult) {
                    }
                }
            })
        }
    }

    // Asks the server to read the card number from an uploaded image path. A success fills the
    // card field, and any non-success result clears it, discarding earlier input.
    private fun recognizeCardImage(filepath: String) {
        HashMap<String, Any>().run {
            put("filepath", filepath)
            showLoadingWithText("识别中")
            subscribeWithTransform(ApiHolder.getService().recognizeBankCard(RequestBodyFactory.buildRequestBody(this)), this@AddSettleCardActivity, object : BaseObserver<ResponseInfo<BankCardResult>>(this@AddSettleCardActivity) {
                override fun onNext(t: ResponseInfo<BankCardResult>) {
                    if (t.isSuccessResult) {
                        etSettleNo.setText(t.data.bankcardNo)
                    } else {
                        etSettleNo.setText(null)
                    }
                }
            })
        }
    }

    // Reports the OCR order to the server with fixed ocrType 200 and isFront false after every
    // scan that was not cancelled.
    private fun queryOcrResult(orderNo: String) {
        HashMap<String, Any>().run {
            put("ocrType", 200)
            put("orderNo", orderNo)
            put("isFront", false)
            subscribeWithTransform(ApiProvider.getApiService().submitOcrResult(RequestBodyFactory.buildRequestBody(this)), this@AddSettleCardActivity, object : BaseObserver<ResponseInfo<*>>(this@AddSettleCardActivity) {
                override fun onNext(t: ResponseInfo<*>) {
                    if (t.isSuccessResult) {
                    }
                }
            })
        }
    }

    private fun requestCameraPermission() {
        // The branch runs once the permission request emits, using retryCount to choose between
        // OCR and the picker.
        mPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
            if (retryCount < 3) {
                showPhotoChooser(true)
            } else {
                // Configures the shared ImagePicker instance for single selection, with a camera
                // tile, no crop and images drawn by ImageLoader.
                pickerDialog = ImagePicker.getInstance()
                pickerDialog?.setImageLoader(ImageLoader())
                pickerDialog?.setMultiMode(false)
                pickerDialog?.setShowCamera(true)
                pickerDialog?.setCrop(false)
                showPhotoChooser(false)
            }
        }
    }

    private fun showPhotoChooser(useOCR: Boolean) {
        val mSelectPicPop = IdCardPhotoPopup(this)
        if (useOCR) {
            // The popup's reset is applied only in OCR mode; in picker mode it is shown as
            // constructed.
            mSelectPicPop.resetState()
        }
        mSelectPicPop.setActionListener(View.OnClickListener {
            when (it.id) {
                R.id.rl_take_photo -> {
                    if (useOCR) {
                        requestOcrInit()
                    } else {
                        // Without OCR, the picker opens straight into the camera; the first
                        // returned item is uploaded with recognition on, so the server reads the
                        // number.
                        val intent = Intent(this, ImageGridActivity::class.java)
                        intent.putExtra("TAKE", true) // 是否是直接调取相机拍照
                        startActivityForResultWithListener(intent, 101) { requestCode, resultCode, data ->
                            if (101 == requestCode && data != null) {
                                // Taking index 0 relies on multi mode being off, so the result
                                // list holds the single chosen image.
                                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                                uploadCardImage(images[0].path)
                            }
                        }
                    }
                    // Dismissed after starting either capture path, once the OCR request or picker
                    // launch has begun.
                    mSelectPicPop.dismiss()
                }
                R.id.rl_album -> {
                    mSelectPicPop.dismiss()
                    // Album choice uses the system image pick action with request code 202,
                    // checked again in the result listener.
                    val intent = Intent(Intent.ACTION_PICK, null)
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                    startActivityForResultWithListener(intent, 202) { requestCode, resultCode, data ->
                        if (202 == requestCode && data != null) {
                            val uri = data.data
                            // A uri that cannot be resolved to a file path is copied to a cache
                            // file for the upload.
                            uploadCardImage(getImagePathFromUri(this, uri).ifEmpty { FileUtil.copyToCache(this, uri) })
                        }
                    }
                }
                com.galbevo.commonbusiness.R.id.rl_cancel -> {
                    mSelectPicPop.dismiss()
                }
            }
        })
        mSelectPicPop.showPopupWindow()
    }

    // Compresses and uploads an image on the io scheduler and handles the result on the main
    // thread. needRecognize defaults to true for picker and album photos; the OCR path passes
    // false.
    private fun uploadCardImage(path: String, needRecognize: Boolean = true) {
        showLoadingWithText("正在上传...")
        ImageUploader.uploadCompressedImage(path, 700, 1024 * 1024 * 2L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                    override fun onSubscribe(d: Disposable) {
                        // Stored before super so onDestroy can cancel this upload even while it is
                        // still running.
                        uploadDisposable = d
                        super.onSubscribe(d)
                    }

                    override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                        // The loading dialog is hidden for both results; a failed result leaves
                        // cardImage at its previous value.
                        hideLoading()
                        if (t.isSuccessResult) {
                            cardImage = t.data.filepath
                            if (needRecognize) {
                                recognizeCardImage(t.data.filepath)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Hides the loading dialog before the base observer's error handling, so
                        // the dialog does not stay up after a failed upload.
                        hideLoading()
                        super.onError(e)
                    }
                })
    }

    private fun bindSettleCard() {
        // Stops before any request if validation fails; validateInputs has already shown the
        // toast.
        if (!validateInputs()) {
            return
        }
        HashMap<String, Any>().run {
            // Text fields are trimmed; cardImage is sent as stored, whether or not an upload has
            // succeeded.
            put("phone", etPhone.text.toString().trim())
            put("checkNo", etCheckCode.text.toString().trim())
            put("valiDate", etCardDate.text.toString().trim())
            put("cardNo", etSettleNo.text.toString().trim())
            put("idCard", etIdentityNo.text.toString().trim())
            put("name", etName.text.toString().trim())
            put("cardImg", cardImage)
            showLoading()
            subscribeWithTransform(ApiHolder.getService().bindSettleCard(RequestBodyFactory.buildRequestBody(this)), this@AddSettleCardActivity, object : BaseObserver<ResponseInfo<BindSettleCardResult>>(this@AddSettleCardActivity) {
                override fun onNext(t: ResponseInfo<BindSettleCardResult>) {
                    if (t.isSuccessResult) {
                        // bindStatus routes the next step: 1 shows a server-supplied page, 3 needs
                        // an SMS code, 4 is a failure, and any other value closes the screen with
                        // RESULT_OK.
                        when (t.data.bindStatus) {
                            1 -> {
                                // backForm is Base64 text decoded with DEFAULT flags; String(data)
                                // uses the platform default charset, which is UTF-8 on Android.
                                val data = Base64.decode(t.data.backForm, Base64.DEFAULT)
                                val postcard = ARouter.getInstance().build("/business/msgDetail")
                                postcard.withString("MSG_TITLE", "交易卡绑定")
                                postcard.withString("MSG_DETAIL", String(data))
                                // Opened for a result under request_code so onActivityResult can
                                // finish this screen when the page returns OK.
                                postcard.navigation(this@AddSettleCardActivity, request_code)
                            }
                            3 -> {
                                // The card number is read again when the user submits the code, so
                                // an edit made while the popup was open is what gets confirmed.
                                presenter.showVerify(etPhone.text.toString()) {
                                    val settleCardNo = etSettleNo.text.toString()
                                    submitBindCard(it, settleCardNo.trim())
                                }
                            }
                            4 -> {
                                showToast("认证失败")
                            }
                            else -> {
                                setResult(RESULT_OK)
                                finish()
                            }
                        }
                    }
                }
            })
        }
    }

    // Confirms the pending binding with the SMS code and card number. Success closes the screen
    // with RESULT_OK, and any other result shows the same failure toast as status 4.
    private fun submitBindCard(code: String, settleCardNo: String) {
        HashMap<String, Any>().apply {
            put("smsCode", code)
            put("cardNo", settleCardNo)
            showLoading()
            subscribeWithTransform(ApiHolder.getService().confirmTransCard(RequestBodyFactory.buildRequestBody(this)), this@AddSettleCardActivity, object : BaseObserver<ResponseInfo<*>>(this@AddSettleCardActivity) {
                override fun onNext(t: ResponseInfo<*>) {
                    if (t.isSuccessResult) {
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        showToast("认证失败")
                    }
                }
            })
        }
    }

    /**
     * 获得路径
     */
    @SuppressLint("Range")
    fun getImagePathFromUri(context: Context, uri: Uri?): String {
        // Returns an empty string when the uri is null, the resolver gives no cursor, or reading
        // the path throws; the album caller then falls back to copying the image to cache.
        if (null == uri) {
            return ""
        }
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context.contentResolver.query(uri, filePathColumn, null, null, null)
        if (null != cursor) {
            // The result of moveToFirst is ignored; on an empty cursor the read below throws, the
            // exception is caught, and imagePath stays empty.
            cursor.moveToFirst()
            var imagePath = ""
            try {
                // getColumnIndex returns -1 when the provider lacks the DATA column, which is the
                // lint warning suppressed above; the read then throws and is caught.
                val index = cursor.getColumnIndex(filePathColumn[0])
                imagePath = cursor.getString(index)
            } catch (e: Exception) {
            } finally {
                // Closes the cursor on both the success and the exception path before the path is
                // returned.
                cursor.close()
            }
            return imagePath
        }
        return ""
    }

    // Checks the fields in order and stops at the first failure with its own toast. Name and ID
    // number are not checked, and the expiry date only needs to be non-empty.
    private fun validateInputs(): Boolean {
        if (etSettleNo.text.toString().isEmpty()) {
            showShort("请输入正确的卡号")
            return false
        }
        if (etCardDate.text.toString().isEmpty()) {
            showShort("请输入正确的卡片有效期")
            return false
        }
        // The check code must be exactly three characters, so "12" and "1234" are both rejected;
        // digits are not enforced here.
        if (etCheckCode.text.toString().length != 3) {
            showShort("请输入正确的三位校验码")
            return false
        }
        // The phone is checked untrimmed, while bindSettleCard later sends a trimmed value.
        if (!FormatUtils.isValidPhone(etPhone.text.toString())) {
            showShort("手机号格式有误")
            return false
        }
        return true
    }
}
