/*
 * Drives photo capture and upload for a card photo field shown by an UploadPhotoView, with ocrType
 * choosing the front side, the back side or the bank-card scan. A chooser popup leads to one of
 * two paths. The gallery path previews the picked image and uploads it as a file. The OCR path
 * runs requestOcrInit to fetch session data, then startSdk to log into the SDK, then
 * OcrResultListener, which previews the crop, checks the holder's age for a front side, uploads
 * the image and reports the order. Results reach the host through OcrCallback, and disposeRequest
 * can cancel the latest upload kept in disposable.
 */
package app.ocr

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import app.util.FileUtil
import com.google.gson.Gson
import app.ui.base.ActivityResultCallback
import app.ui.base.BaseActivity
import com.payment.app.image.ImageLoader
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.util.DateUtils
import app.util.Logger
import app.util.ToastUtils
import com.galbevo.commonbusiness.R
import app.common.BitmapDecoder
import app.common.ImageUploader
import app.common.subscribeWithTransform
import merchant.MerchantInfoManager
import com.galbevo.commonbusiness.entity.AgeBean
import com.galbevo.commonbusiness.entity.OcrInitBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import network.ApiProvider
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView
import com.lzy.imagepicker.ImagePicker
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/**
 * Methods that show popups, start the SDK or send requests cast mView.context to BaseActivity, so
 * the view must be hosted by a BaseActivity or those calls throw ClassCastException.
 */
class OcrPresenter(val mView: UploadPhotoView) {

    var dialog: ImagePicker? = null
    /**
     * Only the most recent upload subscription is kept; uploadImage and uploadBase64Image both
     * overwrite it, so disposeRequest cancels just the latest one.
     */
    var disposable: Disposable? = null
    /**
     * Reset to 0 when a scan of the active mode returns code 0, and incremented by
     * OcrResultListener for every other code except the two cancel codes.
     */
    var retryCount = 0
    var callback: OcrCallback? = null
    /**
     * Selects both the SDK mode and the reported values: 300 gives the front side, 400 the back
     * side, and anything else, including this default of 100, the bank-card mode in startSdk.
     */
    var ocrType = 100

    fun setLoading(isShow: Boolean) {

    }

    /**
     * Sets the shared ImagePicker to single selection with a camera entry and no cropping, then
     * opens the chooser popup, marked as the front side only when ocrType is 300.
     */
    fun initDialog() {
        dialog = ImagePicker.getInstance()
        dialog?.let {
            it.setImageLoader(ImageLoader())
            it.setMultiMode(false)
            it.setShowCamera(true)
            it.setCrop(false)
        }
        showSelectDialog(ocrType == 300)
    }

    @SuppressLint("Range")
    fun getPathFromUri(context: Context, uri: Uri?): String {
        // A null uri, a null cursor or a failed column read all give an empty string; the caller
        // then copies the content to a cache file.
        if (null == uri) return ""
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context.contentResolver.query(uri, filePathColumn, null, null, null)
        if (null != cursor) {
            cursor.moveToFirst()
            try {
                // getColumnIndex returns -1 when the provider has no DATA column, and getString
                // then throws into the catch; a cursor with no rows throws the same way after
                // moveToFirst.
                return cursor.getString(cursor.getColumnIndex(filePathColumn[0]))
            } catch (e: Exception) {
                return ""
            } finally {
                // The finally block closes the cursor both when a path is returned and when the
                // read fails.
                cursor.close()
            }
        }
        return ""
    }

    /**
     * The popup's action listener is a PhotoChooserListener, so the camera, album and cancel rows
     * route back into this presenter.
     */
    fun showSelectDialog(isFront: Boolean) {
        val activity = mView.context as BaseActivity
        val popup = IdCardPhotoPopup(activity)
        popup.setCardSide(isFront)
        popup.setActionListener(PhotoChooserListener(this, popup, activity))
        popup.showPopupWindow()
    }

