/*
 * Runs the launch gate: it asks a first-time user to accept the service agreement and privacy
 * policy, then checks for an app update, then routes to login or to one of two main screens.
 * Control runs from onCreate through initFlow to either showPrivacyDialog or checkUpdate, and
 * every path ends in routeByLoginState, an update download, or finish. The USER_TYPE and login
 * flags kept in SpUtil decide whether the user lands on the /app or the /merchant screens. The
 * update popup must be built in initFlow before any update result can arrive.
 */
package com.galbevo.hxmeng.ui.start

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.commonbusiness.entity.UpdateInfo
import com.galbevo.hxmeng.R
import app.ui.base.AppContext
import app.ui.base.BaseActivity
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.util.DateUtils
import app.util.DeviceInfo
import app.util.DisplayUtils
import app.util.SpUtil
import app.common.ResourceLoader
import app.common.StaticConfig
import app.common.subscribeWithTransform
import app.popup.UpdatePopup
import app.injection.SdkInitializer
import app.network.ApiClient
import app.push.PushInitializer
import app.popup2.AgreementPopup
import io.reactivex.disposables.Disposable
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

//启动页
class SplashActivity : BaseActivity() {

    private var privacyDialog: AgreementPopup? = null

        /**
         * Holds the version-check subscription so onDestroy can dispose it, and its callbacks
         * don't navigate after the activity is gone.
         */
        private var disposable: Disposable? = null

    /**
     * Created in initFlow; showUpdatePopup needs initFlow to have run first.
     */
    private lateinit var mUpdatePopup: UpdatePopup

    /**
     * Both agreement beans are filled asynchronously by ResourceLoader and stay null until it
     * answers, so the link handlers check for null before using them.
     */
    private var serviceAgreementBean: StaticCommonBean? = null

    private var privacyPolicyBean: StaticCommonBean? = null

