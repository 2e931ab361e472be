/*
 * Shows a phone-and-password login screen and posts the credentials to the login API. initViews
 * fills the phone field from the saved LOGIN_NAME and wires text watchers that re-check the login
 * button on each edit. A resource load fills the two agreement beans that the clickable agreement
 * text reads when tapped. A login tap runs validateInput, then the request, and its observer calls
 * onLoginSuccess only on a success result. onLoginSuccess stores the session in SpUtil under keys
 * chosen by the saved USER_TYPE, then routes to a home screen and finishes this activity once that
 * screen arrives.
 */
package com.galbevo.hxmeng.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.LoginResult
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.hxmeng.R
import app.config.AppConfig
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.ui.base.BaseActivity
import app.util.DeviceInfo
import app.util.SpUtil
import app.common.ResourceLoader
import app.common.StaticConfig
import app.common.subscribeWithTransform
import app.network.ApiClient
import app.popup2.ServerSelectPopup
import kotlinx.android.synthetic.main.activity_login.*
import java.util.HashMap

/**
 * 登录
 */
@Route(path = "/app/login")
class LoginActivity : BaseActivity() {

    /**
     * Filled by ARouter's inject call in onCreate from the extra named loginRole, and stays 0 if
     * the extra is absent.
     */
    @JvmField
    @Autowired(name = "loginRole")
    var loginRole = 0

    /**
     * Mirrors etPassword's current transformation: false means masked, and
     * togglePasswordVisibility flips it after swapping the method.
     */
    private var passwordVisible = false

    /**
     * Created only in debug mode and null otherwise, so the title listener reaches it through a
     * safe-call.
     */
    private var debugTool: ServerSelectPopup? = null

    /**
     * Set by the ResourceLoader callback from config.userPrivacyProtocol; while it is null,
     * tapping the service-agreement link does nothing.
     */
    private var userAgreementBean: StaticCommonBean? = null