    /**
     * 调用OCRSDK
     */
    fun startSdk(bean: OcrInitBean) {
        val activity = mView.context as BaseActivity
        // This starting mode is always replaced by the when below, because its else branch covers
        // every ocrType other than 300 and 400.
        var type = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseNormal
        val titleBarColor = "#ffffff"
        var titleBarContent = "身份证识别"
        when (ocrType) {
            300 -> {
                type = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide
            }
            400 -> {
                type = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide
            }
            else -> {
                type = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide
                titleBarContent = "银行卡识别"
            }
        }
        val waterMaskText = "仅供本次业务使用"
        // All six session values come from the OcrInitBean returned by getOcrInit and reach the
        // SDK under the inputData key.
        val data = WbCloudOcrSDK.InputData(bean.orderNo, bean.openWbAppId, bean.openApiAppVersion, bean.openApiNonce, bean.openApiUserId, bean.openApiSign)
        val param = Bundle()
        param.putSerializable("inputData", data)
        param.putString("title_bar_color", titleBarColor)
        param.putString("title_bar_content", titleBarContent)
        param.putString("water_mask_text", waterMaskText)
        param.putLong("scan_time", 20 * 1000L)
        param.putString("ocr_flag", "1")
        // Three switches of an SDK configuration singleton (obfuscated h.w.b.b.e.c: getInstance()
        // then g(false), f(false), h(true)) were set here; which class and setters they are is not
        // known, and the SDK stand-in has no such configuration.
        WbCloudOcrSDK.getInstance().init(activity, type, param, OcrStartListener(this, activity, bean))
    }

