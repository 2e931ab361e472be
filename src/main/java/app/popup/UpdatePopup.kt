package app.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galbevo.commonbusiness.R
import com.galbevo.commonbusiness.entity.UpdateInfo

class UpdatePopup(context: Context) : r.a.c(context) {

    lateinit var closeButton: ImageView
    lateinit var updateButton: TextView
    lateinit var versionText: TextView
    lateinit var contentText: TextView

    init {
        l0(Gravity.CENTER)
        e0(false)
        closeButton = C(R.id.tvCancel)
        updateButton = C(R.id.tvUpdate)
        versionText = C(R.id.versionName)
        contentText = C(R.id.tvContent)
    }

    override fun b(): View {
        return x(R.layout.popup_update)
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
            // Mode 2 hides the close button and passes false to g0, so the popup can't be
            // dismissed without updating. Any other value leaves the close button as laid out.
            2 -> {//强制
                closeButton.visibility = View.GONE
                g0(false)
            }
        }
        contentText.text = info.updateContent
        val version = StringBuffer()
        info.version.toString().toCharArray().forEach {
            version.append(it).append(".")
        }
        // Joins the digits of the version number with dots, so 123 becomes "V1.2.3"; a two-digit
        // number such as 10 becomes "V1.0".
        versionText.text = "V" + version.substring(0, version.length - 1)
    }
}