    /**
     * Set from config.privacyProtocol and read only when the privacy link is tapped, so a value
     * loaded after the text is built is still used.
     */
    private var privacyPolicyBean: StaticCommonBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before anything reads loginRole.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_login)
        setStatusBar(R.color.white, true)
        initViews()

        // 加载静态资源
        ResourceLoader.loadResources(object : ResourceLoader.ResourceCallback {
            override fun onLoaded(config: StaticConfig) {
                privacyPolicyBean = config.privacyProtocol
                userAgreementBean = config.userPrivacyProtocol
            }
        })
        // The spans read the bean fields when tapped, not when they are built, so building the
        // text before the loader callback fires still works.
        setupAgreementText()
    }

    private fun initViews() {
        // setText here fires no watcher because the listeners are added afterward, which is why
        // the delete icon is checked explicitly.
        val phone = SpUtil.getString("LOGIN_NAME")
        etPhone.setText(phone)
        if (!phone.isNullOrEmpty()) {
            ivDelete.visibility = View.VISIBLE
        }
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // INVISIBLE keeps the clear icon's layout space, so the field does not shift as text
            // appears or disappears.
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    ivDelete.visibility = View.INVISIBLE
                } else {
                    ivDelete.visibility = View.VISIBLE
                }
                updateLoginButton()
            }
        })

        etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    imgEyeDel.visibility = View.INVISIBLE
                } else {
                    imgEyeDel.visibility = View.VISIBLE
                }
                updateLoginButton()
            }
        })

        // 初始化调试工具
        if (AppConfig.debugMode) {
            debugTool = ServerSelectPopup(this)
            tvVersionName.visibility = View.VISIBLE
            // After trimIndent this shows three lines: the version name, the base URL and the
            // customKeyInUse flag.
            tvVersionName.text = """
                ${DeviceInfo.getVersionName()}
                ${AppConfig.baseUrl}
                isTest:${AppConfig.customKeyInUse}
            """.trimIndent()
            // setOnClickListener replaces any listener tvTitle already had, so in debug mode a
            // title tap opens the server picker.
            tvTitle.setOnClickListener {
                debugTool?.showPopupWindow()
            }
        } else {
            tvVersionName.visibility = View.GONE
        }

        // 协议勾选状态变化监听
        cvAgree.setOnCheckedChangeListener { _, _ ->
            updateLoginButton()
        }
    }

    /**
     * 更新登录按钮状态
     */
    private fun updateLoginButton() {
        // Uses untrimmed text, so a phone made only of spaces enables the button, and
        // validateInput then trims it to empty and shows the phone toast.
        val enabled = etPhone.text.toString().isNotEmpty() &&
                etPassword.text.toString().isNotEmpty() &&
                cvAgree.isChecked
        tvLogin.isEnabled = enabled
    }

    /**
     * 获取密码
     */
    private fun getPassword(): String {
        return etPassword.text.toString().trim()
    }

    /**
     * 获取手机号
     */
    private fun getPhone(): String {
        return etPhone.text.toString().trim()
    }

    /**
     * Dispatches by view id; any id not listed falls through with no action.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.tvForget -> {
                // 忘记密码
                ARouter.getInstance().build("/app/forgetPwd").navigation()
            }

            R.id.tvLogin -> {
                // 登录
                submitLogin()
            }

            R.id.tvRegister -> {
                // 去注册
                ARouter.getInstance().build("/app/register").navigation()
            }

            R.id.ivBack -> {
                finish()
            }

            R.id.tvTitle -> {
                // 切换登录角色
                ARouter.getInstance().build("/app/loginRole").navigation()
                // Finishing after opening the role picker drops this screen from the back stack.
                finish()
            }

            R.id.imgEyeDel -> {
                // Clearing the field triggers the password watcher, which hides this icon and
                // disables the login button.
                etPassword.setText("")
            }

            R.id.ivEye -> {
                togglePasswordVisibility()
            }

            R.id.ivDelete -> {
                etPhone.setText("")
            }
        }
    }

    /**
     * 提交登录
     */
    private fun submitLogin() {
        // A failed check only shows a toast and returns before showLoading, so bad input never
        // starts a request.
        if (!validateInput()) {
            return
        }
        // The request body carries only the trimmed phone and password.
        val param = HashMap<String, Any?>()
        param["phone"] = getPhone()
        param["password"] = getPassword()
        showLoading()
        val observable = ApiClient.getService().login(RequestBodyFactory.buildRequestBody(param))
        subscribeWithTransform(
            observable,
            this,
            object : BaseObserver<ResponseInfo<LoginResult>>(this) {
                override fun onNext(t: ResponseInfo<LoginResult>) {
                    // Only a success result reaches onLoginSuccess, which receives t.data as a
                    // LoginResult.
                    if (t.isSuccessResult) {
                        onLoginSuccess(t.data)
                    }
                }
            },
        )
    }

    /**
     * 登录成功处理
     */
    fun onLoginSuccess(data: LoginResult) {
        // 保存信息
        if (SpUtil.getString("LOGIN_NAME") != getPhone()) {
            // When the typed phone differs from the one saved by the last login, the stored
            // withdrawal account info is cleared.
            SpUtil.putString("WITH_DRAW_ACCOUNT_INFO", "")
        }
        // A service provider (role 200 from the role screen) keeps its own token and login flag,
        // which the HTTP client and the splash read, and goes to the provider home.
        if (SpUtil.getInt("USER_TYPE", 100) != 100) {
            // USER_TYPE defaults to 100, so an unset type takes the merchant path further down.
            SpUtil.putString("AGENT_TOKEN", data.token)
            SpUtil.putBoolean("AGENT_LOGIN_STAUTS", true)
            SpUtil.putString("LOGIN_NAME", getPhone())
            ARouter.getInstance().build("/merchant/main").navigation(this, object : NavCallback() {
                override fun onArrival(postcard: Postcard) {
                    // finish runs only in onArrival, so this screen stays open if navigation never
                    // arrives.
                    finish()
                }
            })
            return
        }
        // On the merchant path, saveKeyToken stores the token, and the id, code, referrer flag,
        // shop id, phone and status are saved under their own keys.
        SpUtil.saveKeyToken(data.token)
        SpUtil.putString("MERCHANT_ID", data.id)
        SpUtil.putString("MERCHANT_CODE", data.code)
        SpUtil.putBoolean("IS_EXIST_REFERENCE", data.isExistReferrer)
        SpUtil.putString("CASHIER_ID", data.shopId)
        SpUtil.putString("LOGIN_NAME", getPhone())
        SpUtil.putInt("MERCHANT_STATUS", data.status)

        // 跳转到主页面
        ARouter.getInstance().build("/app/main").navigation(this, object : NavCallback() {
            override fun onArrival(postcard: Postcard) {
                finish()
            }
        })
    }

    /**
     * 验证输入
     */
    private fun validateInput(): Boolean {
        // Checks run in order: phone, then password, then agreement, and only the first failure is
        // reported.
        val phone = getPhone()
        val password = getPassword()
        if (phone.isEmpty()) {
            showToast("请输入手机号码")
            return false
        }
        if (password.isEmpty()) {
            showToast("请输入密码")
            return false
        }
        if (!cvAgree.isChecked) {
            showToast("需阅读并同意协议")
            return false
        }
        return true
    }

    /**
     * 切换密码显示/隐藏
     */
    private fun togglePasswordVisibility() {
        if (!passwordVisible) {
            etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Puts the cursor after the trimmed password after the transformation changes.
        etPassword.setSelection(getPassword().length)
        passwordVisible = !passwordVisible
        etPassword.postInvalidate()
        if (passwordVisible) {
            // The eye icon follows the new state: open when the password is visible, closed when
            // it is masked.
            ivEye.setImageResource(R.drawable.ic_open_eye)
        } else {
            ivEye.setImageResource(R.drawable.ic_colse_eye)
        }
    }

    /**
     * 设置协议文本
     */
    private fun setupAgreementText() {
        val sb = SpannableStringBuilder()
        // The span offsets 7, 17 and 18 count characters of this literal, so any change to the
        // wording must update them.
        sb.append("我已阅读并同意《示例通用户服务协议》、《示例通隐私政策》")

        // 服务协议点击事件
        sb.setSpan(object : ClickableSpan() {
            // A null bean means the tap does nothing; otherwise the web page opens with the bean's
            // resValue as path and remark as title.
            override fun onClick(widget: View) {
                userAgreementBean?.let { bean ->
                    ARouter.getInstance().build("/business/commonWeb")
                        .withString("path", bean.resValue)
                        .withString("title", bean.remark)
                        .navigation()
                }
            }

            // Overrides ClickableSpan's default look, drawing the link in colorPress without an
            // underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@LoginActivity, R.color.colorPress)
                ds.isUnderlineText = false
            }
        }, 7, 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        // 隐私政策点击事件
        sb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                privacyPolicyBean?.let { bean ->
                    ARouter.getInstance().build("/business/commonWeb")
                        .withString("path", bean.resValue)
                        .withString("title", bean.remark)
                        .navigation()
                }
            }

            // Same look as the service-agreement link, so both links read alike.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@LoginActivity, R.color.colorPress)
                ds.isUnderlineText = false
            }
        }, 18, sb.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        tvAgreeMsg?.text = sb
        tvAgreeMsg?.gravity = Gravity.LEFT
        // LinkMovementMethod routes taps to the ClickableSpans; without it the links are drawn but
        // not clickable.
        tvAgreeMsg.movementMethod = LinkMovementMethod.getInstance()
    }
}
