/*
 * Shows a tappable photo slot with a caption and a loading overlay, and puts photo picking behind
 * a stored consent flag and runtime camera and storage permissions. A tap on the image checks the
 * PRIVACY_PHOTO preference. If it is set and no upload is loading, the tap configures the
 * OcrUploader picker and notifies clickUpViewListener; otherwise it goes through a privacy popup
 * and a permission request. Callers drive mStatus through setStatusLoading, setStatusSuccess and
 * setStatusFail, which also toggle the llLoading overlay. Detaching the view cancels the
 * controller's request.
 */
package com.galbevo.commonbusiness.widget.uploadPhotoView

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.base.BaseActivity
import com.galbevo.commonbase.entity.TipMsgBean
import app.util.SpUtil
import app.util.ToastUtils
import app.share.SimpleTipPopup
import app.ui.privacy.PrivacyPopup
import com.galbevo.commonbusiness.R
import app.ocr.OcrUploader
import com.tbruyelle.rxpermissions2.RxPermissions

class UploadPhotoView1 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle),
        View.OnClickListener {
    private var privacyAgreed = false
    private var permissionGranted = false
    var mPrivacyAgreementPopup: PrivacyPopup? = null


    /**
     * Set to NORMAL in init; while it is LOADING, neither click path reopens the picker or calls
     * the listener.
     */
    var mStatus: UploadStatus
    var clickUpViewListener: OnUploadClickListener? = null
    var desc: String = ""
    var bgSrc = R.drawable.business_upload_error
    var fileType = 100
    /**
     * Built by its field initializer before the init block runs, so readAttributes can already
     * pass it the side type from XML.
     */
    var controller: OcrUploader = OcrUploader(this)

    init {
        LayoutInflater.from(context).inflate(R.layout.business_view_upload1, this, true)
        // Runs before updateView, so the image and caption come from the XML attributes rather
        // than the field defaults.
        readAttributes(attrs)
        mStatus = UploadStatus.NORMAL
        updateView()
    }

    fun getDescView(): TextView = findViewById(R.id.tvDesc)

    fun getPhotoView(): ImageView = findViewById(R.id.ivPhoto)

    private fun showPermissionDialog() {
        val bean = TipMsgBean()
        val popup = SimpleTipPopup(context)
        bean.tipContent = "该功能需要访问相机或存储权限，是否去设置？"
        bean.tipTitle = "温馨提示"
        bean.tipSure = "去设置"
        popup.setTipMsg(bean)
        popup.setOnButtonClickListener(OnClickListener { v ->
            when (v.id) {
                R.id.ll_cancel -> popup.dismiss()
                R.id.ll_sure -> {
                    popup.dismiss()
                    val intent = Intent()
                    // Opens this app's details page in system settings; if the activity cannot be
                    // started, the exception is only logged.
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    val uri = Uri.fromParts("package", context.packageName, null)
                    intent.data = uri
                    try {
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        })
        popup.showPopupWindow()
    }


    private fun updateView() {
        findViewById<ImageView>(R.id.ivPhoto).setImageResource(bgSrc)
        val textView = findViewById<TextView>(R.id.tvDesc)
        textView.text = desc
        findViewById<ImageView>(R.id.ivPhoto).setOnClickListener(this)

    }

    private fun readAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.UploadPhotoView)
        this.bgSrc = typedArray.getResourceId(R.styleable.UploadPhotoView_upload_bgSrc, R.drawable.business_upload_error)
        // Falls back to a default caption when the attribute is absent; the type value falls back
        // to 100 and is handed to controller as the side type.
        this.desc = typedArray.getString(R.styleable.UploadPhotoView_upload_desc) ?: "请上传照片"
        this.fileType = typedArray.getInt(R.styleable.UploadPhotoView_upload_type, 100)
        controller.setSideType(fileType)
        // Runs inside the constructor, so the flag still holds its default false. Later calls to
        // setKhxkz do not reach controller.
        controller.setLicenseMode(privacyAgreed)
    }

    @SuppressLint("CheckResult")
    private fun requestPermissions() {
        // Needs the view's context to be a BaseActivity; any other context fails this cast.
        val rxPermissions = RxPermissions(context as BaseActivity)
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission
                .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { t ->
                    if (t) {
                        // The value is only true when all three permissions are granted, and
                        // storing it lets later taps in onClick skip the popup and the request.
                        SpUtil.putBoolean("PRIVACY_PHOTO", t)
                        // Same LOADING guard as in onClick, because the grant can arrive after an
                        // upload has started.
                        if (mStatus != UploadStatus.LOADING) {
                            controller.configureImagePicker()
                            clickUpViewListener?.onViewClick(this@UploadPhotoView1)
                        }
                    } else {
                        // On refusal, offers a route to the system settings page instead of asking
                        // again.
                        showPermissionDialog()
                    }
                }
    }

    fun setStatusSuccess() {
        mStatus = UploadStatus.SUCCESS
        val llLoading = findViewById<LinearLayout>(R.id.llLoading)
        // Only hides the overlay; the image and caption are left as they are.
        llLoading.visibility = View.GONE
    }

    fun setStatusFail() {
        mStatus = UploadStatus.FAIL
        ToastUtils.showLong("上传失败，请重新上传")
        val llLoading = findViewById<LinearLayout>(R.id.llLoading)
        llLoading.visibility = View.GONE
    }

    fun setStatusLoading() {
        mStatus = UploadStatus.LOADING
        val llLoading = findViewById<LinearLayout>(R.id.llLoading)
        llLoading.visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivPhoto -> {
                // Only the stored flag is checked here; the current permission state is not
                // queried again.
                if (SpUtil.getBoolean("PRIVACY_PHOTO", false)) {
                    if (mStatus != UploadStatus.LOADING) {
                        controller.configureImagePicker()
                        clickUpViewListener?.onViewClick(this)
                    }
                } else {
                    // Without the flag, a PrivacyPopup is built and kept in
                    // mPrivacyAgreementPopup, and only an agree callback with true leads on to
                    // requestPermissions.
                    mPrivacyAgreementPopup = PrivacyPopup(context).apply {
                        updateContent(2)
                        setAgreeCallback {
                            if (it) {
                                requestPermissions()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels any pending controller request once the view leaves the window.
        controller.cancelRequest()
    }


    fun setDescText(value: String) {
        this.desc = value
        val textView = findViewById<TextView>(R.id.tvDesc)
        textView.text = desc
    }

    /**
     * Unlike the String overload, this leaves desc unchanged and only sets the text shown.
     */
    fun setDescText(value: Spanned) {
        val textView = findViewById<TextView>(R.id.tvDesc)
        textView.text = value
    }

    fun setKhxkz(khxkz: Boolean) {
        this.privacyAgreed = khxkz
    }

    fun setName(name: Boolean) {
        this.permissionGranted = name
    }

    /**
     * Only LOADING changes click behaviour; SUCCESS and FAIL are set by callers and are only
     * stored.
     */
    enum class UploadStatus {
        NORMAL,
        SUCCESS,
        FAIL,
        LOADING
    }

    /**
     * Called after the picker is configured, both from a direct tap and from the path after
     * permission is granted.
     */
    interface OnUploadClickListener {
        fun onViewClick(view: View)
    }
}
