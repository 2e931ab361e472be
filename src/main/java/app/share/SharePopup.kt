/*
 * Shows a bottom share sheet that sends one prepared media item to WeChat chat, Moments or
 * favorites, or saves a bitmap to the gallery. Callers attach content first with setImage() or
 * shareWebLink(), which load the ShareAction created at construction. Each platform button then
 * shares that action and dismisses the sheet. The flags from setSavePhotoVisible() and
 * setAutoShowImage() are read only inside setImage() for a Bitmap, so they must be set before it.
 * Only a Bitmap image is kept for saving and preview.
 */
package app.share

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.util.ImageSaver
import app.util.ToastUtils
import com.galbevo.commonbase.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.tbruyelle.rxpermissions2.RxPermissions
import razerdp.basepopup.BasePopupWindow
import java.io.File

/**
 * 分享底部弹出View
 */
class SharePopup(context: Context) : BasePopupWindow(context), View.OnClickListener {

    private var shareAction: ShareAction
    private val shareListener = ShareListener()
    private lateinit var savePhotoLayout: LinearLayout
    private var shareImageView: ImageView? = null
    private var bitmap: Bitmap? = null
    private var savePhotoVisible = true
    private var autoShowImage = false
    init {
        setPopupGravity(Gravity.BOTTOM)
        // Touching outside does not close the sheet; the cancel row and each action call
        // dismiss().
        setAllowDismissWhenTouchOutside(false)
        // The cast requires an Activity context, and the action reports every share it starts to
        // the same listener.
        shareAction = ShareAction(context as Activity).setCallback(shareListener)
        initViews()
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.common_popup_share_board)

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ll_cancel -> {
                dismiss()
            }
            R.id.ll_weixin -> {
                // Shares whatever media setImage() or shareWebLink() last attached.
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share()
                dismiss()
            }
            R.id.ll_weixin_circle -> {
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share()
                dismiss()
            }
            R.id.ll_weixin_collect -> {
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE).share()
                dismiss()
            }
            R.id.ll_save_photo -> {
                // The permission request is asynchronous, so the popup is already dismissed when
                // the save runs; getContext() must still return the FragmentActivity then.
                savePhoto()
                dismiss()
            }
        }
    }

    private fun initViews() {
        findViewById<LinearLayout>(R.id.ll_cancel).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_weixin).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_weixin_circle).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_weixin_collect).setOnClickListener(this)
        savePhotoLayout = findViewById(R.id.ll_save_photo)
        shareImageView = findViewById<ImageView>(R.id.ivShareImg)
        val tvTip = findViewById<TextView>(R.id.tvTip)
        savePhotoLayout.setOnClickListener(this)
    }

    private fun savePhoto() {
        RxPermissions(context as FragmentActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe {
                if (it) {
                    // Nothing is saved unless setImage() received a Bitmap, since other image
                    // types leave this field null.
                    bitmap?.let { bitmap ->
                        ImageSaver.companion.saveBitmapToGallery(
                            bitmap,
                            context as FragmentActivity
                        )
                    }
                } else {
                    ToastUtils.showShort("请同意存储权限后重试")
                }
            }

    }

    /** 设置能否保存图片 */
    fun setSavePhotoVisible(visible: Boolean) {
        // Only checked when a Bitmap is set, and it never hides a row that is already visible.
        this.savePhotoVisible = visible
    }
    /** Image View是否显示图片内容  */
    fun setAutoShowImage(show: Boolean) {
        autoShowImage = show
    }

    /**
     * 设置分享图片
     * @param image 所选照片 支持的类型 Bitmap,File,String,byte[],Int
     */
    fun setImage(image: Any) {
        var umImage: UMImage? = null
        // Unsupported types match no branch, which leaves umImage null so the attached media stays
        // as it was.
        when (image) {
            is String -> umImage = UMImage(context, image)
            is File -> umImage = UMImage(context, image)
            is Int -> umImage = UMImage(context, image)
            is Bitmap -> {
                umImage = UMImage(context, image)
                // Kept so savePhoto() and refreshImageView() can use the pixels later.
                bitmap = image
                if (savePhotoVisible) savePhotoLayout.visibility = View.VISIBLE
                if (autoShowImage) refreshImageView()
            }
            is ByteArray -> umImage = UMImage(context, image)
        }
        umImage?.apply {
            // The image serves as its own thumbnail.
            setThumb(umImage)
            shareAction.withMedia(umImage)
        }

    }

    /** 设置链接分享  */
    fun shareWebLink(title: String, content: String, href: String, icon: UMImage) {
        val web = UMWeb(href)
        web.apply {
            setTitle(title)
            setDescription(content)
            setThumb(icon)
        }
        // Attaches the page as the media that the platform buttons will share.
        shareAction.withMedia(web)
    }

    fun refreshImageView() {
        // Shows the stored bitmap; before any Bitmap has been set this passes null, which clears
        // the view.
        shareImageView?.setImageBitmap(bitmap)
    }

    /**
     * Nested rather than inner, so it holds no reference to the popup; it only logs start, cancel
     * and error and ignores successful results.
     */
    class ShareListener : UMShareListener{
        override fun onResult(platform: SHARE_MEDIA) {
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Log.d("===share", "结束")
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Log.d("===share", t.toString())
        }

        override fun onStart(platform: SHARE_MEDIA) {
            Log.d("===share", "开始")
        }
    }
}
