/*
 * Shows a centred update prompt that outside taps can't close, filled from an UpdateInfo by
 * bindUpdateInfo. The view fields are assigned in init. Both buttons share the one listener given
 * to setClickListener, which tells them apart by view id.
 */
package app.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galbevo.commonbusiness.R
import com.galbevo.commonbusiness.entity.UpdateInfo
import razerdp.basepopup.BasePopupWindow

class UpdatePopup(context: Context) : BasePopupWindow(context) {

    lateinit var closeButton: ImageView
    lateinit var updateButton: TextView
    lateinit var versionText: TextView
    lateinit var contentText: TextView

    init {
        setPopupGravity(Gravity.CENTER)
        setAllowDismissWhenTouchOutside(false)
        closeButton = findViewById(R.id.tvCancel)
        updateButton = findViewById(R.id.tvUpdate)
        versionText = findViewById(R.id.versionName)
        contentText = findViewById(R.id.tvContent)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_update)
    }

    fun setClickListener(onClickListener: View.OnClickListener) {
        closeButton.setOnClickListener(onClickListener)
        updateButton.setOnClickListener(onClickListener)
    }

    fun bindUpdateInfo(info: UpdateInfo) {
        when (info.isUpdate) {
            1 -> {//正常
                closeButton.visibility = View.VISIBLE
            }
            // Mode 2 hides the close button and passes false to setBackPressEnable, so the popup can't be
            // dismissed without updating. Any other value leaves the close button as laid out.
            2 -> {//强制
                closeButton.visibility = View.GONE
                setBackPressEnable(false)
            }
        }
        contentText.text = info.updateContent
        val version = StringBuffer()
        // Each character of the version becomes one dot-separated part, so 123 becomes V1.2.3 and
        // 1103 becomes V1.1.0.3. The substring cuts the trailing dot and needs at least one
        // character.
        info.version.toString().toCharArray().forEach {
            version.append(it).append(".")
        }
        versionText.text = "V" + version.substring(0, version.length - 1)
    }
}