    fun checkUpdate() {
        // With the 5-second timeout, a slow server ends in onError, which routes onward instead of
        // leaving the user stuck on the splash screen.
        val observable = ApiClient.getService()
            .checkVersion(RequestBodyFactory.buildEmptyRequestBody())
            .timeout(5L, TimeUnit.SECONDS)
        observable.subscribeWithTransform(
            this,
            object : BaseObserver<ResponseInfo<UpdateInfo>>() {
                override fun onError(e: Throwable) {
                    // Any failure, timeout included, skips the update prompt.
                    routeByLoginState()
                }

                override fun onNext(t: ResponseInfo<UpdateInfo>) {
                    if (t.isSuccessResult()) {
                        t.data.let { bean ->
                            when (bean.isUpdate) {
                                1 -> {
                                    val mVersionCode = bean.version
                                    val sp = SpUtil.getInt("UPDATE_VERSION", 0)
                                    val nowTime = Date().time
                                    // A version never seen before (stored default 0) goes to the
                                    // else branch and is always shown once. For the same version,
                                    // the stored time is compared: with a stored version of 5, a
                                    // returned 5, and an hour difference of 2, the time is
                                    // recorded again and the popup is shown. A difference of 0 or
                                    // 1 routes on without a popup.
                                    if (mVersionCode == sp){
                                        val long = SpUtil.getLong("UPDATE_TIME",0)
                                        val diff = DateUtils.hoursBetween(nowTime, long)
                                        if (diff > 1) {
                                            SpUtil.putInt("UPDATE_VERSION", mVersionCode)
                                            SpUtil.putLong("UPDATE_TIME", nowTime)
                                            showUpdatePopup(bean)
                                        } else {
                                            //弹出一次后取消又不更新，不重复提示
                                            routeByLoginState()
                                        }
                                    }else{
                                        SpUtil.putInt("UPDATE_VERSION", mVersionCode)
                                        SpUtil.putLong("UPDATE_TIME", nowTime)
                                        showUpdatePopup(bean)
                                    }

                                }
                                2 -> {
                                    showUpdatePopup(t.data)
                                }
                                else ->{
                                    routeByLoginState()
                                }
                            }
                        }
                    } else {
                        routeByLoginState()
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }
            }
        )
    }


    /**
     * 展示隐私政策弹窗
     */
    fun showPrivacyDialog() {
        // Prefetches both agreement beans while the dialog is shown, so a link tap usually finds
        // them already loaded.
        ResourceLoader.loadResources(object : ResourceLoader.ResourceCallback {
            override fun onLoaded(config: StaticConfig) {
                serviceAgreementBean = config.privacyProtocol
                privacyPolicyBean = config.userPrivacyProtocol
            }

        })

        getContext()
        privacyDialog = AgreementPopup(this).apply {
            setTips("服务协议和隐私政策")
        }
        val spannableString = SpannableStringBuilder()
        spannableString.append("亲爱的用户，欢迎您选择并使用星途宝APP！\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必仔细阅读《星途宝用户服务协议》、《星途宝隐私政策》的全部内容。\n您点击同意后，我们将严格按照政策内容使用和保护您的个人信息，如您不同意政策内容，您可以点击退出，我们将停止为您提供星途宝服务。")

        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // If the prefetch hasn't answered yet, this loads the resources again and opens
                // the page from the callback.
                if (privacyPolicyBean == null) {
                    ResourceLoader.loadResources(object : ResourceLoader.ResourceCallback {
                        override fun onLoaded(config: StaticConfig) {
                            privacyPolicyBean = config.userPrivacyProtocol
                            openAgreementPage(privacyPolicyBean?.remark,privacyPolicyBean?.resValue)
                        }

                    })
                } else {
                    openAgreementPage(privacyPolicyBean?.remark,privacyPolicyBean?.resValue)

                }
            }

            override fun updateDrawState(ds: TextPaint) {
                // Draws the link in the primary color without an underline, replacing the default
                // link styling.
                ds.color = ContextCompat.getColor(this@SplashActivity, R.color.colorPrimary)
                ds.isUnderlineText = false
            }
        }
        // The offsets 72–83 and 84–93 are fixed character indices into the message above. Editing
        // that text shifts which characters become links and take the larger size. This first span
        // opens the privacy policy bean.
        spannableString.setSpan(clickableSpan1, 72, 83, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(DisplayUtils.getDimenPx(R.dimen.agreement_link_text_size)), 72, 83, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (serviceAgreementBean == null ) {
                    ResourceLoader.loadResources(object : ResourceLoader.ResourceCallback {
                        override fun onLoaded(config: StaticConfig) {
                            serviceAgreementBean = config.privacyProtocol
                            openAgreementPage(serviceAgreementBean?.remark,serviceAgreementBean?.resValue)
                        }

                    })
                } else {
                    openAgreementPage(serviceAgreementBean?.remark,serviceAgreementBean?.resValue)

                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@SplashActivity, R.color.colorPrimary)
                ds.isUnderlineText = false
            }
        }
        // The second range is wired to the service agreement bean.
        spannableString.setSpan(clickableSpan2, 84, 93, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(DisplayUtils.getDimenPx(R.dimen.agreement_link_text_size)), 84, 93, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        privacyDialog?.apply {
            setAgreeButton("同意，继续使用") {
                // Once this flag is saved, later launches skip the dialog. Push and the SDKs are
                // started only after consent, and then the normal update check continues the flow.
                SpUtil.putBoolean("PRIVACY_AGREE", true)
                privacyDialog!!.dismiss()
                PushInitializer.init(AppContext.getInstance()!!)
                SdkInitializer.companion.initQbSdk()
                SdkInitializer.companion.initBugly(AppContext.getInstance()!!)
                checkUpdate()

            }
            setCloseButton("不同意，退出应用") {
                // Declining only finishes this activity. The flag stays unset, so the dialog
                // appears again next launch.
                finish()
                privacyDialog!!.dismiss()
            }

        }
        privacyDialog?.messageText?.text = spannableString
        privacyDialog?.messageText?.gravity = Gravity.LEFT
        // Without LinkMovementMethod the ClickableSpans would draw but not respond to taps.
        privacyDialog?.messageText?.movementMethod = LinkMovementMethod.getInstance()
        privacyDialog?.showPopupWindow()
    }

    fun initFlow() {
        mUpdatePopup = UpdatePopup(this@SplashActivity)

        // USER_TYPE is reset to 100 on every start unless a service provider is logged in, so
        // navigateToMain and routeByLoginState take the /app branch, or /merchant for the provider.
        if (!SpUtil.isAgentLoggedIn()) SpUtil.putInt("USER_TYPE", 100)
        // When consent is already recorded, or on the devices DeviceInfo.isOppoOldDevice matches,
        // the dialog is skipped and the update check runs directly.
        if (SpUtil.getBoolean("PRIVACY_AGREE", false) || DeviceInfo.isOppoOldDevice()) {
            checkUpdate()
        } else {
            showPrivacyDialog()
        }

    }

    fun navigateToLogin() {
        // The splash activity finishes in onArrival, so it closes only once routing has reached
        // the target.
        ARouter.getInstance()
            .build("/app/login")
            .navigation(
                this, object : NavCallback() {
                    override fun onArrival(postcard: Postcard?) {
                        finish()
                    }
                }
            )
    }

    fun navigateToMain() {
        // USER_TYPE 100 (the default, and the value initFlow writes unless a provider is logged
        // in) opens /app/main. Any other value opens /merchant/main.
        if (SpUtil.getInt("USER_TYPE", 100)==100){
            ARouter.getInstance()
                .build("/app/main")
                .navigation(
                    this, object : NavCallback() {
                        override fun onArrival(postcard: Postcard?) {
                            finish()
                        }
                    }
                )
        }else{
            ARouter.getInstance()
                .build("/merchant/main")
                .navigation(
                    this, object : NavCallback() {
                        override fun onArrival(postcard: Postcard?) {
                            finish()
                        }
                    }
                )
        }
    }

    private fun routeByLoginState() {
        // The login flag that gets checked matches the user type, for example USER_TYPE 100 with
        // isLoggedIn false sends the user to /app/login.
        val isLoginState =
            if (SpUtil.getInt("USER_TYPE", 100) == 100) SpUtil.isLoggedIn() else SpUtil.isAgentLoggedIn()
        if (isLoginState) {
            navigateToMain()
        } else {
            navigateToLogin()
        }
    }

    fun showUpdatePopup(info: UpdateInfo) {
        mUpdatePopup.bindUpdateInfo(info)
        // Cancel dismisses the popup and continues routing. Update leaves the popup open and hands
        // the URL to openDownloadUrl. Any other view id does nothing.
        mUpdatePopup.setClickListener { v ->
            when (v?.id) {
                R.id.tvCancel -> {
                    mUpdatePopup.dismiss()
                    routeByLoginState()
                }
                R.id.tvUpdate -> {
                    val url = info.downloadUrl
                    openDownloadUrl(url)
                }
            }
        }

        mUpdatePopup.showPopupWindow()
    }

    private fun openDownloadUrl(url: String) {
        try {
            val uri = Uri.parse(url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
            // The splash screen closes only after the viewer has started. If startActivity throws,
            // the toast is shown and the user stays on the open update popup.
            finish()
        } catch (e: Exception) {
            showToast("更新异常，请前往应用宝更新")
        }
    }

    fun openAgreementPage( title:String?,path:String?) {
        // On devices whose manufacturer string lowercases to "vivo", the agreement path is opened
        // in an external viewer and the title is not used. On other devices both values go to
        // WebPrivacyActivity as strings, so a null title or path arrives there as the text "null".
        if (Build.MANUFACTURER.lowercase(Locale.getDefault()) == "vivo") {
            val uri = Uri.parse(path)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }else{
            startActivity(
                Intent(
                    this,
                    WebPrivacyActivity::class.java
                ).putExtra("title", title.toString())
                    .putExtra("path", path.toString())
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        setStatusBarDarkFont(true)
        // initFlow must run after setContentView because it builds the update popup against this
        // activity.
        initFlow()
    }

    override fun onDestroy() {
        // Disposing before super stops a pending version check from calling routeByLoginState or
        // showing a popup on a destroyed activity.
        disposable?.dispose()
        super.onDestroy()
    }

}
