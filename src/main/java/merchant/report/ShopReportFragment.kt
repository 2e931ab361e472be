/*
 * Shows a merchant's WeChat and Alipay sub-merchant registration status for one shop and lets the
 * user act on it. onCreate takes the shop id from the arguments that newInstance sets, and
 * onViewCreated wires the click handlers, underlines the guide links, sends the status query and
 * builds the resubmission popup. The query response fills the ids, channel names, status labels,
 * error texts and QR codes, and it stores the guide URLs and failure messages in fields that the
 * later click handlers read. Long-pressing a QR code saves a snapshot of its container to the
 * gallery once storage permission is granted.
 */
package merchant.report

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.launcher.ARouter
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.share.TipMsgPopup
import app.ui.base.BaseFragment
import app.util.ImageLoader
import app.util.ImageSaver
import app.util.ToastUtils
import app.common.subscribeWithTransform
import app.network.ApiClient
import com.tbruyelle.rxpermissions2.RxPermissions

import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.hxmeng.R
import com.galbevo.hxmeng.entity.RealNameQuery
import kotlinx.android.synthetic.main.fragment_shop_report.*

class ShopReportFragment : BaseFragment(), View.OnClickListener {

    // Assigned only in showReportFailedTip and shown from the query callback when the server asks
    // for resubmission, so showReportFailedTip must have run before a response is handled.
    private lateinit var tipPopup: TipMsgPopup

    // Read from the "id" argument and sent as the query's shopId and forwarded to the resubmission
    // screen; it stays empty if the argument is missing.
    private var shopId = ""

    // Lazy, so it is looked up on the first copy, and at that point the fragment must be attached
    // to an activity.
    private val clipboardManager by lazy { requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager }

    private var zfbProcessUrl: String? = null//支付宝操作流程链接
    private var wxProcessUrl: String? = null//微信操作流程链接
    // Replaced by the server's list on each successful query and passed as "errorMsg" when the
    // user taps the popup's confirm button.
    private var reportingMsgs = arrayListOf<String>()//报备失败提示信息


    // Copies the given text under the clip label "text", replacing whatever was on the clipboard,
    // and then confirms with a toast.
    private fun copyText(copy: String?) {
        val clipData = ClipData.newPlainText("text", copy)
        clipboardManager.setPrimaryClip(clipData)
        ToastUtils.showShort("复制成功")
    }

