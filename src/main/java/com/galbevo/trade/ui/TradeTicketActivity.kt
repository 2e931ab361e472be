/*
 * Shows a transaction ticket image whose URL comes in through the intent, and offers save or copy
 * on long press. Choosing item 0 asks for storage permission. When permission is granted, the
 * image is downloaded with Glide as a file and passed to the gallery saver. The other item copies
 * the URL to the clipboard. A loading indicator is shown before the download starts and hidden
 * when the file arrives or the download fails.
 */
package com.galbevo.trade.ui

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.ui.base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import app.util.ImageLoader
import app.util.ImageSaver
import app.util.ToastUtils
import app.share.BottomSelectDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.galbevo.trade.R
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.trade_activity_trade_ticket.*
import java.io.File

@Route(path = "/trade/ticket")
class TradeTicketActivity: BaseActivity(){

    private var ticketUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_activity_trade_ticket)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true,"签购单")
        initTicketImage()
    }

    private fun initTicketImage(){
        ticketUrl = intent.getStringExtra("ticketUrl")
        // A null URL is replaced with an empty string for display only. The dialog still receives
        // the nullable ticketUrl.
        ImageLoader.loadUrlImage(ticketUrl ?: "", ivImg)
        ivImg.setOnLongClickListener(object :View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                showOptionsDialog(ticketUrl)
                // Returning false leaves the long click unconsumed, so other handlers on the view
                // may still react.
                return false
            }
        })
    }

    private fun showOptionsDialog(url: String?){
        val dialog = BottomSelectDialog(context!!)
        // The order matters: TicketOptionListener treats index 0 as save and any other index as
        // copy.
        val items = arrayOf("保存图片","拷贝地址")
        dialog.setOnSelectListener(TicketOptionListener(this,dialog,url))
        dialog.setItems(items)
        dialog.show()
    }

    private fun downloadTicketImage(url: String?){
        // The future returned by submit() is not kept, so the listener is the only path that ends
        // the loading state.
        Glide.with(this)
                .asFile()
                .load(url)
                .listener(object : RequestListener<File> {
                    override fun onResourceReady(
                            resource: File?,
                            model: Any?,
                            target: Target<File>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                                                ): Boolean {
                        hideLoading()
                        // Uses !!, so a null file here would throw before anything is saved.
                        saveImageToGallery(resource)
                        return false
                    }

                    override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<File>?,
                            isFirstResource: Boolean
                                             ): Boolean {
                        // The failure path hides loading and shows the toast through
                        // runOnUiThread, while the success path calls hideLoading directly.
                        runOnUiThread {
                            hideLoading()
                            showToast("保存失败")
                        }
                        return false
                    }
                })
                .submit()

    }

    private fun saveImageToGallery(file: File?){
        ImageSaver.companion.saveFileToGallery(file!!, context)
    }

    /**
     * A nested, not inner, class: it reaches the activity's members only through the activity
     * reference passed in.
     */
    class TicketOptionListener(private val activity: TradeTicketActivity, private val dialog: BottomSelectDialog, private val url: String?): BottomSelectDialog.OnSelectListener{
        override fun onSelect(i: Int) {
            if (i == 0){
                RxPermissions(activity)
                        .request(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(PermissionResultConsumer(this))
            } else {
                val cData = ClipData.newPlainText("text", url)
                val cmb = activity.context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cmb.primaryClip = cData
                Toast.makeText(activity.context, "拷贝成功", Toast.LENGTH_SHORT).show()
                dialog.hide()
            }
        }
        class PermissionResultConsumer(val optionListener: TicketOptionListener): Consumer<Boolean>{
            override fun accept(granted: Boolean?) {
                // The dialog is hidden only when permission is granted; on denial it stays open
                // and a toast is shown.
                if (granted!!) {
                    optionListener.activity.showLoading()
                    optionListener.dialog.hide()
                    optionListener.activity.downloadTicketImage(optionListener.url)
                } else {
                    ToastUtils.showLong("没有存储权限")
                }
            }
        }
    }

}
