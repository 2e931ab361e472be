/*
 * A photo-upload tile that shows a placeholder image and caption read from XML attributes, and
 * puts camera use behind a stored privacy consent and runtime permissions. On a tap it checks the
 * PRIVACY_PHOTO flag: if the flag is set, it opens the OcrPresenter dialog and notifies
 * clickUpViewListener. If not, it shows a privacy popup whose agreement triggers the permission
 * request, which saves the flag on success or offers a settings shortcut on denial. showLoading,
 * showSuccess and showFail update mStatus, and taps are ignored while it is LOADING.
 */
package com.galbevo.commonbusiness.widget.uploadPhotoView

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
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
import app.ocr.OcrPresenter
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

class UploadPhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {
    //协议弹框
    var mPrivacyAgreementPopup: PrivacyPopup? = null
    var clickUpViewListener: OnUpViewClickListener? = null

    /**
     * The confirm button opens this app's system details page so the user can grant the denied
     * permissions by hand. If that screen cannot be started, the error is only printed.
     */
    fun showSettingsDialog() {
        val tipMsgBean = TipMsgBean()
        val popup = SimpleTipPopup(context)
        tipMsgBean.tipContent = "该功能需要访问相机或存储权限，是否去设置？"
        tipMsgBean.tipTitle = "温馨提示"
        tipMsgBean.tipSure = "去设置"
        popup.setTipMsg(tipMsgBean)
        popup.setOnButtonClickListener(OnClickListener {
            when (it.id) {
                R.id.ll_sure -> {
                    popup.dismiss()
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    val uri = Uri.fromParts("package", context.packageName, null);
                    intent.data = uri;
                    try {
                        context.startActivity(intent);
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }
                }
                R.id.ll_cancel -> {
                    popup.dismiss()
                }
            }
        })

        popup.showPopupWindow()
    }

    enum class UploadStatus {
        NORMAL, SUCCESS, FAIL, LOADING
    }

    var desc = ""
    var bgSrc = R.drawable.business_upload_error
    /**
     * fileType defaults to 100 when the attribute is absent, and readAttributes copies it into
     * controller.ocrType.
     */
    var fileType = 100
    /**
     * Property initializers run in source order before the init block, so controller already
     * exists when readAttributes sets its ocrType.
     */
    var controller = OcrPresenter(this)
    var mStatus = UploadStatus.NORMAL

    val photoView: ImageView
        get() = findViewById<ImageView>(R.id.ivPhoto)

    init {
        // Inflation must come before updateView, because updateView looks up ivPhoto and tvDesc in
        // the inflated layout.
        LayoutInflater.from(context)
            .inflate(R.layout.business_view_upload, this, true)
        readAttributes(attrs)
        mStatus = UploadStatus.NORMAL
        updateView()
    }

    private fun updateView() {
        findViewById<ImageView>(R.id.ivPhoto).setImageResource(bgSrc)
        findViewById<TextView>(R.id.tvDesc).text = desc
        findViewById<ImageView>(R.id.ivPhoto).setOnClickListener(this)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.UploadPhotoView)
        bgSrc = ta.getResourceId(
            R.styleable.UploadPhotoView_upload_bgSrc,
            R.drawable.business_upload_error
        )
        desc = ta.getString(R.styleable.UploadPhotoView_upload_desc) ?: "请上传照片"
        fileType = ta.getInt(R.styleable.UploadPhotoView_upload_type, 100)
        controller.ocrType = fileType
    }

    fun requestPhotoPermission() {
        // context is cast to BaseActivity, so hosting this view in any other kind of context
        // throws ClassCastException.
        val rxPermissions = RxPermissions(context as BaseActivity)
        rxPermissions.request(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(object : Consumer<Boolean> {
            override fun accept(pass: Boolean) {
                if (pass) {
                    // pass is true only when all three permissions are granted. Saving it makes
                    // later taps skip both the privacy popup and the permission request.
                    SpUtil.putBoolean("PRIVACY_PHOTO", pass)
                    // This is the same LOADING guard as in onClick, so a grant that arrives during
                    // an upload does not open a second dialog.
                    if (mStatus != UploadStatus.LOADING) {
                        controller.initDialog()
                        clickUpViewListener?.onUpViewClick(this@UploadPhotoView)
                    }
                } else {
                    showSettingsDialog()
                }
            }
        })
    }

    fun showSuccess() {
        mStatus = UploadStatus.SUCCESS
        findViewById<LinearLayout>(R.id.llLoading).visibility = View.GONE
    }

    fun showFail() {
        mStatus = UploadStatus.FAIL
        ToastUtils.showLong("上传失败，请重新上传")
        findViewById<LinearLayout>(R.id.llLoading).visibility = View.GONE
    }

    /**
     * The overlay stays visible, and taps stay blocked, until showSuccess or showFail changes
     * mStatus.
     */
    fun showLoading() {
        mStatus = UploadStatus.LOADING
        findViewById<LinearLayout>(R.id.llLoading).visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivPhoto -> {
                if (SpUtil.getBoolean("PRIVACY_PHOTO", false)) {
                    if (mStatus != UploadStatus.LOADING) {
                        controller.initDialog()
                        clickUpViewListener?.onUpViewClick(this)
                    }
                } else {
                    // A new popup replaces the stored one on each tap. Only a true agreement
                    // continues to the permission request.
                    mPrivacyAgreementPopup =
                        PrivacyPopup(context)
                    mPrivacyAgreementPopup?.updateContent(2)
                    mPrivacyAgreementPopup?.setAgreeCallback {
                        if (it)
                            requestPhotoPermission()
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends the presenter's pending request when the view leaves the window.
        controller.disposeRequest()
    }

    interface OnUpViewClickListener {
        fun onUpViewClick(v: View)
    }
}