    // Posts the shop id and, only when the response reports success, fills every status widget
    // from the returned record; a failed result leaves the views unchanged.
    private fun loadAuthInfo() {
        val map = HashMap<String, Any?>()
        map["shopId"] = shopId
        val body = RequestBodyFactory.buildRequestBody(map)
        ApiClient.getService().queryWxAliAuth(body).subscribeWithTransform(this, object : BaseObserver<ResponseInfo<RealNameQuery>>() {
            override fun onNext(realNameQueryResponseInfo: ResponseInfo<RealNameQuery>) {
                if (realNameQueryResponseInfo.isSuccessResult) {
                    if (realNameQueryResponseInfo.data.isReReporting) tipPopup.showPopupWindow()
                    if (reportingMsgs.isNotEmpty()) reportingMsgs.clear()
                    reportingMsgs = realNameQueryResponseInfo.data.reReportingMsg
                    tvWeChatId.text = realNameQueryResponseInfo.data.wxSubMerId ?: ""
                    tvAliId.text = realNameQueryResponseInfo.data.aliSubMerId ?: ""
                    zfbProcessUrl = realNameQueryResponseInfo.data.zfbOperationProcessUrl
                    wxProcessUrl = realNameQueryResponseInfo.data.wxOperationProcessUrl
                    // The guide link shows only while a guide URL exists and the channel is not
                    // yet authenticated; for example, isZfbAuth false with an empty URL still
                    // hides it.
                    if (zfbProcessUrl.isNullOrEmpty() || realNameQueryResponseInfo.data.isZfbAuth) {
                        tvAliPoint.visibility = View.GONE
                    } else {
                        tvAliPoint.visibility = View.VISIBLE
                    }
                    if (wxProcessUrl.isNullOrEmpty() || realNameQueryResponseInfo.data.isWxAuth) {
                        tvWeChatPoint.visibility = View.GONE
                    } else {
                        tvWeChatPoint.visibility = View.VISIBLE
                    }
                    // Both copy buttons become visible after any successful response, even when
                    // the copied id is empty.
                    tvCopy1.visibility = View.VISIBLE
                    tvCopy2.visibility = View.VISIBLE
                    tvWxChannelName.text = realNameQueryResponseInfo.data.wxChannelName ?: ""
                    tvZfbChannelName.text = realNameQueryResponseInfo.data.zfbChannelName ?: ""

                    // An empty error message hides the error line; otherwise only the text is set,
                    // so the line keeps its current visibility.
                    if (realNameQueryResponseInfo.data.wxApplyErrorMsg.isNullOrEmpty()) {
                        tvWeChatError.visibility = View.GONE
                    } else {
                        tvWeChatError.text = realNameQueryResponseInfo.data.wxApplyErrorMsg
                    }
                    if (realNameQueryResponseInfo.data.zfbApplyErrorMsg.isNullOrEmpty()) {
                        tvAliError.visibility = View.GONE
                    } else {
                        tvAliError.text = realNameQueryResponseInfo.data.zfbApplyErrorMsg
                    }
                    // An authenticated channel gets a fixed green label and a grey error line, and
                    // its QR block is left untouched; an unauthenticated one shows the status
                    // enum's name in brackets and a QR block only when a QR URL is present.
                    if (realNameQueryResponseInfo.data.isWxAuth) {
                        tvWeChatState.text = "【已认证】"
                        tvWeChatError.setTextColor(Color.parseColor("#FF9B9B9B"))
                        tvWeChatState.setTextColor(Color.parseColor("#FF50BF93"))
                    } else {
                        tvWeChatState.text = "【${realNameQueryResponseInfo.data.wxApplyStatus.name}】"
                        if (realNameQueryResponseInfo.data.wxQrCodeUrl.isNullOrEmpty()) {
                            llWeChatCode.visibility = View.GONE
                        } else {
                            llWeChatCode.visibility = View.VISIBLE
                            ImageLoader.loadUrlImage(realNameQueryResponseInfo.data.wxQrCodeUrl, imgWeChatCode)
                        }
                    }
                    if (realNameQueryResponseInfo.data.isZfbAuth) {
                        tvAliState.text = "【已认证】"
                        tvAliError.setTextColor(Color.parseColor("#FF9B9B9B"))
                        tvAliState.setTextColor(Color.parseColor("#FF50BF93"))
                    } else {
                        tvAliState.text = "【${realNameQueryResponseInfo.data.zfbApplyStatus.name}】"
                        if (realNameQueryResponseInfo.data.zfbQrCodeUrl.isNullOrEmpty()) {
                            llAliCode.visibility = View.GONE
                        } else {
                            llAliCode.visibility = View.VISIBLE
                            ImageLoader.loadUrlImage(realNameQueryResponseInfo.data.zfbQrCodeUrl, imgAliCode)
                        }
                    }
                }
            }
        })
    }

