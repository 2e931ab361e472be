/*
 * Shows a message body in a WebView and injects a script that forces a fixed viewport, full-width
 * images and padded paragraph text. onCreate reads the intent extras into needShare, shareUrl and
 * extendColumn before calling initWebView, so the WebView already knows whether to load a URL or
 * inline HTML. Long-pressing an image or link opens a two-item sheet: one choice asks for storage
 * permission and then downloads the image through Glide into the gallery, the other copies the
 * address to the clipboard. The share button appears only when needShare is true and passes
 * shareUrl to ShareHelper.
 */
package com.galbevo.commonbusiness.ui.message

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.ui.base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import app.util.DisplayUtils
import app.util.ImageSaver
import app.util.ShareHelper
import app.util.ToastUtils
import app.share.BottomSelectDialog
import com.galbevo.commonbusiness.R
import app.common.ExtendColumnParser
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.media.UMImage
import io.reactivex.functions.Consumer
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

@Route(path = "/business/msgDetail")
class MessageDetailActivity : BaseActivity() {
    // 需要 分享?
    var needShare = false

    // 分享地址
    var shareUrl = ""

    // 消息参数
    var extendColumn: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.business_activity_message_detail)
        setStatusBar(R.color.common_bg_white, true)
        val msgTitle = intent.getStringExtra("MSG_TITLE")
        extendColumn = intent.getStringExtra("extendColumn")
        // needShare must be read before initWebView runs, because initWebView chooses between
        // loadUrl and loadDataWithBaseURL based on it.
        needShare = intent.getBooleanExtra("isNeedShare", false)
        initNavigationBar(true, msgTitle ?: "")
        initWebView()
        if (needShare) {
            // A missing shareUrl extra becomes an empty string, and that empty value is still
            // passed to the share call.
            shareUrl = intent.getStringExtra("shareUrl") ?: ""
            val mLlRight = findViewById<LinearLayout>(R.id.ll_right)
            mLlRight.visibility = View.VISIBLE
            mLlRight.findViewById<TextView>(R.id.tv_right).text = "分享"
            mLlRight.findViewById<TextView>(R.id.tv_right)
                .setTextColor(DisplayUtils.getColor(R.color.common_color_FF272323))
            mLlRight.setOnClickListener {
                showShareDialog()
            }
        }
    }

    /**
     * MSG_DETAIL is treated as a URL when needShare is true and as an HTML body otherwise. A
     * missing extra becomes an empty string in either case.
     */
    private fun initWebView() {
        val msgDetail = intent.getStringExtra("MSG_DETAIL")
        val webView = findViewById<WebView>(R.id.webView)
        val webViewSettings = webView.settings

        // JavaScript must be enabled for evaluateJavascript to run the layout script below.
        webViewSettings.javaScriptEnabled = true
        //画面适应
        webViewSettings.setSupportZoom(false)
        webViewSettings.builtInZoomControls = false
        webViewSettings.displayZoomControls = false
        webViewSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // The script adds a non-scalable device-width viewport meta tag and stretches every img to
        // 100% width with auto height. It pads, greys and sizes only those p elements that contain
        // no image. If the page has neither images nor paragraphs, the body itself gets the
        // padding and text style; for example, a bare text body gets 15px padding all round.
        val script: String =
            "var meta = document.createElement('meta');\n" +
                    "meta.setAttribute('name', 'viewport');\n" +
                    "meta.setAttribute('content', 'width=device-width,initial-scale=1, maximum-scale=1, minimum-scale=1,user-scalable=0');\n" +
                    "document.getElementsByTagName('head')[0].appendChild(meta);\n" +
                    "var imgs = document.getElementsByTagName('img');\n" +
                    "document.body.style.padding = 0;\n" +
                    "document.body.style.margin = 0;\n" +
                    "var ps = document.getElementsByTagName('p');\n" +
                    "if(imgs.length>0){\n" +
                    "    for(var i  =0 ;i<imgs.length;i++){\n" +
                    "        imgs[i].style.width='100%';\n" +
                    "        imgs[i].style.height='auto';\n" +
                    "    }\n" +
                    "}\n" +

                    "for(var i  =0 ;i<ps.length;i++){\n" +
                    "    //ps[i].style.padding = \"34px\";\n" +
                    "    var img2s = ps[i].getElementsByTagName(\"img\")\n" +
                    "    if (img2s.length<=0) {\n" +
                    "       ps[i].style.paddingLeft = \"15px\";\n" +
                    "       ps[i].style.paddingRight = \"15px\";\n" +
                    "       ps[i].style.fontSize = \"15px\";\n" +
                    "       ps[i].style.color = \"#666666\";\n" +
                    "    }\n" +
                    "}\n" +
                    "\n" +
                    "if(imgs.length<=0&&ps.length<=0){\n" +
                    "    document.body.style.padding = \"15px\";\n" +
                    "    document.body.style.fontSize = \"15px\";\n" +
                    "    document.body.style.color = \"#666666\";\n" +
                    "}\n"
        // The same script runs on both page start and page finish. The call on finish runs against
        // the fully parsed page, so it also reaches elements that did not exist when the page
        // started.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                findViewById<WebView>(R.id.webView).evaluateJavascript(script) { }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                findViewById<WebView>(R.id.webView).evaluateJavascript(script) { }
            }

            // Each navigation URL is percent-decoded before matching, so an encoded callback path
            // still matches. If decoding throws, modUrl stays empty, nothing matches and the load
            // continues normally.
            override fun shouldOverrideUrlLoading(view: WebView, url1: String): Boolean {
                Logger.d("=== 加载的url 为 %s", url1)
                var modUrl = ""
                @Suppress("NAME_SHADOWING")
                try {
                    modUrl = URLDecoder.decode(url1, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
                // Reaching the payment callback path ends this screen with RESULT_OK instead of
                // loading that page, so the caller receives a success result.
                if (modUrl.contains("mobile/authPay/callback.action")) {
                    setResult(Activity.RESULT_OK)
                    finish()
                    return true
                }
                // returning true causes the current WebView to abort loading the URL,
                // while returning false causes the WebView to continue loading the URL as usual.
                return false
            }
        }

        if (needShare) {
            webView.loadUrl(msgDetail ?: "")
        } else {
            // With a null base URL the HTML is loaded as about:blank, so relative resource paths
            // in it have no host to resolve against.
            webView.loadDataWithBaseURL(null, msgDetail ?: "", "text/html", "utf-8", null)
        }
        initWebViewLongClick()
    }

    /**
     * 初始化 长按WebView的处理, 需要设置WebView
     */
    fun initWebViewLongClick() {
        findViewById<WebView>(R.id.webView).setOnLongClickListener(object :
            View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                // hitTestResult describes the element under the last touch. Only images and anchor
                // links open the menu; returning false lets the WebView handle any other long
                // press itself.
                val result = findViewById<WebView>(R.id.webView).hitTestResult
                if (result.type == WebView.HitTestResult.IMAGE_TYPE ||
                    result.type == WebView.HitTestResult.SRC_ANCHOR_TYPE
                ) {
                    showLongClickMenu(result.extra)
                    return true
                }
                return false
            }
        })
    }

    /**
     * 显示长按菜单
     */
    private fun showLongClickMenu(imgUrl: String?) {
        // getContext() is force-unwrapped, so a null context throws here.
        val actionSheet = BottomSelectDialog(getContext()!!)
        // Item order matters, because ActionSheetListener treats position 0 as save and any other
        // position as copy.
        val itemList = arrayOf("保存图片", "拷贝地址")
        actionSheet.setOnSelectListener(ActionSheetListener(this, actionSheet, imgUrl))
        actionSheet.setItems(itemList)
        actionSheet.show()
    }

    // 分享
    private fun showShareDialog() {
        // shareUrl is shared with a fixed title and subtitle, using the launcher icon as the
        // thumbnail.
        val share = ShareHelper(this@MessageDetailActivity)
        share.shareImage(
            "星联新人使用手册",
            "便捷易懂， 新手必看！",
            shareUrl,
            UMImage(this, R.drawable.ic_launcher)
        )
    }

    /**
     * Holds the activity, the dialog and the long-pressed URL s, so that the later permission
     * callback can hide the dialog and start the save.
     */
    class ActionSheetListener(
        private val activity: MessageDetailActivity,
        private val dialog: BottomSelectDialog,
        private val s: String?
    ) : BottomSelectDialog.OnSelectListener {

        override fun onSelect(position: Int) {
            if (position == 0) {
                // 保存图片
                val rxPermissions = RxPermissions(activity)
                // Saving waits for the storage permission result, and the dialog stays open until
                // PermissionObserver receives it.
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(
                    PermissionObserver(this)
                 )
            } else {
                // The cast target is non-nullable, so if getContext() returns null this line
                // throws instead of skipping the copy.
                val clipboard =
                    activity.getContext()?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("text", s)
                // Set the clipboard's primary clip.
                clipboard.setPrimaryClip(clip)
                Toast.makeText(activity.getContext(), "拷贝成功", Toast.LENGTH_SHORT).show()
                // The copy branch hides the dialog at once. The save branch hides it only after
                // permission is granted, so a denial leaves the dialog open.
                dialog.hide()
            }
        }

        class PermissionObserver(val listener: ActionSheetListener) : Consumer<Boolean> {
            override fun accept(pass: Boolean) {
                if (pass) {
                    // The loading indicator is shown before the download starts; the Glide
                    // listener in saveImage hides it on both success and failure.
                    listener.activity.showLoading()
                    listener.dialog.hide()
                    listener.activity.saveImage(listener.s)
                } else {
                    ToastUtils.showLong("没有存储权限")
                }
            }
        }

    }

    // 保存图片
    private fun saveImage(s: String?) {
        // downloadOnly fetches the URL into a File instead of decoding a bitmap. Because the
        // listener callbacks can arrive off the main thread, any UI work inside them is posted
        // with runOnUiThread.
        Glide.with(this)
            .downloadOnly()
            .load(s)
            .addListener(object : RequestListener<File> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<File>,
                    isFirstResource: Boolean
                ): Boolean {
                    runOnUiThread {
                        hideLoading()
                        Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT)
                            .show()
                    }
                    // Returning false lets Glide continue its normal failure handling for the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: File?,
                    model: Any,
                    target: Target<File>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    runOnUiThread { hideLoading() }
                    // resource is force-unwrapped, and the file is passed on to the gallery save
                    // from the callback's own thread, not the UI thread.
                    shareFile(resource!!)
                    return false
                }

            })
            .submit()
    }

    private fun shareFile(resource: File) {
        ImageSaver.companion.saveFileToGallery(resource, getContext())
    }

    /**
     * Only the ivShop id is handled here. It passes extendColumn, which may be null if the extra
     * was absent, to ExtendColumnParser.validate; any other id does nothing.
     */
    fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.ivShop -> {
                ExtendColumnParser.validate(extendColumn)
            }
        }
    }
}