    /**
     * 初始化
     */
    fun requestOcrInit() {
        val activity = mView.context as BaseActivity
        // This dialog stays up until the server answers with a failure or an error, or until
        // OcrStartListener receives the SDK login result.
        activity.showLoadingWithText("正在处理...")
        val observable = ApiProvider.getApiService()
                .getOcrInit(RequestBodyFactory.buildEmptyRequestBody())
        observable.subscribeWithTransform(mView.context as BaseActivity, object : BaseObserver<ResponseInfo<OcrInitBean>>(mView.context as BaseActivity) {
            override fun onNext(t: ResponseInfo<OcrInitBean>) {
                // On success the dialog is left visible and startSdk takes over with the returned
                // session data.
                if (t.isSuccessResult) startSdk(t.data)
                else {
                    activity.hideLoading()
                    ToastUtils.showLong(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                activity.hideLoading()
                // super.onError still runs so BaseObserver's own error handling follows after the
                // dialog is hidden.
                super.onError(e)
            }
        })
    }

    /**
     * 上报结果
     */
    fun reportOrder(orderNo: String) {
        val map = HashMap<String, Any>()
        // Front and back scans are both reported as 100 and everything else as 200, with isFront
        // telling the sides apart; for example, ocrType 400 sends ocrType 100 with isFront false.
        map["ocrType"] = when (ocrType) {
            300, 400 -> 100
            else -> 200
        }
        map["orderNo"] = orderNo
        map["isFront"] = ocrType == 300
        val observable = ApiProvider.getApiService()
                .submitOcrResult(RequestBodyFactory.buildRequestBody(map))
        observable.subscribeWithTransform(mView.context as BaseActivity, object : BaseObserver<ResponseInfo<*>>(mView.context as BaseActivity) {
            override fun onNext(t: ResponseInfo<*>) {
                if (t.isSuccessResult) {
                }
            }
        })
    }

    /**
     * Handles the rows of IdCardPhotoPopup by view id and ignores other ids; the camera row goes
     * through the OCR SDK, while the album row uses the system picker and a plain file upload.
     */
    private class PhotoChooserListener(val presenter: OcrPresenter, val popup: IdCardPhotoPopup, val activity: BaseActivity) : View.OnClickListener {
        /**
         * A new handler is registered for each album request through
         * startActivityForResultWithListener, and it reacts only to REQUEST_CODE_SELECT.
         */
        private class ActivityResultHandler(private val listener: PhotoChooserListener) : ActivityResultCallback {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                when (requestCode) {
                    REQUEST_CODE_SELECT -> {
                        // Only the Intent is checked: a null result Intent skips both the preview
                        // and the upload.
                        data?.let {
                            val uri = it.data
                            listener.presenter.mView.photoView.setImageURI(uri)
                            // The MediaStore path is used when the provider exposes one; otherwise
                            // the content is copied to a cache file. ocrType is passed as the
                            // image source.
                            listener.presenter.uploadImage(
                                    listener.presenter.getPathFromUri(listener.activity, uri).ifEmpty { FileUtil.copyToCache(listener.activity, uri) },
                                    listener.presenter.ocrType
                            )
                        }
                    }
                    else -> Unit
                }
            }
        }

        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.rl_take_photo -> {
                    // The popup is dismissed after the init request starts, and the loading dialog
                    // that requestOcrInit shows covers the wait for the server.
                    presenter.requestOcrInit()
                    popup.dismiss()
                }
                R.id.rl_album -> {
                    popup.dismiss()
                    val intent = Intent(Intent.ACTION_PICK, null)
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                    activity.startActivityForResultWithListener(intent, REQUEST_CODE_SELECT, ActivityResultHandler(this))
                }
                R.id.rl_cancel -> {
                    popup.dismiss()
                }
            }
        }
    }

    /**
     * 上传图片文件
     */
    fun uploadImage(imagePath: String, imageSource: Int) {
        // Unlike uploadBase64Image, this path shows the view's loading state before uploading.
        this.mView.showLoading()
        // ImageUploader runs on the io scheduler and delivers on the main thread; the third
        // argument is 2L * 1024 * 1024 = 2,097,152.
        ImageUploader.uploadCompressedImage(imagePath, imageSource, 2L * 1024 * 1024).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        super.onSubscribe(d)
                    }

                    override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                        setLoading(false)
                        if (t.isSuccessResult) {
                            mView.showSuccess()
                            // onUploadSuccess receives the server's UploadImgBackBean, not the
                            // local path.
                            callback?.onUploadSuccess(t.data)
                        } else {
                            mView.showFail()
                            callback?.onFailed()
                        }
                    }

                    override fun onError(e: Throwable) {
                        setLoading(false)
                        mView.showFail()
                        callback?.onFailed()
                        super.onError(e)
                    }
                })
    }

    /**
     * OCR镜像识别结果上传到服务器
     */
    fun uploadBase64Image(base64: String) {
        // Sends the SDK's cropped image string with ocrType as the source; no loading state is
        // shown on this path.
        ImageUploader.uploadImageFile(base64, ocrType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        super.onSubscribe(d)
                    }

                    override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                        if (t.isSuccessResult) {
                            mView.showSuccess()
                            // Only the filepath from the server reply is passed on, through
                            // onImagePicked rather than onUploadSuccess.
                            callback?.onImagePicked(t.data.filepath)
                        } else {
                            mView.showFail()
                            callback?.onFailed()
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView.showFail()
                        callback?.onFailed()
                        //当图片压缩超过限制时的错误
                        if (e is HttpException) {
                            val code = e.code()
                            if (code == 413) {
                                ToastUtils.showLong("图片文件太大，请重新上传")
                                return
                            }
                        }
                        super.onError(e)
                    }
                })
    }

    fun disposeRequest() {
        disposable?.dispose()
    }

    /**
     * A new listener is created for each startSdk call, so the scan result can report the orderNo
     * of the OcrInitBean that started it.
     */
    private class OcrStartListener(private val presenter: OcrPresenter, private val activity: BaseActivity, private val bean: OcrInitBean) : WbCloudOcrSDK.OcrLoginListener {
        override fun onLoginFailed(errorCode: String, errorMsg: String) {
            activity.hideLoading()
            // -20000 gets a message about bad input parameters; every other code shows the raw
            // code and message.
            if (errorCode == "-20000") {
                Toast.makeText(activity, "传入参数有误！" + errorMsg, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, "登录OCR失败！errorCode= $errorCode ;errorMsg=$errorMsg", Toast.LENGTH_SHORT).show()
            }
        }

        override fun onLoginSuccess() {
            activity.hideLoading()
            // The scan result arrives in OcrResultListener, which holds this listener to reach the
            // presenter and the bean.
            WbCloudOcrSDK.getInstance().startActivityForOcr(activity, OcrResultListener(this))
        }

        private class OcrResultListener(private val listener: OcrStartListener) : WbCloudOcrSDK.IDCardScanResultListener {
            override fun onFinish(errorCode: String?, errorMsg: String?) {
                Logger.logDebug("===", errorCode)
                val manager = WbCloudOcrSDK.getInstance()
                // The SDK's modeType, not ocrType, picks the branch. Each branch acts only on code
                // 0, and every code then also goes through the when below.
                val type = manager.modeType
                if (type == WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide) { //银行卡识别
                    if ("0" == errorCode) {
                        listener.presenter.retryCount = 0
                        val bean = manager.bankCardResult
                        val bitmap = BitmapFactory.decodeFile(bean.bankcardFullPhoto)
                        //裁剪多余信息
                        val bitmap2 = Bitmap.createBitmap(bitmap, 130, 180, bitmap.width - 150, bitmap.height / 3)
                        listener.presenter.mView.photoView.setImageBitmap(bitmap2)
                        listener.presenter.mView.showSuccess()
                        // The upload sends the full, uncropped photo file; the crop is used only
                        // for the preview.
                        listener.presenter.uploadImage(bean.bankcardFullPhoto,
                                listener.presenter.ocrType)
                    }
                } else if (type == WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide) { //身份证正面
                    if ("0" == errorCode) {
                        listener.presenter.retryCount = 0
                        val bean = manager.resultReturn
                        val birth = bean.birth
                        val gson = Gson()
                        val merchantInfo = (MerchantInfoManager.Companion).getInstance().merchantInfo.value
                        // The age range comes from merRegAgeLimit parsed as JSON. A null value
                        // yields a null AgeBean, and the min/max comparison below is then skipped.
                        val ageBean = gson.fromJson(merchantInfo?.merRegAgeLimit, AgeBean::class.java)
                        //计算年龄
                        val age = DateUtils.getAge(birth)
                        // For example, with min 18 and max 60, an age of 17 or 61 shows the
                        // mismatch toast and returns, so no preview, callback, upload or
                        // reportOrder follows.
                        if (ageBean != null && (age < ageBean.min || age > ageBean.max)) {
                            ToastUtils.showLong("抱歉，您上传的证件年龄不符合")
                            return
                        }
                        val bitmap = BitmapDecoder.decodeBitmap(bean.frontCrop)
                        listener.presenter.mView.photoView.setImageBitmap(bitmap)
                        listener.presenter.mView.showSuccess()
                        listener.presenter.callback?.let {
                            // onOcrSuccess fires before the upload, with the recognised front-side
                            // fields wrapped as idCardFrontSide; the upload's outcome arrives
                            // later through onImagePicked or onFailed.
                            it.onOcrSuccess(UploadImgBackBean(idCardFrontSide = bean))
                        }
                        listener.presenter.uploadBase64Image(bean.frontCrop)
                    }
                } else if (type == WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide) { //身份证背面
                    if ("0" == errorCode) {
                        listener.presenter.retryCount = 0
                        val bean = manager.resultReturn
                        val bitmap = BitmapDecoder.decodeBitmap(bean.backCrop)
                        listener.presenter.mView.photoView.setImageBitmap(bitmap)
                        listener.presenter.mView.showSuccess()
                        listener.presenter.callback?.let {
                            // The back side follows the same steps as the front but has no age
                            // check, and it wraps the result as idCardBackSide.
                            it.onOcrSuccess(UploadImgBackBean(idCardBackSide = bean))
                        }
                        listener.presenter.uploadBase64Image(bean.backCrop)
                    }
                }
                // Every scan ends here. The two cancel codes only show a toast, and 0 reports the
                // order. Any other code counts a retry, shows the SDK message and still reports
                // the order.
                when (errorCode) {
                    "200100" -> {
                        ToastUtils.showLong("用户取消操作")
                        return
                    }
                    "200101" -> {
                        ToastUtils.showLong("用户取消操作")
                        return
                    }
                    "0" -> {
                        listener.presenter.reportOrder(listener.bean.orderNo)
                        return
                    }
                }
                listener.presenter.retryCount = listener.presenter.retryCount + 1
                // For a null errorMsg, toString() yields the text "null", which is what the toast
                // then shows.
                ToastUtils.showLong(errorMsg.toString())
                listener.presenter.reportOrder(listener.bean.orderNo)
            }
        }
    }

    /**
     * onOcrSuccess arrives right after a card side is recognised, onImagePicked and
     * onUploadSuccess after the two upload paths succeed, and onFailed after either upload fails.
     */
    interface OcrCallback {
        fun onImagePicked(file: String?)

        fun onFailed()

        fun onUploadSuccess(bean: UploadImgBackBean?)

        fun onOcrSuccess(bean: UploadImgBackBean?)
    }

    companion object {
        /**
         * Marks the album pick so ActivityResultHandler ignores the results of other requests.
         */
        private const val REQUEST_CODE_SELECT = 202
    }
}
