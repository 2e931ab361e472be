/*
 * Shows the merchant-onboarding screen: it fetches per-channel payment limits and draws them as
 * five cards, and lets the user pick an onboarding type in a radio group, which also swaps the
 * list of required documents. The "open" button stays enabled only while the agreement box is
 * checked. If fine location is already granted, the button goes straight to the auth route for the
 * chosen type. Otherwise it runs stored privacy consent, then startLocation, then the runtime
 * permission request, and locationCallback navigates once a location succeeds. startLocation must
 * run before requestLocationPermission, or getLocationService() is null and refresh is skipped.
 */
package com.galbevo.hxmeng.ui.registerInvite

import android.Manifest
import android.content.Intent
import android.graphics.Outline
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

import app.ui.base.BaseActivity
import app.ui.privacy.PrivacyPopup
import app.share.SimpleTipPopup
import app.util.DisplayUtils
import app.util.FormatUtils
import app.util.SpUtil
import app.common.ResourceLoader
import app.common.StaticConfig
import app.common.subscribeWithTransform
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.network.ApiClient
import merchant.MerchantInfoManager

import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbase.widget.HcLinearLayout
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.commonbusiness.services.LocationService2
import com.galbevo.hxmeng.R
import com.galbevo.hxmeng.entity.PayLimitBean

@Route(path = "/app/openMerchant")
class OpenMerchantActivity : BaseActivity() {

    /**
     * Both stay null until the ResourceLoader callback in initData fills them; until then, tapping
     * an agreement link does nothing.
     */
    private var userAgreement: StaticCommonBean? = null
    private var privacyPolicy: StaticCommonBean? = null

    /**
     * Set only by checkPrivacyAgreement, which creates a fresh popup with content 1 on each call
     * that lacks stored consent.
     */
    private var privacyDialog: PrivacyPopup? = null

    /**
     * Returns null until startLocation has run; requestLocationPermission calls refresh through a
     * safe call, so nothing is located in that case.
     */
    fun getLocationService(): LocationService2? {
        return locationService
    }

    /**
     * Replaced with a new instance, and registered as a lifecycle observer again, on every
     * startLocation call.
     */
    private var locationService: LocationService2? = null