    // Builds the resubmission popup but does not show it; loadAuthInfo shows it. Cancel only
    // dismisses the popup, while confirm opens the resubmission route with the shop id and the
    // latest failure messages and then dismisses it.
    private fun showReportFailedTip() {
        var tipBean = TipMsgBean()
        tipPopup = TipMsgPopup(requireContext())
        tipBean.tipContent = "您的商家资料报备失败，请重新报备。"
        tipBean.tipTitle = "温馨提示"
        tipBean.tipSure = "去报备"
        tipBean.tipCancel = "取消"
        tipPopup!!.setTipMsg(tipBean)
        tipPopup!!.setOnButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.ll_cancel -> tipPopup!!.dismiss()
                    R.id.ll_sure -> {
                        run {
                            ARouter.getInstance().build("/auth/Reporting").let {
                                it.withString("shopId", shopId)
                                it.withStringArrayList("errorMsg", reportingMsgs)
                                it.navigation()
                            }
                            tipPopup!!.dismiss()
                        }
                    }
                }
            }
        })
    }

    // Assigning flags replaces every existing paint flag with the underline flag alone, which is
    // why anti-aliasing is switched back on afterwards for each link.
    private fun underlinePointViews() {
        tvWeChatPoint.paint.let {
            it.flags = Paint.UNDERLINE_TEXT_FLAG
        }
        tvWeChatPoint.paint.let {
            it.isAntiAlias = true
        }
        tvAliPoint.paint.let {
            it.flags = Paint.UNDERLINE_TEXT_FLAG
        }
        tvAliPoint.paint.let {
            it.isAntiAlias = true
        }
    }

    /**
     * Draws the view (the QR code with its caption) into a bitmap of its current size, so the view
     * must already be laid out.
     */
    private fun captureView(view: View): Bitmap {
        // A view that has not been measured yet has a width or height of zero, and createBitmap
        // rejects a zero dimension with an exception.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    // The two guide links and the two copy buttons share this fragment's onClick, while the QR
    // images get their own long-press handlers.
    private fun setupListeners() {
        tvWeChatPoint.setOnClickListener(this)
        tvAliPoint.setOnClickListener(this)
        tvCopy1.setOnClickListener(this)
        tvCopy2.setOnClickListener(this)

//        long press
        imgWeChatCode.setOnLongClickListener {
            // Each long press issues a new permission request and captures the whole QR container,
            // caption included, not just the image.
            RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { granted ->
                        if (granted) {
                            ImageSaver.companion.saveBitmapToGallery(captureView(llWeChatCode), requireActivity())
                        } else {
                            ToastUtils.showLong("没有存储权限")
                        }
                    }
            // Returning true consumes the long press, so it is not also handled as an ordinary
            // click.
            true
        }
        imgAliCode.setOnLongClickListener {
            RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { granted ->
                        if (granted) {
                            ImageSaver.companion.saveBitmapToGallery(captureView(llAliCode), requireActivity())
                        } else {
                            ToastUtils.showLong("没有存储权限")
                        }
                    }
            true
        }
    }

    // Dispatches by view id. The guide links open the shared web page with the stored URL, using
    // an empty path if none has loaded, and the copy buttons copy whatever id text is currently
    // displayed.
    override fun onClick(v: View?) {
        val tag = v?.id
        when (tag) {
            R.id.tvWeChatPoint -> {
                run {
                    ARouter.getInstance().build("/business/commonWeb").let {
                        it.withString("path", wxProcessUrl ?: "")
                        it.withString("title", "")
                        it.navigation()
                    }
                }
            }
            R.id.tvAliPoint -> {
                run {
                    ARouter.getInstance().build("/business/commonWeb").let {
                        it.withString("path", zfbProcessUrl ?: "")
                        it.withString("title", "")
                        it.navigation()
                    }
                }
            }
            R.id.tvCopy1 -> {
                run {
                    copyText(tvWeChatId.text.toString())
                }
            }
            R.id.tvCopy2 -> {
                run {
                    copyText(tvAliId.text.toString())
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString("name")
            // The key must match the one that newInstance writes.
            shopId = it.getString("id") ?: ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shop_report, container, false)
    }

    // The query is sent before the popup is built; the popup is only shown from the query
    // callback, which needs tipPopup to be assigned by then.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupListeners()
        underlinePointViews()
        loadAuthInfo()
        showReportFailedTip()
    }

    companion object {
        /**
         *
         * @param shopName 商户名字
         * @param shopId 商户ID
         */
        fun newInstance(shopName: String, shopId: String): ShopReportFragment {
            // The "name" and "id" keys written here are the ones onCreate reads back.
            val fragment = ShopReportFragment()
            val bundle = Bundle()
            bundle.putString("name", shopName)
            bundle.putString("id", shopId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
