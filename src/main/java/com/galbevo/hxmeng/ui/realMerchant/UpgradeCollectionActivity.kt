/*
 * Collects the documents and details needed to upgrade a merchant, then submits them. onCreate
 * injects the route arguments, builds the views and starts location; when the cached merchant's
 * status is 500 or 600, it also reloads the data submitted earlier. Tapping an image slot sets
 * pendingImageType and opens the photo picker. The picked file goes through onResult,
 * handleImageResult and uploadLicenseImage, which uses pendingImageType to store the returned
 * server path and, for the license or ID photos, to run OCR that fills form fields. Submitting
 * runs checkInputs, then the confirm popup, then submitUpgrade, which reads the URL fields, codes
 * and views. A tripartiteStatus of 500 locks most inputs.
 */
package com.galbevo.hxmeng.ui.realMerchant

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.galbevo.auth.entity.IdCardResult
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.entity.ZoneInfo
import com.galbevo.commonbusiness.services.LocationService2
import com.galbevo.hxmeng.R
import com.galbevo.hxmeng.entity.BizLicenseOcrBean
import com.galbevo.hxmeng.entity.MerchantMccBean
import com.galbevo.hxmeng.entity.MerchantUpInfoBean
import com.galbevo.hxmeng.entity.MerthantEdtBean
import com.lzy.imagepicker.bean.ImageItem
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_upgrade_collection.*

import h.n.auth.api.ApiHolder
import app.auth.popup.TwoLevelZonePresenter
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.ui.base.BaseActivity
import app.util.ImageLoader
import app.util.DisplayUtils
import app.common.ImageUploader
import app.common.ResourceLoader
import app.common.StaticConfig
import app.common.subscribeWithTransform
import merchant.MerchantInfoManager
import network.ApiProvider
import app.popup.CompleteInfoPopup
import app.popup.PhotoPickerPopup
import app.network.ApiClient
import app.popup2.MccPicker

/**
 * 升级商户页
 */
@Route(path = "/app/upgradeInfo")
class UpgradeCollectionActivity : BaseActivity(), PhotoPickerPopup.OnResultListener, View.OnClickListener {

    // 特殊经营标记
    private var specialFlag = false
    // 第三方验证结果
    private var tripartiteStatus = 0
    // 标记当前需要处理的图片类型 0营业执照 1特殊 2法人正面 3法人反面 4开户 5门头 6内景 7其他
    private var pendingImageType = -1
    // 特殊行业政策资源
    var specialIndustryBean: StaticCommonBean? = null
    // 协议
    var protocolBean: StaticCommonBean? = null
    // 图片选择（拍照/相册）
    private lateinit var mSelectPhotoPopup: PhotoPickerPopup
    // 完善提示弹窗
    private var completeInfoPopup: CompleteInfoPopup? = null

    /**
     * Set in initLocation from MerchantInfoManager's current value. Its merchantId goes into every
     * request built here, and an empty string is sent when it is null.
     */
    private var merchantInfo: MerchantInfo? = null
    // 省市区选择
    private var provinceCode: Long? = 0L
    /**
     * provinceCode and cityCode are written by the location callback, the zone picker and
     * loadMerchantEdit. submitUpgrade sends 0 for either one when it is null.
     */
    private var cityCode: Long? = 0L
    /**
     * Created in initLocation, which onCreate calls, so onClick can only use it after onCreate has
     * run.
     */
    private lateinit var mCityPickPopup: TwoLevelZonePresenter

    /**
     * Created in onCreate before initViews, because initViews attaches the confirm listener to its
     * pickerView.
     */
    private lateinit var mccPickPopup: MccPicker

    // Tab数据
    private val tabs = ArrayList<CustomTabEntity>()

    // 定位服务
    var locationService: LocationService2? = null

    /**
     * Route argument that defaults to true. It is later overwritten by license OCR, by loaded data
     * and by tab selection. It decides whether checkInputs requires the ID photos and phone, and
     * it is submitted as-is.
     */
    @Autowired(name = "isSelf")
    @JvmField
    var isSelf = true

    /**
     * licenseName and licenseRegNo prefill the license fields in initViews. loadMerchantEdit
     * replaces them with the stored values.
     */
    @Autowired
    @JvmField
    var licenseName = ""

    @Autowired
    @JvmField
    var licenseRegNo = ""

    /**
     * Filled only by loadZones, which joins the two names to show the saved region. The zone
     * picker listener uses its own local vals instead.
     */
    var provinceName = ""
    var cityName = ""