    /**
     * A null result is ignored. Status 0 navigates and stores PRIVACY_LOCATION, so later taps in
     * checkPrivacyAgreement skip the popup. Any other status writes PRIVACY_LOCATION_OFF as false,
     * which stops checkPrivacyAgreement from attaching the agree callback.
     */
    private var locationCallback: (LocationService2.LocationResult?) -> Unit = { result ->
        result?.let {
            if (it.getStatus() == 0) {
                navigateToAuth()
                SpUtil.putBoolean("PRIVACY_LOCATION", true)
            } else {
                SpUtil.putBoolean("PRIVACY_LOCATION_OFF", false)
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before initData, because every later step looks views up by id.
        setContentView(R.layout.activity_open_merchant)
        initNavigationBar(true, "开通商户服务")
        setStatusBar(R.color.common_white, true)

        initData()
    }

    private fun initData() {

        // Started first so the network call overlaps view setup; renderLimits reads the
        // merchant-info value only when the response arrives.
        requestPayLimits()

        // The radio listener is installed before the merchant-info observer below, so the check()
        // calls in onChanged already update tips and text styles.
        initRadioGroup()

        initAgreementText()

        ResourceLoader.loadResources(object : ResourceLoader.ResourceCallback {

            override fun onLoaded(config: StaticConfig) {
                privacyPolicy = config.privacyProtocol
                userAgreement = config.userPrivacyProtocol

            }
        })

        // 绑定事件
        bindClickListeners()
        (MerchantInfoManager.Companion).getInstance().getMerchantInfo()
            .observe(this, object : Observer<MerchantInfo> {
            // Shows and selects the first option (index 0, /auth/addSmall) only when
            // isExistMicroUp is true; otherwise hides it and selects rb2.
            override fun onChanged(merchantInfo: MerchantInfo) {
                if (merchantInfo.isExistMicroUp) {

                    findViewById<RadioButton>(R.id.rb1).visibility = View.VISIBLE
                    findViewById<RadioGroup>(R.id.rgButton).check(R.id.rb1)
                } else {
                    findViewById<RadioButton>(R.id.rb1).visibility = View.GONE
                    findViewById<RadioGroup>(R.id.rgButton).check(R.id.rb2)
                }
            }
        })
    }

    /**
     * RxPermissions emits one combined boolean, true only if both location permissions are
     * granted. On success the result arrives later through locationCallback; on denial the
     * settings dialog is offered.
     */
    private fun requestLocationPermission() {
        RxPermissions(this)
            .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe(Consumer { granted ->
                if (granted) {
                    getLocationService()?.refresh()
                } else {
                    showLocationPermissionDialog()
                }
            })
    }

    /**
     * addObserver compiles only because LocationService2 is a lifecycle observer; the callback is
     * attached after registration, so results reach locationCallback.
     */
    fun startLocation() {

        locationService = LocationService2()
        locationService?.setNeedsReport(true)
        lifecycle.addObserver(locationService!!)
        locationService?.setCallback(locationCallback)

    }

    /**
     * Span offsets are character positions in the appended text. 7 to 18 covers the first 《…》
     * title, 18 is the 、 separator, and 19 to the end covers the second title, so editing the text
     * means recomputing the offsets.
     */
    private fun initAgreementText() {
        val builder = SpannableStringBuilder()

        builder.append("我已阅读并同意《星启达用户服务协议》、《星启达隐私政策》")
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                userAgreement?.let { data ->
                    ARouter.getInstance().build("/business/commonWeb")
                        .withString("path", data.resValue).withString("title", data.remark)
                        .navigation()
                }
            }

            // Paints the link in the agreement_link color without the default underline.
            override fun updateDrawState(ds: TextPaint) {
                val color = ContextCompat.getColor(this@OpenMerchantActivity, R.color.agreement_link)
                ds.color = color
                ds.isUnderlineText = false
            }
        }, 7, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)


        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                privacyPolicy?.let { data ->
                    ARouter.getInstance().build("/business/commonWeb")
                        .withString("path", data.resValue).withString("title", data.remark)
                        .navigation()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                val color = ContextCompat.getColor(this@OpenMerchantActivity, R.color.agreement_link)
                ds.color = color
                ds.isUnderlineText = false
            }
        }, 19, builder.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        findViewById<TextView>(R.id.tvAgreeMsg).let {
            it?.text = builder
        }
        findViewById<TextView>(R.id.tvAgreeMsg)?.gravity = Gravity.LEFT
        // Without LinkMovementMethod, a TextView does not deliver taps to its ClickableSpans.
        findViewById<TextView>(R.id.tvAgreeMsg).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The label and icon come from payType; 200 and 500 share the default icon, and an unknown
     * code shows "...". Each column takes the converted singlePayTransLimitAmount of the entry
     * with principalType 100, 200 or 300. A later entry with the same principalType overwrites an
     * earlier one, and a missing one leaves an empty string, so the text reads just "/笔".
     */
    private fun createLimitView(
        payType: Int,
        limits: List<PayLimitBean>,
        isBottomRound: Boolean
    ): View {

        val typeName = when (payType) {
            200 -> "云闪付小额"
            300 -> "微信"
            400 -> "支付宝"
            500 -> "云闪付大额"
            100 -> "条码支付"
            else -> "..."
        }
        val typeIcon = when (payType) {
            100 -> R.drawable.pay_type_barcode
            300 -> R.drawable.pay_type_wechat
            400 -> R.drawable.pay_type_alipay
            else -> R.drawable.pay_type_default
        }

        var singleDayMoney = ""
        var minLimitMoney = ""
        var maxLimitMoney = ""
        limits.forEach {
            if (100 == it.principalType) {
                singleDayMoney = FormatUtils.centsToYuan(it.singlePayTransLimitAmount).toString()
            }
            if (200 == it.principalType) {
                minLimitMoney = FormatUtils.centsToYuan(it.singlePayTransLimitAmount).toString()
            }
            if (300 == it.principalType) {
                maxLimitMoney = FormatUtils.centsToYuan(it.singlePayTransLimitAmount).toString()
            }
        }

        // The container is passed only for layout params; attachToRoot is false because
        // renderLimits adds the view itself.
        val limitView = LayoutInflater.from(this)
            .inflate(R.layout.item_pay_limit_card, findViewById<LinearLayout>(R.id.llLimitContainer), false)

        val tvTypeName = limitView.findViewById<TextView>(R.id.tvTitle)
        val tvTypeIcon = limitView.findViewById<ImageView>(R.id.ivTypeIcon)

        val tvsingleDayMoney = limitView.findViewById<TextView>(R.id.tvColumn1)
        val lineSingle = limitView.findViewById<View>(R.id.lineColumn1)
        val tvMinLimitMoney = limitView.findViewById<TextView>(R.id.tvColumn2)
        val tvMaxLimitMoney = limitView.findViewById<TextView>(R.id.tvColumn3)

        tvTypeIcon.setImageResource(typeIcon)
        tvTypeName.setText(typeName)

        // The first column (principalType 100) and its divider appear only when isBottomRound is
        // true, which mirrors the tvSmall header in renderLimits.
        if (isBottomRound) {

            tvsingleDayMoney.setText("${singleDayMoney}/笔")
            tvsingleDayMoney.visibility = View.VISIBLE
            lineSingle.visibility = View.VISIBLE
        } else {
            tvsingleDayMoney.visibility = View.GONE
            lineSingle.visibility = View.GONE
        }
        tvMinLimitMoney.setText("${minLimitMoney}/笔")
        tvMaxLimitMoney.setText("${maxLimitMoney}/笔")

        return limitView
    }

    // 渲染五个独立的卡片
    private fun renderLimits(limits: List<PayLimitBean>) {

        // Old cards are cleared first so a repeated response does not stack duplicates. An empty
        // list then returns and leaves the container empty.
        if (findViewById<LinearLayout>(R.id.llLimitContainer).childCount > 0) {
            findViewById<LinearLayout>(R.id.llLimitContainer).removeAllViews()
        }

        limits.let {
            if (it.isEmpty()) {
                return
            }

            // Cards are always added in the fixed order 300, 400, 200, 500, 100 once the list is
            // non-empty. A channel with no entries still gets a card, with empty amounts.
            val wxList = it.filter { item -> item.transType == 300 }
            val aliList = it.filter { item -> item.transType == 400 }

            val upsList = it.filter { item -> item.transType == 200 }
            val upbList = it.filter { item -> item.transType == 500 }

            val tmList = it.filter { item -> item.transType == 100 }

            // Reads the LiveData value as it is now; if merchant info hasn't loaded, it is false.
            // The observer in initData doesn't call this method, so the cards keep the value from
            // response time.
            val isBottomRound =
                (MerchantInfoManager.Companion).getInstance().getMerchantInfo().value?.isExistMicroUp ?: false
            if (isBottomRound) {

                findViewById<TextView>(R.id.tvSmall).visibility = View.VISIBLE
                findViewById<View>(R.id.lineSmall).visibility = View.VISIBLE
            } else {

                findViewById<TextView>(R.id.tvSmall).visibility = View.GONE
                findViewById<View>(R.id.lineSmall).visibility = View.GONE
            }

            findViewById<LinearLayout>(R.id.llLimitContainer).addView(
                createLimitView(
                    300,
                    wxList,
                    isBottomRound
                )
            )

            findViewById<LinearLayout>(R.id.llLimitContainer).addView(
                createLimitView(
                    400,
                    aliList,
                    isBottomRound
                )
            )
            findViewById<LinearLayout>(R.id.llLimitContainer).addView(
                createLimitView(
                    200,
                    upsList,
                    isBottomRound
                )
            )
            findViewById<LinearLayout>(R.id.llLimitContainer).addView(
                createLimitView(
                    500,
                    upbList,
                    isBottomRound
                )
            )

            findViewById<LinearLayout>(R.id.llLimitContainer).addView(
                createLimitView(
                    100,
                    tmList,
                    isBottomRound
                )
            )
            // After the five addView calls the count is 5, so both branches run and tint children
            // 1 and 3 (Alipay and 500) with card_bg_alt to alternate rows.
            if (findViewById<LinearLayout>(R.id.llLimitContainer).childCount > 2) {
                findViewById<LinearLayout>(R.id.llLimitContainer).getChildAt(1)
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.card_bg_alt))
            }

            if (findViewById<LinearLayout>(R.id.llLimitContainer).childCount > 3) {
                findViewById<LinearLayout>(R.id.llLimitContainer).getChildAt(3)
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.card_bg_alt))
            }

            // Clips the whole limit block to a rounded rect whose radius is the poster_image_size
            // dimension; a null view yields a zero-size outline.
            findViewById<HcLinearLayout>(R.id.llShopLimit).clipToOutline = true
            findViewById<HcLinearLayout>(R.id.llShopLimit).outlineProvider =
                object : ViewOutlineProvider() {
                    override fun getOutline(view: View?, outline: Outline?) {
                        outline?.setRoundRect(
                            0,
                            0,
                            view?.getWidth() ?: 0,
                            view?.getHeight() ?: 0,
                            resources.getDimension(R.dimen.poster_image_size)
                        )
                    }
                }
        }
    }

    private fun bindClickListeners() {
        // Checks only fine location. When it is missing, the tap goes through the privacy and
        // permission flow instead of navigating.
        findViewById<TextView>(R.id.tvAtOnceOpen).setOnClickListener {
            if (DisplayUtils.hasPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == false
            ) {
                checkPrivacyAgreement()

            } else {
                navigateToAuth()
            }
        }

        // The button's initial enabled state comes from the layout; afterwards it follows the
        // checkbox.
        findViewById<CheckBox>(R.id.cvAgree).setOnCheckedChangeListener { _, isChecked ->
            findViewById<TextView>(R.id.tvAtOnceOpen).isEnabled = isChecked
        }
    }

    private fun initRadioGroup() {
        // group.findViewById(checkedId) resolves the checked button, and indexOfChild turns it
        // into a position. Index 0 gives the three-item list, 1 or 2 the business-license list,
        // and anything else an empty tip.
        findViewById<RadioGroup>(R.id.rgButton).setOnCheckedChangeListener { group, checkedId ->

            val checkIndex = group.indexOfChild(group.findViewById(checkedId))

            val tips = when (checkIndex) {
                0 -> {
                    "1、您的身份证\n2、您的结算银行卡\n3、您的经营场所照片"
                }
                1, 2 -> {
                    "1、您的身份证\n2、您的营业执照（三证合一）\n3、您的结算银行卡\n4、您的经营场所照片，包括门头照、收银台照片"
                }
                else -> {
                    ""
                }
            }

            findViewById<TextView>(R.id.tvTipContent).setText(tips)

            // Restyles every child so only the checked one uses RadioTextChecked; the cast
            // requires every child of rgButton to be a RadioButton.
            for (i in 0 until findViewById<RadioGroup>(R.id.rgButton).getChildCount()) {
                val v = findViewById<RadioGroup>(R.id.rgButton).getChildAt(i)
                val rb = v as RadioButton
                if (i == checkIndex) {
                    rb.setTextAppearance(R.style.RadioTextChecked)
                } else {
                    rb.setTextAppearance(R.style.RadioTextUnchecked)
                }
                rb.invalidate()
            }
        }
    }


    /**
     * Stored PRIVACY_LOCATION consent skips the popup. Otherwise the agree callback is attached
     * only while PRIVACY_LOCATION_OFF reads true, which is the default when unset. Agreeing runs
     * startLocation before requestLocationPermission, the order getLocationService needs.
     */
    private fun checkPrivacyAgreement() {

        var agreePrivacy = SpUtil.getBoolean("PRIVACY_LOCATION", false)
        if (agreePrivacy) {
            startLocation()
            requestLocationPermission()
            return
        }
        privacyDialog = PrivacyPopup(this)
        privacyDialog?.updateContent(1)
        if (SpUtil.getBoolean("PRIVACY_LOCATION_OFF", true)) {

            privacyDialog?.setAgreeCallback {
                if (it) {
                    startLocation()
                    requestLocationPermission()
                }
            }
        }
    }

    /**
     * 跳转到对应的页面
     */
    private fun navigateToAuth() {
        // Position 0 opens /auth/addSmall. Positions 1 and 2 open /auth/main with principalType
        // 200 or 300, the same codes createLimitView uses for its second and third columns. With
        // nothing checked, the id is -1, the lookup yields null, indexOfChild returns -1 and no
        // branch runs.
        when (findViewById<RadioGroup>(R.id.rgButton).indexOfChild(
            findViewById(
                findViewById<RadioGroup>(
                    R.id.rgButton
                ).getCheckedRadioButtonId()
            )
        )) {
            0 -> {
                ARouter.getInstance().build("/auth/addSmall").navigation()
                finish()
            }
            1 -> {
                ARouter.getInstance().build("/auth/main")
                    .withInt("principalType", 200)
                    .navigation()
                finish()
            }
            2 -> {
                ARouter.getInstance().build("/auth/main")
                    .withInt("principalType", 300)
                    .navigation()
                finish()
            }
        }
    }

    /**
     * "去设置" opens the system app-details page and closes the dialog; "取消" only closes it.
     */
    private fun showLocationPermissionDialog() {

        val tipBean = TipMsgBean()
        val simpleTipDialog = SimpleTipPopup(this)

        tipBean.tipTitle = "地理位置授权"
        tipBean.tipContent = "“星启达APP”需要访问您的地理位置以方便功能正常使用，是否去设置?"
        tipBean.tipSure = "去设置"
        tipBean.tipCancel = "取消"
        simpleTipDialog.setTipMsg(tipBean)

        simpleTipDialog.setOnButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.ll_sure -> {
                        openAppSettings()
                        simpleTipDialog.dismiss()
                    }

                    R.id.ll_cancel -> {


                        simpleTipDialog.dismiss()

                    }
                }
            }
        })
        simpleTipDialog.showPopupWindow()
    }

    private fun openAppSettings() {
        // Targets this app's own details page through a package: URI; a failed startActivity is
        // caught and only printed.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.setData(uri)
        try {
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Sends an empty request body. Only a success result renders limits, so a failure leaves any
     * earlier cards in place.
     */
    private fun requestPayLimits() {

        showLoading()
        val body = RequestBodyFactory.buildEmptyRequestBody()

        val observable = ApiClient.getService().getShopPayLimit(body)
        subscribeWithTransform(observable,
            this,
            object : BaseObserver<ResponseInfo<ArrayList<PayLimitBean>>>(this) {
                override fun onNext(t: ResponseInfo<ArrayList<PayLimitBean>>) {
                    // t.data goes straight to renderLimits, whose parameter is non-null, so the
                    // success branch relies on the response carrying a list.
                    if (t.isSuccessResult) {

                        renderLimits(t.data)
                    }

                }
            })
    }

}