    // 禁用态输入框透明度
    val disabledAlpha = 0.3f

    // 定位结果回调，将逆地理结果写入 provinceCode/cityCode 并回显
    private val locationCallback: (LocationService2.LocationResult?) -> Unit = { result ->
        if (result != null) {
            // Any non-zero status is treated as a failed fix, so the region text is cleared and
            // the user must pick it by hand.
            if (result.getStatus() != 0) {
                showToast("请手动选择门店地区")
                tvSelectAds.text = ""
            } else {
                tvSelectAds.text = "${result.getProvince()?.name}${result.getCity()?.name}"
                cityCode = result.getCity()?.code
                // The province code is taken from the city's parent, not from the province object,
                // matching what the zone picker does.
                provinceCode = result.getCity()?.parent
            }
        }
    }

    // 照片图片结果回调
    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only result code 1004 is handled; any other result is ignored without feedback.
        if (resultCode == 1004) {
            if (data != null) {
                handleImageResult(data)
            } else {
                // 处理照片数据为空
                Toast.makeText(this,"没有数据", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 照片数据处理
     */
    fun handleImageResult(data: Intent) {
        // Only the first picked item is uploaded, and an empty list stops here without starting an
        // upload.
        val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
        if (images.size == 0) return
        uploadLicenseImage(images[0].path)
    }

    /**
     * 查询省市名称并回显门店地区
     */
    fun loadZones(parent: Long) {
        // Resolves the saved codes to names in two requests. With parent 0, no parent key is sent,
        // and the entry whose code equals provinceCode supplies provinceName and triggers a second
        // call with that code. The second call matches cityCode and writes "provinceName +
        // cityName". If provinceCode matches no entry, no second request is made and the region
        // text keeps its earlier value.
        val params = HashMap<String, Any>()
        if (parent != 0L) {
            params["parent"] = parent
        }
        val observable = ApiProvider.getApiService().getPlaces(RequestBodyFactory.buildRequestBody(params))
        subscribeWithTransform(observable, this, object : BaseObserver<ResponseInfo<List<ZoneInfo>>>() {
            override fun onNext(t: ResponseInfo<List<ZoneInfo>>) {
                if (t.isSuccessResult) {
                    t.data.forEach {
                        if (parent == 0L) {
                            if (it.code == provinceCode) {
                                // 返回省地址
                                provinceName = it.name
                                //递归
                                loadZones(it.code)
                            }
                        } else {
                            if (it.code == cityCode) {
                                // 返回市地址
                                cityName = it.name
                                // The text is only written at the city level, so a province match
                                // alone does not change it.
                                tvSelectAds.text = "$provinceName$cityName"
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * 展示确定提交信息弹窗
     */
    fun showConfirmPopup() {
        // completeInfoPopup is created in initViews, and the null-safe apply shows nothing if that
        // has not happened.
        completeInfoPopup?.apply {
            setCloseButton("暂不提交") {
                completeInfoPopup?.dismiss()
            }
            setCompleteButton("继续提交") {
                completeInfoPopup?.dismiss()
                // The upgrade is only sent from the "继续提交" button, after the popup is closed.
                submitUpgrade()
            }
            setMessageLeft()
            setTipsText("温馨提示")
            setMessageHtml(DisplayUtils.getString(R.string.real_dialog_tips))
            showPopupWindow()
        }
    }

    /**
     * 提交升级
     */
    private fun submitUpgrade() {
        // 构造升级资料
        val upInfo = MerchantUpInfoBean()
        //营业执照信息
        upInfo.licenseName = (tvLicenseName as EditText).text.toString()
        // 统一社会信用代码
        upInfo.licenseRegNo = edtLicenseRegNo.text.toString()
        //法人Id
        upInfo.personAcctNo = edtLegalIdCard.text.toString()
        // The special address is always submitted blank. The other values come straight from the
        // views and fields, so they carry whatever OCR, loaded data or user edits left there.
        upInfo.speAddr = ""
        //门店所属地区
        upInfo.pcdAddr = tvSelectAds.text.toString()
        // 省code
        upInfo.provCode = provinceCode ?: 0L
        //市code
        upInfo.cityCode = cityCode ?: 0L
        // mcc编码
        upInfo.mccId = mccId

        //法人姓名
        upInfo.personName = tvPersonName.text.toString()
        //法人手机号
        upInfo.personPhone = edtLegalPhone.text.toString()
        //特殊经营许可证图片
        upInfo.specialPermitImg = specialPermitUrl
        //开户许可证图片
        upInfo.openPermitImg = openPermitUrl
        //收银台图片
        upInfo.checkoutCounterImg = checkoutCounterUrl
        //门店图片
        upInfo.shopDoorImg = shopDoorUrl
        //其他图片
        upInfo.otherImg = otherUrl
        //法人身份证照正面
        upInfo.AcctFrontImg(acctFrontUrl)
        //法人身份证照反面
        upInfo.setoAcctBackImg(acctBackUrl)
        //身份证有效期
        upInfo.setoPersonAccValidRange(personAccValidRange)
        //是否法人本人
        upInfo.setSelf(isSelf)
        // The body wraps the assembled bean under "merchantUpInfo" alongside merchantId.
        val params = HashMap<String, Any>()
        params["merchantUpInfo"] = upInfo
        params["merchantId"] = merchantInfo?.merchantId ?: ""
        showLoading()
        //请求升级商户
        val observable = ApiClient.getService().commitUpgrade(RequestBodyFactory.buildRequestBody(params))
        subscribeWithTransform(observable, this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                if (t.isSuccessResult) {
                    // 触发商户信息刷新
                    (MerchantInfoManager.Companion).getInstance().fetchMerchantInfo()
                    // 跳转至审核结果页
                    startActivity(Intent(this@UpgradeCollectionActivity, VerifyResultActivity::class.java))
                    // Closing the form after opening the result page keeps Back from returning to
                    // it.
                    finish()
                } else {
                    // On a rejected submit the server message is shown and the form keeps its
                    // contents, so the user can correct it and retry.
                    showToast(t.msg)
                }
            }
        })
    }

    /**
     * 图片上传
     */
    fun uploadLicenseImage(path: String) {
        // The loading indicator started here is hidden in both onNext and onError of this
        // subscription.
        showLoading()
        ImageUploader.uploadCompressedImage(path, 100, 2097152L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                    override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                        hideLoading()
                        if (t.isSuccessResult) {
                            // pendingImageType is read when the upload returns, not when it
                            // starts, so the slot last tapped receives the result. Type 0 only
                            // triggers license OCR with no preview. Types 2 and 3 store the path,
                            // preview it and run ID OCR. Types 1 and 4 to 7 only store the path
                            // and preview it.
                            when (pendingImageType) {
                                0 -> uploadBizLicense(t.data.filepath)
                                2 -> {
                                    acctFrontUrl = t.data.filepath
                                    // The preview loads the local file path, while the field keeps
                                    // the server path that will be submitted.
                                    ImageLoader.loadCroppedRoundedUrl(path, imgIdFront, 8)
                                    uploadIdCard(t.data.filepath, true)
                                }
                                3 -> {
                                    acctBackUrl = t.data.filepath
                                    ImageLoader.loadCroppedRoundedUrl(path, imgIdBack, 8)
                                    uploadIdCard(t.data.filepath, false)
                                }

                                1 -> {
                                    specialPermitUrl = t.data.filepath
                                    ImageLoader.loadCroppedRoundedUrl(path, imgSpecial,8)
                                }
                                4 -> {
                                    openPermitUrl = t.data.filepath
                                    ImageLoader.loadCroppedRoundedUrl(path, realRes1,8)
                                }

                                5 -> {
                                    shopDoorUrl = t.data.filepath
                                    ImageLoader.loadCroppedRoundedUrl(path, realRes2,8)
                                }
                                6 -> {
                                    checkoutCounterUrl = t.data.filepath
                                    ImageLoader.loadCroppedRoundedUrl(path, realRes3,8)
                                }
                                7 -> {
                                    otherUrl = t.data.filepath
                                    ImageLoader.loadCroppedRoundedUrl(path, realRes4,8)
                                }
                            }
                        }
                    }

                    // Only delegates to the base observer.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                    }

                    override fun onError(e: Throwable) {
                        // Hides the loader before the base class handles the error, so a failed
                        // upload does not leave the screen blocked.
                        hideLoading()
                        super.onError(e)
                    }
                })
    }

    /**
     * 检查输入信息
     */
    fun checkInputs(): Boolean {
        // Checks run in a fixed order, and the first failure shows its toast and returns false.
        // The agreement box is checked first, so it is reported before any missing field.
        if (!cvAgree.isChecked) {
            showToast("请阅读并勾选后提交")
            return false
        }
        if (tvLicenseName.text.toString().isEmpty()) {
            showToast("请正确上传营业执照")
            return false
        }
        if (edtLicenseRegNo.text.toString().isEmpty()) {
            showToast("请输入统一社会信用代码")
            return false
        }
        // tvMcc is filled only by the MCC picker or by loaded data.
        if (tvMcc.text.isNullOrEmpty()) {
            showToast("请选择实际经营内容")
            return false
        }
        // The special permit is required only when the chosen MCC, or the one picked last, carries
        // special_flag.
        if (specialFlag) {
            if (specialPermitUrl.isEmpty()) {
                showToast("特殊经营范围需要上传行业经营许可证")
                return false
            }
        }
        if (tvSelectAds.text.isNullOrEmpty()) {
            showToast("请选择门店地区")
            return false
        }
        // ID photos and the phone number are required only when the user is not the legal person,
        // but the ID number below is always required.
        if (!isSelf) {
            if (acctFrontUrl.isEmpty()) {
                showToast("请上传法人身份证正面照")
                return false
            }
            if (acctBackUrl.isEmpty()) {
                showToast("请上传法人身份证反面照")
                return false
            }
            if (edtLegalPhone.text.toString().isEmpty()) {
                showToast("请输入法人手机号")
                return false
            }
        }
        if (edtLegalIdCard.text.toString().isEmpty()) {
            showToast("请输入法人身份证号")
            return false
        }
        // otherUrl is never checked, so the "other" photo stays optional.
        if (openPermitUrl.isEmpty()) {
            showToast("请上传开户许可证")
            return false
        }
        if (shopDoorUrl.isEmpty()) {
            showToast("请上传门头照片")
            return false
        }
        if (checkoutCounterUrl.isEmpty()) {
            showToast("请上传内景收银台照片")
            return false
        }
        return true
    }

    /**
     * These hold server file paths from uploads or loaded data. An empty string means nothing was
     * provided, which is what checkInputs tests.
     */
    var specialPermitUrl = ""
    var openPermitUrl = ""
    var checkoutCounterUrl = ""
    var shopDoorUrl = ""
    var otherUrl = ""
    var acctFrontUrl = ""
    var acctBackUrl = ""
    /**
     * Filled from back-side ID OCR or from loaded data, and submitted without validation.
     */
    var personAccValidRange = ""

    /**
     * Set by the MCC picker, where a chosen child replaces the parent's value, or by loaded data.
     */
    var mccId = ""

    /**
     * 营业执照Ocr识别
     */
    private fun uploadBizLicense(filepath: String) {
        // Sends the uploaded license path for OCR, then fills the name and registration number and
        // copies the result's isSelf flag.
        val param = HashMap<String, Any>()
        param["filepath"] = filepath
        param["merchantId"] = merchantInfo?.merchantId ?: ""
        showLoading()
        val observable = ApiClient.getService().ocrBizLicense(RequestBodyFactory.buildRequestBody(param))
        subscribeWithTransform(observable, this, object : BaseObserver<ResponseInfo<BizLicenseOcrBean>>(this) {
            override fun onNext(t: ResponseInfo<BizLicenseOcrBean>) {
                if (t.isSuccessResult) {
                    // 营业执照名称
                    tvLicenseName.setText(t.data.licenseName)
                    // 统一社会信用代码
                    edtLicenseRegNo.setText(t.data.licenseRegNo)
                    // 是否是法人
                    isSelf = t.data.isSelf
                    // Only a false result switches the UI to the non-legal tab and locks the ID
                    // number field. A true result leaves the current tab as it is.
                    if (!isSelf) {
                        tab.currentTab = 1
                        llLegalCard.visibility = View.VISIBLE
                        llLegalPhone.visibility = View.VISIBLE
                        edtLegalIdCard.isFocusable = false
                    }
                }
            }
        })
    }

    /**
     * 查询已提交的商户资料并回显
     */
    fun loadMerchantEdit() {
        // Runs only from initLocation, for merchant status 500 or 600, and restores both the form
        // contents and the page state.
        val params = HashMap<String, Any>()
        params["merchantId"] = merchantInfo?.merchantId ?: ""
        showLoading()
        val observable = ApiClient.getService().getUpgradeInfo(RequestBodyFactory.buildRequestBody(params))
        subscribeWithTransform(observable, this, object : BaseObserver<ResponseInfo<MerthantEdtBean>>(this) {
            override fun onNext(t: ResponseInfo<MerthantEdtBean>) {
                if (t.isSuccessResult) {
                    tripartiteStatus = t.data.tripartiteStatus

                    // Status 500 locks the form: the tab is disabled, the fields stop taking focus
                    // and the dimmed ones drop to disabledAlpha. onClick and onTabSelect also
                    // return early on 500, except for the four realRes slots and submit.
                    if (t.data.tripartiteStatus == 500) {
                        btnVisiable.visibility = View.VISIBLE
                        tab.isEnabled = false
                        tvRight.isFocusable = false
						tvLicenseName.apply {
                            isFocusable = false
                            alpha = disabledAlpha
						}
                        edtLicenseRegNo.apply {
                            isFocusable = false
                            alpha = disabledAlpha
                        }
                        tvMcc.apply {
                            isFocusable = false
                            alpha = disabledAlpha
                        }
                        tvAutoAds.apply {
                            isFocusable = false
                            alpha = disabledAlpha
                        }
                        tvSelectAds.apply {
                            isFocusable = false
                            alpha = disabledAlpha
                        }
						imgIdFront.isFocusable = false
						imgIdBack.isFocusable = false
						// 不透明度0.3
						edtLegalIdCard.apply {
                            isFocusable = false
                            alpha = disabledAlpha
                        }
                        edtLegalPhone.apply {
                            isFocusable = false
                            alpha = disabledAlpha
                        }
						// 不透明度0.3
                        tvPersonName.alpha = disabledAlpha
                    }
                    //营业执照
                    tvLicenseName.setText(t.data.licenseName)
                    //统一社会信用代码
                    edtLicenseRegNo.setText(t.data.licenseRegNo)
                    //mcc名称
                    tvMcc.text = t.data.mccName
                    //门店所在区域
                    tvSelectAds.text = t.data.pcdAddr
                    // 法人姓名
                    tvPersonName.text = t.data.personName
                    // 法人身份证号
                    edtLegalIdCard.setText(t.data.personAcctNo)

					// When the stored record is not self, the legal-person block is shown and its
					// photos, phone, paths and validity range are restored.
					if (t.data.self) {
						tab.currentTab = 0
                    } else {
                        
                        // 授权人身份证
                        tab.currentTab = 1
                        // 显示法人身份证模块
                        llLegalCard.visibility = View.VISIBLE
                        llLegalPhone.visibility = View.VISIBLE
                        //法人身份证正面照
                        ImageLoader.loadCroppedRoundedUrl(t.data.getoAcctFrontImg(), imgIdFront, 8)
                        //法人身份证反面照
                        ImageLoader.loadCroppedRoundedUrl(t.data.getoAcctBackImg(), imgIdBack, 8)
                        //法人电话
                        edtLegalPhone.apply {
                            setText(t.data.personPhone)
                        }
                        //地址
                        acctFrontUrl = t.data.getoAcctFrontUrl()
                        acctBackUrl = t.data.getoAcctBackUrl()
                        //身份证有效期
                        personAccValidRange = t.data.getoPersonAccValidRange()
                    }

                    //开户许可证图片
                    ImageLoader.loadCroppedRoundedUrl(t.data.openPermitImg, realRes1, 8)
                    //门店图片
                    ImageLoader.loadCroppedRoundedUrl(t.data.shopDoorImg, realRes2, 8)
                    //收银台图片
                    ImageLoader.loadCroppedRoundedUrl(t.data.checkoutCounterImg, realRes3, 8)
                    //其他图片
                    ImageLoader.loadCroppedRoundedUrl(t.data.otherImg, realRes4, 8)

                    //有特殊经营许可证时展示
					if (!t.data.specialPermitImg.isNullOrEmpty() ) {
						// The special block is shown only when a special image exists. specialFlag
						// is not set here, so checkInputs does not require the permit after a
						// reload until an MCC is picked again.
						llSpecial.visibility = View.VISIBLE
                        // 特殊经营URL
                        specialPermitUrl = t.data.specialPermitUrl
                        //特殊经营许可证图片
						ImageLoader.loadCroppedRoundedUrl(t.data.specialPermitImg, imgSpecial, 8)
                    }
					// MCC编码
					mccId = t.data.mccId
                    // 营业执照名称
                    licenseName = t.data.licenseName
                    // 统一社会信用代码
                    licenseRegNo = t.data.licenseRegNo
                    // 省code
                    provinceCode = t.data.provCode
                    // 市code
                    cityCode = t.data.cityCode
                    //地址
                    openPermitUrl = "" + t.data.openPermitUrl
                    checkoutCounterUrl = "" + t.data.checkoutCounterUrl
                    shopDoorUrl = "" + t.data.shopDoorUrl
                    otherUrl = "" + t.data.otherUrl

                    // Keeping personAcctNo and personName lets the tab listener restore them when
                    // the user switches to the non-legal tab.
                    isSelf = t.data.self
                    personAcctNo = t.data.personAcctNo
                    personName = t.data.personName
                    //查询省市名称
                    loadZones(0)

                }
            }
        })
    }

    //法人身份证
    var personAcctNo = ""

    var personName = ""

    /**
     * setContentView must run before any synthetic view access, and inject must run before
     * initViews and the isSelf check, since both read the route arguments. ResourceLoader's result
     * is read by initViews for the agreement text, so that text depends on whether onLoaded has
     * run by then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
		// 注入 @Autowired 路由参数（如 isSelf、licenseName 等）
		ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_upgrade_collection)
        // 状态栏高度
        vStatusBar.layoutParams.height = DisplayUtils.getStatusBarHeight()
        // 创建门店经营内容弹窗
        mccPickPopup = MccPicker(this)
        // 加载特殊行业政策资源
        ResourceLoader.loadResources(object : ResourceLoader.ResourceCallback {
            override fun onLoaded(config: StaticConfig) {
                specialIndustryBean = config.specialIndustry
                protocolBean = config.upgradeMerchantProtocol
            }
        })
        // 初始化控件及事件
        initViews()
        // 初始化定位及商户信息
        initLocation()
        // Applies the route's isSelf=false. The ID number field is locked because it is expected
        // to come from front-side ID OCR.
        if (!isSelf) {
            // 非法人本人时显示法人证件相关组件
            tab.currentTab = 1
            // 显示法人身份证正反照
            llLegalCard.visibility = View.VISIBLE
            //手机号位置
            llLegalPhone.visibility = View.VISIBLE
            edtLegalIdCard.apply {
                isFocusable = false
                hint = "拍照后自动识别"
            }
        }
    }

    /**
     * 初始化定位
     */
    fun initLocation() {
        // Registering the service as a lifecycle observer ties it to this activity. The callback
        // set next writes the region fields.
        locationService = LocationService2()
        lifecycle.addObserver(locationService!!)
        locationService?.setCallback(locationCallback)
        // The callback gets the province and city only from the reported place (home/toPlace).
        locationService?.setNeedsReport(true)
        // 初始化商户信息
        val info = (MerchantInfoManager.Companion).getInstance().merchantInfo.value
        if (info != null) {
            merchantInfo = info
            if (isSelf) {
                tvPersonName.text = info.realName
            }
            val realName = info.realName
            if (!realName.isNullOrEmpty()) {
                // takeLast(1) gives the final character, and replace swaps every occurrence of it.
                // For example, "ABC" becomes "AB*" and "ABA" becomes "*B*".
                tvIsLegal.text = "您（${realName.replace(realName.takeLast(1), "*")}）是公司法人吗？"
            }
            // Only statuses 500 and 600 fetch the earlier submission, and only 500 locks the form.
            if (info.tripartiteStatus == 500 || info.tripartiteStatus == 600) {
                loadMerchantEdit()
            }
        }
        // 地区选择器初始化
        mCityPickPopup = TwoLevelZonePresenter(this)
        // The picker hands back untyped items that are cast to ZoneInfo. When the province and
        // city share a name, it is shown once; for "X" and "X" the text is "X".
        mCityPickPopup.twoPickView.setConfirmListener { _, position, _, cityposition ->
            val p = position as ZoneInfo
            val c = cityposition as ZoneInfo
            val provinceName = p.name
            val cityName = c.name
            cityCode = c.code
            provinceCode = c.parent
            if (provinceName == cityName) {
                tvSelectAds.text = cityName
            } else {
                tvSelectAds.text = "$provinceName$cityName"
            }
        }
    }

    /**
     * 初始化控件及事件
     */
    fun initViews() {
        // Prefills from the route arguments, which loadMerchantEdit may overwrite later.
        tvLicenseName.setText(licenseName)
        edtLicenseRegNo.setText(licenseRegNo)

        mSelectPhotoPopup = PhotoPickerPopup(this, false, true)
        mSelectPhotoPopup.setResultListener(this)

        completeInfoPopup = CompleteInfoPopup(this)

        llBack.setOnClickListener(this)
        tvRight.setOnClickListener(this)
        imgIdFront.setOnClickListener(this)
        imgIdBack.setOnClickListener(this)
        imgSpecial.setOnClickListener(this)
        realRes1.setOnClickListener(this)
        realRes2.setOnClickListener(this)
        realRes3.setOnClickListener(this)
        realRes4.setOnClickListener(this)
        tvUpDataView.setOnClickListener(this)
        tvAutoAds.setOnClickListener(this)
        tvSelectAds.setOnClickListener(this)
        tvMcc.setOnClickListener(this)
        //特殊经营范围说明
        tvSpecialURL.setOnClickListener(this)

        // Tab order sets the meaning of each position: index 0 (YesTab) means the user is the
        // legal person, and index 1 (NoTab) means they are not.
        tabs.add(YesTab())
        tabs.add(NoTab())
        tab.setTabData(tabs)
        tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // 三方状态为500时禁止切换
                if (tripartiteStatus == 500) return
                when (position) {
                    0 -> {
                        isSelf = true
                        //法人身份证正反照
                        llLegalCard.visibility = View.GONE
                        //手机号位置
                        llLegalPhone.visibility = View.GONE
                        //法人姓名
                        tvPersonName.text = merchantInfo?.realName
                        //法人ID号
                        edtLegalIdCard.apply {
                            // setText("") runs right after this line, so the field ends up empty
                            // and shows the hint. The delayed block makes it editable again 500 ms
                            // later.
                            setText(personAcctNo)
                            postDelayed({
                                // 可编辑状态
                                isFocusable = true
                                isFocusableInTouchMode = true
                                requestFocus()
                            }, 500)
                            setText("")
                            hint = "请输入法人身份证号"
                        }
                    }
                    1 -> {
                        isSelf = false
                        //显示法人身份证正反照
                        llLegalCard.visibility = View.VISIBLE
                        //手机号位置
                        llLegalPhone.visibility = View.VISIBLE
                        // Restores OCR or loaded values when present. The check on acctFrontUrl
                        // then clears them again whenever there is no front ID photo.
                        if (personName.isEmpty()) {
                            // 清空法人信息
                            tvPersonName.text = ""
                            // 清空法人ID号
                            edtLegalIdCard.setText("")
                        } else {
                            tvPersonName.text = personName
                            edtLegalIdCard.setText(personAcctNo)
                        }
                        if (acctFrontUrl.isEmpty()) {
                            // 清空法人信息
                            tvPersonName.text = ""
                            // 清空法人ID号
                            edtLegalIdCard.setText("")
                        }
                        edtLegalIdCard.apply {
                            // 不允许编辑法人ID号
                            isFocusable = false
                            hint = "拍照后自动识别"
                        }
                    }
                }
            }

            override fun onTabReselect(position: Int) = Unit
        })

        // MCC选择确认
        mccPickPopup.pickerView.setConfirmListener { option1, option1Data, option2, option2Data ->
            if (option1Data != null) {
                // 执照经营范围
                val pMcc = option1Data as MerchantMccBean
                val pName = pMcc.name
                specialFlag = pMcc.special_flag
                mccId = pMcc.mcc
                tvMcc.text = pName

                if (option2Data != null) {
                    val cMcc = option2Data as MerchantMccBean
                    val cName = cMcc.name
                    mccId = cMcc.mcc
                    tvMcc.text = cName
                    specialFlag = cMcc.special_flag
                }
                llSpecial.visibility = if (specialFlag) View.VISIBLE else View.GONE
            }
        }

        // 设置协议部分
        val ssb = SpannableStringBuilder()
        // trimIndent strips the surrounding blank lines and the shared indent, leaving
        // "我已阅读并同意《name》". Those first 7 characters are the lead-in, so the spans from index 7
        // cover the bracketed title.
        ssb.append("\n                我已阅读并同意《${protocolBean?.resName}》\n            ".trimIndent())

        // 协议点击处理
        val clickableSpan = object: ClickableSpan() {
            override fun onClick(widget: View) {
                ARouter.getInstance().build("/business/commonWeb")
                        .withString("path", protocolBean?.resValue)
                        .withString("title", protocolBean?.resName)
                        .navigation()
            }

            override fun updateDrawState(ds: TextPaint) {
                // Keeps the link text in the theme color and removes the default underline.
                ds.color = ContextCompat.getColor(this@UpgradeCollectionActivity, R.color.theme_color)
                ds.isUnderlineText = false
            }
        }

        // 设置颜色
        ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.theme_color)), 7, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        ssb.setSpan(clickableSpan, 7, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvPrivacy.apply {
            text = ssb
            // Without LinkMovementMethod, the ClickableSpan would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }

        // 协议选中态处理
        cvAgree.setOnCheckedChangeListener { _, isChecked ->
            tvUpDataView.alpha = if (isChecked) 1.0f else 0.7f
        }
    }

    /**
     * 申请定位权限
     */
    fun requestLocationPermission() {
        // RxPermissions emits true only when both location permissions are granted, and only then
        // is the location refreshed. Any denial clears the region text.
        RxPermissions(this)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe { granted ->
                    if (granted) {
                        // 主动刷新定位
                        locationService?.refresh()
                    } else {
                        tvSelectAds.text = ""
                    }
                }
    }



    /**
     * Runs OCR on an uploaded ID photo. The front side fills the legal person's name and ID
     * number, both shown and stored. The back side stores only the validity range. A failed result
     * changes nothing.
     */
    fun uploadIdCard(filePath: String, isFront: Boolean) {
        val params = HashMap<String, Any>()
        params["filepath"] = filePath
        params["isFront"] = isFront
        params["type"] = 200
        val observable = ApiHolder.getService().recognizeIdCard(RequestBodyFactory.buildRequestBody(params))
        subscribeWithTransform(observable, this, object : BaseObserver<ResponseInfo<IdCardResult>>() {
            override fun onNext(t: ResponseInfo<IdCardResult>) {
                if (t.isSuccessResult) {
                    if (isFront) {
                        personName = t.data.name
                        personAcctNo = t.data.idcard
                        tvPersonName.text = t.data.name
                        edtLegalIdCard.setText(t.data.idcard)
                    } else {
                        personAccValidRange = t.data.validDate
                    }
                }
            }
        })
    }

    /**
     * Image slots set pendingImageType before opening the picker, so the upload result lands in
     * the right field. The license, ID, special permit, location and MCC actions are blocked at
     * status 500. The realRes slots and submit are not blocked, and submit goes through
     * checkInputs before the confirm popup.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.llBack -> finish()
            R.id.tvUpDataView -> {
                // 提交审核
                if (checkInputs()) {
                    showConfirmPopup()
                }
            }
            R.id.imgSpecial -> {
                // 特殊经营许可证
                if (tripartiteStatus == 500) return
                pendingImageType = 1;
                mSelectPhotoPopup.showPopupWindow()
            }
            R.id.tvAutoAds -> {
                // 重新定位
                if (tripartiteStatus == 500) return
                requestLocationPermission()
            }
            R.id.tvSelectAds -> {
                // 选择地区
                if (tripartiteStatus == 500) return
                mCityPickPopup.showPicker()
            }
            R.id.tvMcc -> {
                // 选择经营内容
                if (tripartiteStatus == 500) return
                mccPickPopup.showMccPicker()
            }
            R.id.imgIdFront -> {
                // 法人身份证正面
                if (tripartiteStatus == 500) return
                pendingImageType = 2;
                mSelectPhotoPopup.showPopupWindow()
            }
            R.id.imgIdBack -> {
                // 法人身份证反面
                if (tripartiteStatus == 500) return
                pendingImageType = 3;
                mSelectPhotoPopup.showPopupWindow()
            }
            R.id.tvRight -> {
                // 上传营业执照
                if (tripartiteStatus == 500) return
                pendingImageType = 0;
                mSelectPhotoPopup.showPopupWindow()
            }

            R.id.realRes1 -> {
                //选择图片
                pendingImageType = 4
                mSelectPhotoPopup.showPopupWindow()
            }

            R.id.realRes2 -> {
                //选择图片
                pendingImageType = 5
                mSelectPhotoPopup.showPopupWindow()
            }

            R.id.realRes3 -> {
                //选择图片
                pendingImageType = 6
                mSelectPhotoPopup.showPopupWindow()
            }

            R.id.realRes4 -> {
                //选择图片
                pendingImageType = 7
                mSelectPhotoPopup.showPopupWindow()
            }

            R.id.tvSpecialURL -> {
                // 特殊经营权限
                ARouter.getInstance().build("/business/commonWeb")
                        .withString("path", specialIndustryBean?.resValue)
                        .withString("title", specialIndustryBean?.resName)
                        .navigation()
            }
        }
    }
}
