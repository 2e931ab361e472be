package com.galbevo.auth.ui.checker

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.util.FileUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocation
import com.galbevo.auth.R
import com.galbevo.auth.entity.AddCashierBean
import com.galbevo.auth.entity.DebitCardBean
import com.galbevo.auth.entity.LicenseOrcResult
import com.galbevo.auth.ui.BankListActivity
import com.galbevo.auth.ui.BranchBankActivity
import com.galbevo.commonbase.entity.BankCardResult
import com.galbevo.commonbase.entity.SignEvent
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbusiness.entity.BranchBankInfo
import com.galbevo.commonbusiness.entity.PlaceInfoBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.entity.ZoneInfo
import com.galbevo.commonbusiness.services.LocationService
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import h.n.auth.api.ApiHolder
import app.auth.popup.PhotoPickerPopup
import app.auth.popup.SignNameDialog
import app.auth.popup.ThreeLevelZonePresenter
import app.share.SimpleTipPopup
import app.ui.privacy.PrivacyPopup
import com.payment.app.image.ImageLoader as PickerImageLoader
import app.auth.mcc.MccPopup
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.ui.base.BaseActivity
import app.util.ImageLoader
import app.util.SpUtil
import merchant.MerchantInfoManager
import app.common.ImageUploader
import app.common.ResourceLoader
import app.common.subscribeWithTransform
import app.ocr.OcrUploader.UploadCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.auth_activity_add_business.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AddBusinessActivity : BaseActivity(), View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {

    /**
     * Shop region. It is set by the zone picker while zoneMode is 0, by loadPlaceInfo from the
     * cached place, or by loadCashierInfo as code-only ZoneInfo objects. uploadImg refuses to
     * submit while province or city is null, and a null district is sent as an empty code.
     */
    private var provinceInfo: ZoneInfo? = null
    private var cityInfo: ZoneInfo? = null
    private var districtInfo: ZoneInfo? = null
    /**
     * The single zone picker serves both the shop region and the bank account region, and its
     * confirm listener picks the target from zoneMode.
     */
    private lateinit var mCityPickPopup: ThreeLevelZonePresenter
    private lateinit var mccPickPopup: MccPopup
    private lateinit var selectSystemPhoto: PhotoPickerPopup
    private var imageSelector: ImagePicker? = null
    // 1: shop head photo, 2: shop photo, 3: cashier desk photo
    var photoType: Int = 0
    /**
     * Set by the MCC popup or a loaded shop; uploadImg refuses an empty value.
     */
    var mccCode: String = ""
    /**
     * Taken from the intent, defaulting to 100; only the value 500 routes the submission to
     * updateShop instead of addShop.
     */
    private var auditStatus: Int = 0
    /**
     * The three shop photo fields hold the server filepath returned by the upload, which is what
     * uploadImg submits; the display uses the separate uri or url fields.
     */
    var shopHeadPhoto: String = ""
    var shopPhoto: String = ""
    var cashierDeskPhoto: String = ""
    /**
     * Filepath of the settlement card or permit image. It is written by the upload callbacks, by
     * loadCashierInfo, and by switchCardMode, which copies it from whichever card bean becomes
     * active, so switching modes changes what is submitted.
     */
    private var bankCardImg: String? = null
    /**
     * Bank id and name for the settlement account. It comes from card OCR, the BIN lookup, a
     * bank-list pick, or a placeholder built from a loaded shop. chooseBranchBank refuses to open
     * while it is null.
     */
    private var bankCardResult: BankCardResult? = null
    /**
     * Only its zbankCode is read when submitting, and loadCashierInfo may create it holding
     * nothing else.
     */
    private var branchBankInfo: BranchBankInfo? = null
    /**
     * Bank account region, filled by the zone picker while zoneMode is 1 or from codes in a loaded
     * shop; bankCity must be non-null before a branch can be chosen.
     */
    private var bankProvince: ZoneInfo? = null
    private var bankCity: ZoneInfo? = null
    private var bankDistrict: ZoneInfo? = null
    /**
     * Protocol resource delivered asynchronously by ResourceLoader; its resValue and resName build
     * the page opened by the smallSign tap, and it is null until that callback runs.
     */
    private var commonBean: StaticCommonBean? = null
    /**
     * Set while the soft keyboard covers more than a third of the screen, so the layout listener
     * runs the BIN lookup only once, on the change from shown to hidden.
     */
    private var keyboardShown: Boolean = false
    /**
     * Holds the personal card values, while enterpriseCardBean holds the enterprise ones, so the
     * settlement form can switch between them without losing input. Both are created together.
     * Every write that targets either bean is guarded on personalCardBean being non-null.
     */
    private var personalCardBean: DebitCardBean? = null
    private var enterpriseCardBean: DebitCardBean? = null
    /**
     * choosePhoto creates it once and reuses it, while checkLocationPermission replaces it with a
     * new popup on each call.
     */
    private var permissionDialog: PrivacyPopup? = null
    /**
     * Filepath of the hand-held ID photo from its upload view or a loaded shop; submitted as an
     * empty string when null.
     */
    private var handHeldCertPhoto: String? = null
    /**
     * Read once when the activity is constructed. The values "1100", "1200" and "1400" choose
     * which signing section is visible and which card bean is active. uploadImg reads the same
     * preference key again for the request itself.
     */
    private var payChannel = SpUtil.getString("ADD_CASHIER_CHANNEL")
    /**
     * Created on the first location request that is granted; later requests reuse it.
     */
    private var locationService: LocationService? = null
    /**
     * Created on first use; only its setOnSignedListener is called here.
     */
    val photoPicker: SignNameDialog by lazy { SignNameDialog(this) }
    /**
     * Filepath of the uploaded signature capture; uploadImg requires it only when payChannel is
     * "1100".
     */
    private var agreeSignPhoto: String? = ""
    /**
     * Location result handler. When errorCode is 0 it shows the located address and, 2000 ms
     * later, reloads the cached place and hides loading. Any other error code only hides loading,
     * and a null location is ignored.
     */
    private val locationCallback: (AMapLocation?) -> Unit = {
        it?.run {
            if (errorCode == 0) {
                shopAddress.text = address.toString()
                // loadPlaceInfo may overwrite shopAddress again, but only if the cached place has
                // a district whose code is non-zero.
                Handler().postDelayed({
                    loadPlaceInfo()
                    hideLoading()
                }, 2000)
            } else {
                hideLoading()
            }
        }
    }
    /**
     * 商户类型，100:小微;200:个体工商户;300:企业
     */
    private var principalType = 300
    /**
     * Licence registration and expiry times from OCR or a loaded shop; submitted as they are and
     * empty when neither source supplied them.
     */
    private var licenseRegTime = ""
    private var licenseValidTime = ""
    /**
     * Shop id from the intent, or the merchant's own shopId when auditMerStatus is 400. When
     * non-empty, loadCashierInfo takes principalType from the server and uploadImg adds updShopId
     * to the request.
     */
    private var cashierId = ""
    private var zoneMode = 0 // 0：地址  1：开户地址
    var isQuery = false
    /**
     * Licence image filepath; uploadImg requires it for every principal type except 100.
     */
    private var licensePhoto: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_add_business)
        setStatusBar(R.color.common_bg_white, true)
        // The intent default of 100 replaces the field's initial 300, so a missing extra yields
        // the 小微 type. The extras must be read before initViews, because updateShopTypeUI reads
        // principalType.
        principalType = intent.getIntExtra("principalType", 100)
        auditStatus = intent.getIntExtra("auditStatus", 100)
        isQuery = intent.getBooleanExtra("isQuery", false)
        cashierId = intent.getStringExtra("cashierId") ?: ""
        initViews()
        // Both this and loadCashierInfo are asynchronous, so whichever finishes last decides the
        // shopCity text.
        loadPlaceInfo()
        if (isQuery) {
            loadCashierInfo()
        } else {
            // Outside query mode, a merchant whose auditMerStatus is 400 has its own shop loaded
            // for editing.
            val info = (MerchantInfoManager.Companion).getInstance().merchantInfo.value
            if (info?.auditMerStatus == 400) {
                cashierId = (MerchantInfoManager.Companion).getInstance().merchantInfo.value?.shopId ?: ""
                loadCashierInfo()
            }
        }
        ResourceLoader.loadResources(ResourceLoader.ResourceCallback {
            commonBean = it.userRegProtocol
        })
        // Channel "1100" shows the signature block, "1200" shows the hand-held ID block, "1400"
        // hides both, and any other value leaves the layout defaults.
        when (payChannel) {
            "1100" -> {
                llSignNature.visibility = View.VISIBLE
                llHandleIdCard.visibility = View.GONE
            }
            "1200" -> {
                llSignNature.visibility = View.GONE
                llHandleIdCard.visibility = View.VISIBLE
            }
            "1400" -> {
                llSignNature.visibility = View.GONE
                llHandleIdCard.visibility = View.GONE
            }
        }
        // For type 100 the signing text starts with the merchant's realName; a successful
        // loadCashierInfo later replaces it with the server's person.
        if (principalType == 100) {
            val realName = (MerchantInfoManager.Companion).getInstance().merchantInfo?.value?.realName
            showSignName(realName ?: "")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Sets the title and licence visibility for the principal type and registers the click
     * handlers. It builds the zone, MCC and photo popups and binds upload callbacks for the
     * licence, hand-held ID and bank card views. It configures the image picker and watches the
     * layout to detect the keyboard closing over the account field.
     */
    private fun initViews() {
        updateShopTypeUI()
        shopImg1.setOnClickListener(this)
        shopImg2.setOnClickListener(this)
        shopImg3.setOnClickListener(this)
        signImg.setOnClickListener(this)
        shopMcc.setOnClickListener(this)
        shopCity.setOnClickListener(this)
        tvFixOn.setOnClickListener(this)
        smallSign.setOnClickListener(this)
        enterpriseBank.setOnClickListener(this)
        enterpriseZBank.setOnClickListener(this)
        enterpriseAddress.setOnClickListener(this)
        shopAddress.setOnClickListener(this)
        //城市选择
        mCityPickPopup = ThreeLevelZonePresenter(this)
        //主体类型选择
        mccPickPopup = MccPopup(this)
        // The MCC popup receives the principal type only once, here.
        mccPickPopup?.setPrincipalType(principalType)
        //选择相机还是图库的Dialog的view操作
        selectSystemPhoto = PhotoPickerPopup(this)
        // The picker delivers three levels. zoneMode 0 writes the shop region and its label, and
        // any other value writes the bank region and its label.
        mCityPickPopup.getThreePickView().setConfirmListener { _, value1, _, value2, _, value3 ->
            if (zoneMode == 0) {
                provinceInfo = value1 as ZoneInfo
                cityInfo = value2 as ZoneInfo
                districtInfo = value3 as ZoneInfo
                val province = provinceInfo?.name
                val city = cityInfo?.name
                val district = districtInfo?.name
                // When the province name starts with the city name, the province is dropped. For
                // example, province "Alpha" and city "Alpha" with district "North" show
                // "AlphaNorth" instead of "AlphaAlphaNorth".
                if (province!!.startsWith(city!!)) {
                    shopCity.text = city + district
                } else {
                    shopCity.text = "$province$city$district"
                }
            } else {
                bankProvince = value1 as ZoneInfo
                bankCity = value2 as ZoneInfo
                // Only the district uses a safe cast, so a non-ZoneInfo third value becomes null
                // and prints as an empty string.
                bankDistrict = value3 as? ZoneInfo
                val province = bankProvince?.name ?: ""
                val city = bankCity?.name ?: ""
                val district = bankDistrict?.name ?: ""
                // The bank label uses exact equality of the names, unlike the prefix test used for
                // the shop label.
                if (province == city) {
                    enterpriseAddress.text = "$city$district"
                } else {
                    enterpriseAddress.text = "$province$city$district"
                }
                // The label text is stored as cardCity in the active bean: the enterprise bean for
                // type 300 with a channel other than "1400", and the personal bean otherwise.
                if (personalCardBean != null) {
                    if (principalType == 300 && payChannel != "1400") {
                        enterpriseCardBean?.cardCity = enterpriseAddress.text.toString()
                    } else {
                        personalCardBean?.cardCity = enterpriseAddress.text.toString()
                    }
                }
            }
        }
        // A successful licence upload starts licence OCR on the returned filepath; the other
        // callbacks do nothing.
        licenseCardView.controller.callback = object : UploadCallback {
            override fun onUploadSuccess(bean: UploadImgBackBean) {
                recognizeLicenseImage(bean.filepath)
            }

            override fun onUploadFailed() {
            }

            override fun onOcrCardRecognized(bean: UploadImgBackBean) {
            }

            override fun onPathUploaded(filepath: String) {
            }
        }
        // The hand-held ID upload only records the filepath for submission.
        personCardView.controller.callback = object : UploadCallback {
            override fun onUploadSuccess(bean: UploadImgBackBean) {
                handHeldCertPhoto = bean.filepath
            }

            override fun onUploadFailed() {
            }

            override fun onOcrCardRecognized(bean: UploadImgBackBean) {
            }

            override fun onPathUploaded(filepath: String) {
            }
        }
        // After a card upload, OCR runs and the personal bean is updated when the type is not 300
        // or the channel is "1400". Otherwise the image only goes to the enterprise bean, with no
        // recognition; switchCardMode shows that slot as an account-opening permit.
        creditCardView.controller.callback = object : UploadCallback {
            override fun onUploadSuccess(bean: UploadImgBackBean) {
                bankCardImg = bean.filepath
                if (principalType != 300) {
                    recognizeBankCardImage(bean.filepath)
                    personalCardBean?.cardImg = bean.filepath
                    personalCardBean?.cardImgUrl = bean.uri
                } else {
                    if (payChannel == "1400") {
                        recognizeBankCardImage(bean.filepath)
                        personalCardBean?.cardImg = bean.filepath
                        personalCardBean?.cardImgUrl = bean.uri
                    } else {
                        enterpriseCardBean?.cardImg = bean.filepath
                        enterpriseCardBean?.cardImgUrl = bean.uri
                    }
                }
            }

            override fun onUploadFailed() {
            }

            // Fills the number and bank name from a recognition done by the upload view itself.
            // The card beans are not updated here.
            override fun onOcrCardRecognized(bean: UploadImgBackBean) {
                bankCardResult = bean.backBean
                enterpriseAccount.setText(bean.backBean?.bankcardNo)
                enterpriseBank.text = bean.backBean?.bankName
            }

            // A bare path report replaces bankCardImg without touching either card bean.
            override fun onPathUploaded(filepath: String) {
                bankCardImg = filepath
            }
        }
        //设置图片选择器
        imageSelector = ImagePicker.getInstance()
        //设置图片加载器
        imageSelector?.setImageLoader(PickerImageLoader())
        imageSelector?.setMultiMode(false)
        imageSelector?.setShowCamera(true)
        imageSelector?.setCrop(false)
        // The album button picks through ACTION_PICK with request code 202, and the camera button
        // opens ImageGridActivity with "TAKE" and request code 101. Both feed uploadShopPhoto,
        // which stores the result according to photoType.
        selectSystemPhoto.setOnClickListeners {
            when (it.id) {
                R.id.rl_album -> {
                    selectSystemPhoto.dismiss()
                    val intent = Intent(Intent.ACTION_PICK, null)
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                    // The callback checks the request code and non-null data but not the result
                    // code.
                    startActivityForResultWithListener(intent, 202) { requestCode, _, data ->
                        if (requestCode == 202 && data != null) {
                            val uri = data.data
                            // The path comes from the MediaStore DATA column. When that is empty,
                            // the content is copied into the cache by FileUtil and that copy's
                            // path is uploaded.
                            val filePath = getFilePathFromUri(this, uri).ifEmpty { FileUtil.copyToCache(this, uri) }
                            uploadShopPhoto(filePath)
                        }
                    }
                }
                R.id.rl_take_photo -> {
                    val intent = Intent(this@AddBusinessActivity, ImageGridActivity::class.java)
                    intent.putExtra("TAKE", true)
                    startActivityForResultWithListener(intent, 101) { requestCode, _, data ->
                        if (requestCode == 101 && data != null) {
                            // ImagePicker returns its selection as an ArrayList of ImageItem under
                            // "extra_result_items"; only the first item is uploaded.
                            val items = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                            if (items.size > 0) {
                                val path = items[0].path
                                uploadShopPhoto(path)
                            }
                        }
                    }

                    // The camera branch dismisses the popup after launching the picker, whereas
                    // the album branch dismisses it first.
                    selectSystemPhoto.dismiss()
                }
                R.id.rl_cancel -> {
                    selectSystemPhoto.dismiss()
                }
            }
        }
        // The keyboard height is the root height minus the bottom of the visible frame. For
        // example, a root of 2400 and a bottom of 1400 give 1000, which exceeds 800 (a third), so
        // the keyboard counts as shown. A later layout with a bottom of 2400 gives 0, which runs
        // the closing check and clears the flag.
        enterpriseAccount.viewTreeObserver
                .addOnGlobalLayoutListener {
                    val rect = Rect()
                    window.decorView.getWindowVisibleDisplayFrame(rect)
                    val screenHeight = window.decorView.rootView.height
                    val keyboardHeight = screenHeight - rect.bottom
                    if (keyboardHeight > screenHeight / 3) {
                        keyboardShown = true
                    } else if (keyboardShown) {
                        // Keyboard just closed: look up the card once a full number is typed
                        if (enterpriseAccount.isFocused && enterpriseAccount.text.toString().length >= 16
                                && (principalType != 300 || payChannel == "1400")) {
                            queryBankCard()
                        }
                        keyboardShown = false
                    }
                }
        // Hiding the keyboard on an editor action changes the layout, which lets the listener
        // above run the lookup.
        enterpriseAccount.setOnEditorActionListener(this)
        edtBankPhone.addTextChangedListener(this)
    }

    /**
     * Sends the typed account number to queryBankCardBin. On success it updates the bank label and
     * the active bean's number and name when the trimmed bank name differs from the current
     * result. With no current result the comparison is against null, so the update happens. In
     * every successful case it clears the branch and address labels and stores the new result.
     */
    private fun queryBankCard() {
        val map = HashMap<String, Any>()
        map["cardNo"] = enterpriseAccount.text.toString()
        val requestBody = RequestBodyFactory.buildRequestBody(map)
        val observable = ApiHolder.getService().queryBankCardBin(requestBody)
        observable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<BankCardResult>>(this) {
            override fun onNext(t: ResponseInfo<BankCardResult>) {
                if (t.isSuccessResult) {
                    if (t.data.bankName.trim() != (bankCardResult?.bankName?.trim())) {
                        enterpriseBank.text = t.data.bankName
                        if (personalCardBean != null) {
                            if (principalType == 300 && payChannel != "1400") {
                                enterpriseCardBean?.cardNo = t.data.bankcardNo
                                enterpriseCardBean?.cardName = t.data.bankName
                            } else {
                                personalCardBean?.cardNo = t.data.bankcardNo
                                personalCardBean?.cardName = t.data.bankName
                            }
                        }
                    }
                    // Only the labels are cleared; bankProvince, bankCity, bankDistrict and
                    // branchBankInfo keep their values until they are picked again.
                    enterpriseZBank.text = ""
                    enterpriseAddress.text = ""
                    bankCardResult = t.data
                }
            }
        })
    }

    /**
     * Sends an uploaded card image to recognizeBankCard under a "识别中" loading text. On success it
     * stores the result, fills the account and bank labels, copies number and name into the
     * personal bean only, and clears the branch and address labels. On failure it drops the result
     * and empties the account field.
     */
    private fun recognizeBankCardImage(filePath: String) {
        val map = HashMap<String, Any>()
        map["filepath"] = filePath
        showLoadingWithText("识别中")
        val requestBody = RequestBodyFactory.buildRequestBody(map)
        val observable = ApiHolder.getService().recognizeBankCard(requestBody)
        observable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<BankCardResult>>(this) {
            override fun onNext(t: ResponseInfo<BankCardResult>) {
                if (t.isSuccessResult) {
                    bankCardResult = t.data
                    enterpriseAccount.setText(t.data.bankcardNo)
                    enterpriseBank.text = t.data.bankName
                    if (personalCardBean != null) {
                        personalCardBean?.cardNo = t.data.bankcardNo
                        personalCardBean?.cardName = t.data.bankName
                    }
                    enterpriseZBank.text = ""
                    enterpriseAddress.text = ""
                } else {
                    bankCardResult = null
                    enterpriseAccount.setText("")
                }
            }
        })
    }

    /**
     * The first time, this goes through the privacy popup (content 8) and a runtime request for
     * camera and storage permissions. The "SHOP_PHOTO" flag is saved only when RxPermissions
     * reports all of them granted, and later calls open the photo popup directly.
     */
    private fun choosePhoto() {
        if (SpUtil.getBoolean("SHOP_PHOTO", false)) {
            selectSystemPhoto.showPopupWindow()
        } else {
            if (permissionDialog == null) permissionDialog =
                    PrivacyPopup(this@AddBusinessActivity)
            permissionDialog?.updateContent(8)
            permissionDialog?.setAgreeCallback {
                if (it) {
                    RxPermissions(this@AddBusinessActivity)
                            .request(
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                            .subscribe {
                                if (it) {
                                    SpUtil.putBoolean("SHOP_PHOTO", true)
                                    selectSystemPhoto.showPopupWindow()
                                } else {
                                    showToast("请打开相关权限后重试")
                                }
                            }
                }
            }
        }
    }

    /**
     * Requires a bank result and a bank city, and passes the bank id (empty if missing) and the
     * city code (0 if missing) to BranchBankActivity with request code 200. The result sets the
     * branch label and the active bean's branch name, and a null result intent changes nothing.
     */
    private fun chooseBranchBank() {
        if (bankCardResult == null) {
            showToast("银行卡信息未填写")
            return
        }
        if (bankCity == null) {
            showToast("开户地址未选择")
            return
        }
        val intent = Intent(this, BranchBankActivity::class.java)
        intent.putExtra("bankId", bankCardResult?.bankId ?: "")
        intent.putExtra("cityCode", bankCity?.code ?: 0L)
        startActivityForResultWithListener(intent, 200) { _, _, data ->
            data?.let {
                // A nullable cast, so a result without "branchBank" sets branchBankInfo to null
                // and clears the label.
                branchBankInfo = it.getSerializableExtra("branchBank") as BranchBankInfo?
                enterpriseZBank.text = branchBankInfo?.zbankName
                if (personalCardBean != null) {
                    if (principalType == 300 && payChannel != "1400") {
                        enterpriseCardBean?.cardZBank = branchBankInfo?.zbankName ?: ""
                    } else {
                        personalCardBean?.cardZBank = branchBankInfo?.zbankName ?: ""
                    }
                }
            }
        }
    }

    /**
     * Queries the shop by cashierId and copies the returned fields into views and state, and only
     * a successful response changes anything. For an existing shop it adopts the server's
     * principal type and re-runs updateShopTypeUI first. For type 300 that creates both card beans
     * and switches to enterprise mode before the bank data is applied.
     */
    private fun loadCashierInfo() {
        val map = HashMap<String, Any>()
        map["shopId"] = cashierId
        val requestBody = RequestBodyFactory.buildRequestBody(map)
        ApiHolder.getService().queryShopInfo(requestBody)
                .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<AddCashierBean>>(this) {
                    override fun onNext(t: ResponseInfo<AddCashierBean>) {
                        if (t.isSuccessResult) {
                            if (cashierId.isNotEmpty()) {
                                principalType = t.data.principalType
                                updateShopTypeUI()
                            }
                            // Images are shown from their url fields; the matching filepath fields
                            // are kept where the submission needs them.
                            if (!t.data.licenseImgUrl.isNullOrEmpty()) {
                                ImageLoader.loadUrlImage(t.data.licenseImgUrl, licenseCardView.getPhotoView())
                            }
                            if (!t.data.handHeldCertPhotoUrl.isNullOrEmpty()) {
                                handHeldCertPhoto = t.data.handHeldCertPhoto
                                ImageLoader.loadUrlImage(t.data.handHeldCertPhotoUrl, personCardView.getPhotoView())
                            }
                            // The bank section is skipped only when the server type is 100 and the
                            // current type is 300.
                            if (t.data.principalType != 100 || principalType != 300) {
                                if (!t.data.bankCardImgUrl.isNullOrEmpty()) {
                                    ImageLoader.loadUrlImage(t.data.bankCardImgUrl, creditCardView.getPhotoView())
                                }
                                bankCardImg = t.data.bankCardImg
                                enterpriseZBank.text = t.data.zBankName
                                enterpriseAccount.setText(t.data.bankCardNo)
                                if (!t.data.bankProvName.isNullOrEmpty()) {
                                    enterpriseAddress.text = "${t.data.bankProvName}${t.data.bankCityName}${t.data.bankDistrictName}"
                                }
                                enterpriseBank.text = t.data.bankName
                                edtBankPhone.setText(t.data.bankPhone.toString())
                                // For type 300 outside channel "1400", settleType true places the
                                // server's card into the enterprise bean and checks rbSettle22;
                                // otherwise it goes into the personal bean. switchCardMode(true)
                                // then copies the enterprise bean into the form fields, replacing
                                // the values set just above.
                                if (principalType == 300 && payChannel != "1400") {
                                    if (personalCardBean == null) {
                                        personalCardBean = DebitCardBean()
                                        enterpriseCardBean = DebitCardBean()
                                    }
                                    if (t.data.settleType) {
                                        rbSettle22.isChecked = true
                                        rbSettle11.isChecked = false
                                        enterpriseCardBean?.cardImgUrl = t.data.bankCardImgUrl.toString()
                                        enterpriseCardBean?.cardNo = t.data.bankCardNo.toString()
                                        enterpriseCardBean?.cardName = t.data.bankName.toString()
                                        enterpriseCardBean?.cardCity = t.data.bankCityName.toString()
                                        enterpriseCardBean?.cardZBank = t.data.zBankName.toString()
                                        enterpriseCardBean?.cardPhone = t.data.bankPhone.toString()
                                        enterpriseCardBean?.cardImg = t.data.bankCardImg.toString()
                                    } else {
                                        personalCardBean?.cardImg = t.data.bankCardImg.toString()
                                        personalCardBean?.cardImgUrl = t.data.bankCardImgUrl.toString()
                                        personalCardBean?.cardNo = t.data.bankCardNo.toString()
                                        personalCardBean?.cardName = t.data.bankName.toString()
                                        // The personal cardCity joins only the province and city
                                        // names, while the visible address also includes the
                                        // district.
                                        personalCardBean?.cardCity = t.data.bankProvName.toString() + t.data.bankCityName.toString()
                                        personalCardBean?.cardZBank = t.data.zBankName.toString()
                                        personalCardBean?.cardPhone = t.data.bankPhone.toString()
                                    }
                                    switchCardMode(true)
                                }
                            }
                            // Channel "1400" replaces any personal bean with a new one built from
                            // the server card and shows personal mode; the enterprise bean is left
                            // as it is.
                            if (payChannel == "1400") {
                                personalCardBean = DebitCardBean()
                                personalCardBean?.cardImg = t.data.bankCardImg.toString()
                                personalCardBean?.cardImgUrl = t.data.bankCardImgUrl.toString()
                                personalCardBean?.cardNo = t.data.bankCardNo.toString()
                                personalCardBean?.cardName = t.data.bankName.toString()
                                personalCardBean?.cardCity = t.data.bankProvName.toString() + t.data.bankCityName.toString()
                                personalCardBean?.cardZBank = t.data.zBankName.toString()
                                personalCardBean?.cardPhone = t.data.bankPhone.toString()
                                switchCardMode(false)
                            }
                            tvLicenseAds.text = t.data.licenseAddress
                            tvLicensePeople.text = t.data.person
                            // The validity line "reg - valid" and both time fields are set only
                            // when a registration time is present.
                            if (!t.data.licenseRegTime.isNullOrEmpty()) {
                                tvLicenseValidity.text = "${t.data?.licenseRegTime} - ${t.data?.licenseValidTime}"
                                licenseValidTime = t.data.licenseValidTime
                                licenseRegTime = t.data.licenseRegTime
                            }
                            // licensePhoto and the licence block are set only when the server has
                            // a licence filepath, which keeps the licence check in uploadImg
                            // satisfied for reloaded shops.
                            if (!t.data.licenseImg.isNullOrEmpty()) {
                                licensePhoto = t.data.licenseImg
                                llLicense.visibility = View.VISIBLE
                            }
                            tvLicenseName.text = t.data.licenseName
                            enterpriseName.text = t.data.licenseName
                            tvLicenseNo.text = t.data.licenseRegNo
                            tvBusinessLicenseCapital.setText(t.data.businessLicenseCapital)
                            edtBusinessScope.setText(t.data.businessScope)
                            shopName.setText(t.data.merName ?: "")
                            mccCode = t.data.mccCode?.toString() ?: ""
                            shopMcc.text = t.data.mccName
                            // The region ZoneInfo objects are rebuilt from codes only, without
                            // names. A code that doesn't parse as a Long leaves that field null,
                            // and uploadImg then asks for the region again.
                            if (!t.data.provinceName.isNullOrEmpty()) {
                                shopCity.text = "${t.data.provinceName}${t.data.cityName}${t.data.districtName}"
                                shopAddress.text = t.data.address
                                provinceInfo = t.data.provinceCode.toLongOrNull()?.let { ZoneInfo(code = it) }
                                cityInfo = t.data.cityCode.toLongOrNull()?.let { ZoneInfo(code = it) }
                                districtInfo = t.data.districtCode.toLongOrNull()?.let { ZoneInfo(code = it) }
                            }
                            //个微，签约人默认法定代表人
                            if (principalType == 100) {
                                // Type 100 signs as the person; other types show the licence name
                                // with the person, but only when a licence name exists.
                                showSignName(t.data.person)
                            } else {
                                if (!t.data.licenseName.isNullOrEmpty()) {
                                    showSignature(t.data.licenseName, t.data.person)
                                }
                            }
                            // The bank region fields are filled only while still null, so anything
                            // the user picked before the response arrived is kept. An empty code
                            // leaves a blank but non-null ZoneInfo, which still passes the
                            // bankCity check in chooseBranchBank.
                            if (bankProvince == null) {
                                bankProvince = ZoneInfo()
                                if (!t.data.bankProvCode.isNullOrEmpty()) {
                                    bankProvince?.name = t.data.bankProvName.toString()
                                    bankProvince?.code = t.data.bankProvCode.toLong()
                                }
                            }
                            if (bankCity == null) {
                                bankCity = ZoneInfo()
                                if (!t.data.bankCityCode.isNullOrEmpty()) {
                                    bankCity?.name = t.data.bankCityName.toString()
                                    bankCity?.code = t.data.bankCityCode.toLong()
                                }
                            }
                            if (bankDistrict == null) {
                                bankDistrict = ZoneInfo()
                                if (!t.data.bankDistrictCode.isNullOrEmpty()) {
                                    bankDistrict?.name = t.data.bankDistrictName.toString()
                                    bankDistrict?.code = t.data.bankDistrictCode.toLong()
                                }
                            }
                            // Placeholders are built only when nothing was chosen yet: a bank
                            // result with the server's bank code and name, and a branch holding
                            // only its code.
                            if (bankCardResult == null) {
                                bankCardResult = BankCardResult()
                                bankCardResult?.bankId = t.data.bankCode
                                bankCardResult?.bankName = t.data.bankName
                            }
                            if (branchBankInfo == null) {
                                branchBankInfo = BranchBankInfo()
                                branchBankInfo?.zbankCode = t.data.zBankCode
                            }
                            // For each shop photo, the filepath is kept for submission and the url
                            // is shown; an empty filepath leaves the current value and image.
                            if (!t.data.shopHeadPhoto.isNullOrEmpty()) {
                                shopHeadPhoto = t.data.shopHeadPhoto ?: ""
                                ImageLoader.loadUrlImage(t.data.shopHeadPhotoUrl, shopImg1)
                            }
                            if (!t.data.shopPhoto.isNullOrEmpty()) {
                                shopPhoto = t.data.shopPhoto ?: ""
                                ImageLoader.loadUrlImage(t.data.shopPhotoUrl, shopImg2)
                            }
                            if (!t.data.cashierDeskPhoto.isNullOrEmpty()) {
                                cashierDeskPhoto = t.data.cashierDeskPhoto ?: ""
                                ImageLoader.loadUrlImage(t.data.cashierDeskPhotoUrl, shopImg3)
                            }
                        }
                    }
                })
    }

    /**
     * Shows the licence blocks and copies the OCR fields into the views and the time fields, with
     * empty strings for missing capital or scope. It rewrites the signing text with the licence
     * name and person, and it does not set licensePhoto; recognizeLicenseImage does that first.
     */
    fun fillLicenseInfo(result: LicenseOrcResult) {
        llLicense.visibility = View.VISIBLE
        licenseRegTime = result.license_reg_time
        licenseValidTime = result.license_valid_time
        llLicenseView.visibility = View.VISIBLE
        tvLicenseName.text = result.licenseName
        enterpriseName.text = result.licenseName
        tvLicenseNo.text = result.licenseRegNo
        tvLicensePeople.text = result.personName
        tvLicenseValidity.text = result.license_reg_time + " - " + result.license_valid_time
        tvLicenseAds.text = result.license_address
        tvBusinessLicenseCapital.setText(result.businessLicenseCapital ?: "")
        edtBusinessScope.setText(result.businessScope ?: "")
        showSignature(result.licenseName, result.personName)
    }

    /**
     * Reads the cached place on the io scheduler and applies it on the main thread; errors go to
     * PlaceInfoErrorHandler. The try block only covers exceptions thrown while the chain is built
     * and subscribed.
     */
    private fun loadPlaceInfo() {
        try {
            Observable.create(PlaceInfoSource)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            Consumer<PlaceInfoBean?> { place ->
                                // The source emits the cached place, which may be absent.
                                val it = place ?: return@Consumer
                                val district = it.district
                                // A place with no district, or with district code 0, changes
                                // nothing, even if it has an address. Without an address the label
                                // falls back to the province and city names.
                                if (district != null && district.code != 0L) {
                                    if (it.address.isNullOrEmpty()) {
                                        shopAddress.text = "${it.prov?.name ?: ""}${it.city?.name ?: ""}"
                                    } else {
                                        shopAddress.text = it.address
                                    }
                                    this@AddBusinessActivity.provinceInfo = it.prov
                                    this@AddBusinessActivity.cityInfo = it.city
                                    this@AddBusinessActivity.districtInfo = it.district
                                    shopCity.text = "${provinceInfo?.name
                                            ?: ""}${cityInfo?.name ?: ""}${districtInfo?.name ?: ""}"
                                }
                            },
                            PlaceInfoErrorHandler
                    )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Each shop photo tap records its slot in photoType before starting the picker flow. The
     * region taps set zoneMode before opening the picker or the location flow.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.shopImg1 -> {
                photoType = 1
                choosePhoto()
            }
            R.id.shopImg2 -> {
                photoType = 2
                choosePhoto()
            }
            R.id.shopImg3 -> {
                photoType = 3
                choosePhoto()
            }
            R.id.enterpriseZBank -> {
                chooseBranchBank()
            }
            R.id.enterpriseBank -> {
                // A bank-list pick (request code 210) creates the bank result if needed and
                // replaces only its name and id. The card beans and the branch label are left
                // unchanged.
                startActivityForResultWithListener(Intent(this, BankListActivity::class.java), 210) { _, _, data ->
                    data?.let {
                        val info = it.getSerializableExtra("BankInfo") as BranchBankInfo?
                        if (bankCardResult == null) {
                            bankCardResult = BankCardResult()
                        }
                        bankCardResult?.bankName = info?.bankName ?: ""
                        bankCardResult?.bankId = info?.bankCode ?: ""
                        enterpriseBank.text = info?.bankName
                    }
                }
            }
            R.id.enterpriseAddress -> {
                zoneMode = 1
                mCityPickPopup.showPicker()
            }
            R.id.shopCity -> {
                zoneMode = 0
                // Tapping the shop region starts the location permission and lookup flow, not the
                // zone picker.
                checkLocationPermission()
            }
            R.id.shopMcc -> {
                // The search text is cleared and the popup opens with an empty query; a pick
                // stores the MCC code and name and closes it.
                mccPickPopup.searchInput.setText("")
                mccPickPopup.show("") { mccBean ->
                    mccCode = mccBean.mcc
                    shopMcc.text = mccBean.name
                    mccPickPopup.dismiss()
                }
            }
            R.id.signImg -> {
                // Registers what happens once a signature arrives: the tip is cleared, the bitmap
                // is shown in signImg, and the signature area is captured and uploaded.
                photoPicker.setOnSignedListener {
                    tvSignTips.text = ""
                    signImg.setImageBitmap(it)
                    // The capture draws llSignNature as it currently looks, so it runs after the
                    // new bitmap has been set.
                    uploadSignPhotoImpl()
                }
            }
            R.id.smallSign -> {
                val res = ARouter.getInstance().build("/business/commonWeb")
                // Opens the ARouter route "/business/commonWeb" with the resource value plus a
                // "name" query taken from the merchant's realName, and the resource name as the
                // title.
                res.withString("path", commonBean?.resValue + "?name=" + (MerchantInfoManager.Companion).getInstance().merchantInfo?.value?.realName)
                res.withString("title", commonBean?.resName)
                res.navigation()
            }
            R.id.tvFixOn -> {
                uploadImg()
            }
        }
    }

    /**
     * Uploads a chosen shop photo under a loading indicator and routes the response by photoType.
     * The server filepath is stored for submission and the returned uri is shown in the matching
     * image view.
     */
    fun uploadShopPhoto(imagePath: String) {
        showLoading()
        // 1801: shop head photo, 1802: shop photo, 1803: cashier desk photo
        var imageType = 1801
        // Example: photoType 2 gives image type 1802. Any value other than 2 or 3, including an
        // unset 0, keeps 1801.
        when (photoType) {
            2 -> {
                imageType = 1802
            }
            3 -> {
                imageType = 1803
            }
        }
        // 2 * 1024 * 1024 is 2,097,152, passed as the size argument of the compressed upload.
        ImageUploader.uploadCompressedImage(imagePath, imageType, 2 * 1024 * 1024L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                    override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                        hideLoading()
                        if (t.isSuccessResult) {
                            // photoType is read again when the response arrives, not captured at
                            // the start. A value outside 1 to 3 stores nothing, although loading
                            // is still hidden.
                            when (photoType) {
                                1 -> {
                                    shopHeadPhoto = t.data.filepath
                                    ImageLoader.loadUrlImage(t.data.uri, shopImg1)
                                }
                                2 -> {
                                    shopPhoto = t.data.filepath
                                    ImageLoader.loadUrlImage(t.data.uri, shopImg2)
                                }
                                3 -> {
                                    cashierDeskPhoto = t.data.filepath
                                    ImageLoader.loadUrlImage(t.data.uri, shopImg3)
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        super.onError(e)
                    }
                })
    }

    /**
     * Draws the view into a bitmap of its current size, as the other signature screens do, so the
     * view must already be laid out.
     */
    private fun captureView(view: View): Bitmap {
        // ARGB_8888 uses 4 bytes per pixel; a 1000 × 300 view gives a 1,200,000-byte bitmap, and a
        // view with zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Uploads the captured signature area as image type 1804 without a loading indicator. Success
     * stores the filepath in agreeSignPhoto, and a failure keeps any earlier value.
     */
    private fun uploadSignPhotoImpl() {
        val photo = captureView(llSignNature)
        ImageUploader.uploadBitmap(photo, 1804)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                    override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                        if (t.isSuccessResult) {
                            agreeSignPhoto = t.data.filepath
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
    }

    /**
     * Hides the keyboard on any editor action and returns false, so the action is not consumed.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        hideKeyboard(this@AddBusinessActivity)
        return false
    }

    /**
     * Checks the required inputs in a fixed order and stops at the first failure with a toast.
     * Then it builds an AddCashierBean from the views and state fields and posts it together with
     * the principal type, pay channel and, when editing, the shop id.
     */
    private fun uploadImg() {
        if (principalType != 100 && licensePhoto.isNullOrEmpty()) {
            showToast("请上传营业执照信息")
            return
        }
        if (shopName.text.toString().isNullOrEmpty()) {
            showToast("请输入店铺名称")
            return
        }
        // mccCode and the MCC label are checked separately with the same message, so both must be
        // filled.
        if (mccCode.isNullOrEmpty()) {
            showToast("请选择店铺主体类型")
            return
        }
        if (shopMcc.text.toString().isNullOrEmpty()) {
            showToast("请选择店铺主体类型")
            return
        }
        if (shopHeadPhoto.isNullOrEmpty() || shopPhoto.isNullOrEmpty() || cashierDeskPhoto.isNullOrEmpty()) {
            showToast("请上传店铺照片")
            return
        }
        if (bankCardImg.isNullOrEmpty()) {
            showToast("请上传结算卡照片")
            return
        }
        if (enterpriseZBank.text.toString().isNullOrEmpty()) {
            showToast("请选择开户支行")
            return
        }
        if (edtBankPhone.text.toString().isNullOrEmpty()) {
            showToast("请输入银行预留手机号")
            return
        }
        // The signature is required only for channel "1100"; the hand-held ID photo is never
        // checked here.
        if ("1100" == payChannel && agreeSignPhoto.isNullOrEmpty()) {
            showToast("请签名")
            return
        }
        if (provinceInfo == null || cityInfo == null) {
            showToast("请选择所在地区")
            return
        }
        val map = HashMap<String, Any>()
        val bean = AddCashierBean()
        bean.licenseAddress = tvLicenseAds.text.toString()
        bean.person = tvLicensePeople.text.toString()
        bean.licenseValidTime = licenseValidTime
        bean.licenseRegTime = licenseRegTime
        bean.licenseName = tvLicenseName.text.toString()
        bean.licenseRegNo = tvLicenseNo.text.toString()
        bean.licenseImg = licensePhoto ?: ""
        bean.businessLicenseCapital = tvBusinessLicenseCapital.text.toString()
        bean.businessScope = edtBusinessScope.text.toString()
        bean.handHeldCertPhoto = handHeldCertPhoto ?: ""
        bean.merName = shopName.text.toString()
        bean.mccCode = mccCode
        bean.address = shopAddress.text.toString()
        bean.cityName = shopCity.text.toString()
        bean.shopHeadPhoto = shopHeadPhoto
        bean.shopPhoto = shopPhoto
        bean.cashierDeskPhoto = cashierDeskPhoto
        bean.mccName = shopMcc.text.toString()
        // Province and city are checked above; a missing district is sent empty.
        bean.provinceCode = provinceInfo?.code.toString()
        bean.cityCode = cityInfo?.code.toString()
        bean.districtCode = districtInfo?.code?.toString() ?: ""
        bean.bankCardImg = bankCardImg ?: ""
        bean.zBankName = enterpriseZBank.text.toString()
        bean.bankCardNo = enterpriseAccount.text.toString()
        bean.bankProvName = bankProvince?.name ?: ""
        bean.bankProvCode = bankProvince?.code.toString()
        bean.bankCityName = bankCity?.name ?: ""
        bean.bankCityCode = bankCity?.code.toString()
        bean.bankDistrictName = bankDistrict?.name ?: ""
        bean.bankDistrictCode = bankDistrict?.code.toString()
        bean.bankCode = bankCardResult?.bankId ?: ""
        bean.zBankCode = branchBankInfo?.zbankCode ?: ""
        bean.bankName = bankCardResult?.bankName ?: ""
        bean.agreeSignPhoto = agreeSignPhoto.toString()
        bean.bankPhone = edtBankPhone.text.toString()
        // Channel "1400" always sends settleType false; any other channel sends true exactly for
        // type 300.
        if (payChannel == "1400") {
            bean.settleType = false
        } else {
            bean.settleType = principalType == 300
        }
        map["shopUp"] = bean
        map["principalType"] = principalType
        // The channel is read again from the preference here, not taken from the payChannel field.
        map["payChannel"] = SpUtil.getString("ADD_CASHIER_CHANNEL")
        if (cashierId.isNotEmpty()) {
            map["updShopId"] = cashierId
        }
        val requestBody = RequestBodyFactory.buildRequestBody(map)
        showLoading()
        // Both branches behave the same apart from the endpoint. On success they post SignEvent on
        // the default EventBus, refresh merchant info and finish; otherwise they show the server
        // message and keep the form open.
        if (auditStatus == 500) {
            val observable = ApiHolder.getService().updateShop(requestBody)
            observable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<*>>(this) {
                override fun onNext(t: ResponseInfo<*>) {
                    hideLoading()
                    if (t.isSuccessResult) {
                        EventBus.getDefault().post(SignEvent(""))
                        (MerchantInfoManager.Companion).getInstance().fetchMerchantInfo()
                        finish()
                    } else {
                        showToast(t.msg)
                    }
                }
            })
        } else {
            val observable = ApiHolder.getService().addShop(requestBody)
            observable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<*>>(this) {
                override fun onNext(t: ResponseInfo<*>) {
                    hideLoading()
                    if (t.isSuccessResult) {
                        EventBus.getDefault().post(SignEvent(""))
                        (MerchantInfoManager.Companion).getInstance().fetchMerchantInfo()
                        finish()
                    } else {
                        showToast(t.msg)
                    }
                }
            })
        }
    }

    /**
     * Looks up the MediaStore DATA column for the uri. It returns an empty string for a null uri,
     * a null cursor or any exception while reading, and the finally block closes the cursor once
     * it is obtained.
     */
    @SuppressLint("Range")
    fun getFilePathFromUri(context: Context, uri: Uri?): String {
        uri ?: return ""
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context.contentResolver.query(uri, filePathColumn, null, null, null)
        return cursor?.run {
            moveToFirst()
            try {
                // An empty cursor or a missing column makes the read throw, which the catch turns
                // into an empty string.
                val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                getString(columnIndex)
            } catch (e: Exception) {
                ""
            } finally {
                close()
            }
        } ?: ""
    }

    /**
     * Enterprise mode shows the business-name row, the permit title and description, licence mode
     * on the upload controller and the enterprise bean's values. Personal mode hides the row,
     * shows the settlement-card title and the personal bean's values, and adds the real-name tip.
     * A bean with no cardImg shows the placeholder image.
     */
    private fun switchCardMode(isEnterprise: Boolean) {
        if (isEnterprise) {
            llBusinessName.visibility = View.VISIBLE
            enterpriseNameLine.visibility = View.VISIBLE
            tvCardTitle.text = "上传开户许可证"
            if (enterpriseCardBean?.cardImg.isNullOrEmpty()) {
                creditCardView.getPhotoView().setImageResource(R.drawable.auth_ic_business_bg)
            } else {
                ImageLoader.loadUrlImage(enterpriseCardBean?.cardImgUrl, creditCardView.getPhotoView())
            }
            creditCardView.getDescView().text = "上传开户许可证，请确保上传的图片内容清晰"
            creditCardView.controller.setLicenseMode(true)
            if (enterpriseCardBean != null) {
                enterpriseAccount.setText(enterpriseCardBean?.cardNo)
                enterpriseBank.text = enterpriseCardBean?.cardName
                enterpriseAddress.text = enterpriseCardBean?.cardCity
                enterpriseZBank.text = enterpriseCardBean?.cardZBank
                edtBankPhone.setText(enterpriseCardBean?.cardPhone)
                // bankCardImg follows the active bean, so uploadImg submits the image belonging to
                // the mode last shown.
                bankCardImg = enterpriseCardBean?.cardImg
            }
        } else {
            creditCardView.controller.setLicenseMode(false)
            llBusinessName.visibility = View.GONE
            enterpriseNameLine.visibility = View.GONE
            if (personalCardBean?.cardImg.isNullOrEmpty()) {
                creditCardView.getPhotoView().setImageResource(R.drawable.auth_ic_bank_card_bg)
            } else {
                ImageLoader.loadUrlImage(personalCardBean?.cardImgUrl, creditCardView.getPhotoView())
            }
            tvCardTitle.text = "上传结算卡"
            if (personalCardBean != null) {
                enterpriseAccount.setText(personalCardBean?.cardNo)
                enterpriseBank.text = personalCardBean?.cardName
                enterpriseAddress.text = personalCardBean?.cardCity
                enterpriseZBank.text = personalCardBean?.cardZBank
                edtBankPhone.setText(personalCardBean?.cardPhone)
                bankCardImg = personalCardBean?.cardImg
            }
            showRealNameTip()
        }
    }

    /**
     * Sends the uploaded licence filepath and the merchant id (empty when unknown) to
     * recognizeLicense under a "识别中" loading text. On success, licensePhoto comes from the
     * result's licenseImg and the form is filled; a failure leaves the earlier licence data.
     */
    fun recognizeLicenseImage(filePath: String) {
        val map = HashMap<String, Any>()
        map["filepath"] = filePath
        map["merchantId"] = (MerchantInfoManager.Companion).getInstance().merchantInfo?.value?.merchantId
                ?: ""
        val requestBody = RequestBodyFactory.buildRequestBody(map)
        showLoadingWithText("识别中")
        val observable = ApiHolder.getService().recognizeLicense(requestBody)
        observable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<LicenseOrcResult>>(this) {
            override fun onNext(t: ResponseInfo<LicenseOrcResult>) {
                if (t.isSuccessResult) {
                    applyLicenseResult(t.data)
                    licensePhoto = t.data.licenseImg
                    fillLicenseInfo(t.data)
                }
            }
        })
    }

    fun applyLicenseResult(result: LicenseOrcResult?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * The phone is stored in the active bean only when the text is exactly 11 characters. For
     * example, typing a 12th digit leaves the bean holding the earlier 11-character value.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        s?.run {
            if (personalCardBean != null && this.length == 11) {
                if (principalType == 300 && payChannel != "1400") {
                    enterpriseCardBean?.cardPhone = this.toString()
                } else {
                    personalCardBean?.cardPhone = this.toString()
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /**
     * Puts the merchant's realName, wrapped in curly quotes, into the auth_card_people string and
     * parses it as HTML. The compact flag is available only from API 24 (N), so older versions use
     * the single-argument form.
     */
    private fun showRealNameTip() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            creditCardView.getDescView().text = Html.fromHtml(
                    getString(R.string.auth_card_people, "\u201c${(MerchantInfoManager.Companion).getInstance().merchantInfo.value?.realName}\u201d"), Html.FROM_HTML_MODE_COMPACT)
        } else {
            creditCardView.getDescView().text = Html.fromHtml(
                    getString(R.string.auth_card_people, "\u201c${(MerchantInfoManager.Companion).getInstance().merchantInfo.value?.realName}\u201d"))
        }
    }

    /**
     * Fills auth_signature with the licence name and person and renders it as HTML, using the same
     * version split as the other HTML labels.
     */
    fun showSignature(licenseName: String, realName: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvSignNature.text = Html.fromHtml(getString(R.string.auth_signature, licenseName, realName), Html.FROM_HTML_MODE_COMPACT)
        } else {
            tvSignNature.text = Html.fromHtml(getString(R.string.auth_signature, licenseName, realName))
        }
    }

    /**
     * Sets the title and licence visibility for types 100, 200 and 300; any other value changes
     * nothing. Type 300 outside channel "1400" switches to enterprise mode and, for every channel,
     * creates both card beans if they are missing.
     */
    private fun updateShopTypeUI() {
        when (principalType) {
            100 -> {
                initNavigationBar(true, "小微商户")
                llLicenseView.visibility = View.GONE
            }
            200 -> {
                initNavigationBar(true, "个体工商户")
                llLicenseView.visibility = View.VISIBLE
            }
            300 -> {
                initNavigationBar(true, "企业商户")
                llLicenseView.visibility = View.VISIBLE
                if (payChannel != "1400") {
                    switchCardMode(true)
                }
                if (personalCardBean == null) {
                    personalCardBean = DebitCardBean()
                    enterpriseCardBean = DebitCardBean()
                }
            }
        }
    }

    /**
     * The "PRIVACY_LOCATION" flag skips the privacy step. Otherwise a new PrivacyPopup with
     * content 1 is set up, and only an agreeing callback continues to the permission request.
     */
    private fun checkLocationPermission() {
        if (SpUtil.getBoolean("PRIVACY_LOCATION", false)) {
            requestLocationPermissionCheck()
        } else {
            permissionDialog = PrivacyPopup(this)
            permissionDialog?.updateContent(1)
            permissionDialog?.setAgreeCallback {
                if (it) {
                    requestLocationPermissionCheck()
                }
            }
        }
    }

    /**
     * Requests coarse and fine location together. A full grant saves the flag, then either creates
     * the location service or, if it exists, shows loading and requests a new fix. A denial offers
     * the settings tip.
     */
    private fun requestLocationPermissionCheck() {
        RxPermissions(this)
                .request(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                )
                .subscribe {
                    if (it) {
                        SpUtil.putBoolean("PRIVACY_LOCATION", true)
                        if (locationService == null) {
                            initLocation()
                        } else {
                            showLoading()
                            locationService?.requestLocation()
                        }
                    } else {
                        showLocationPermissionDialog()
                    }
                }
    }

    /**
     * 打开APP详情
     */
    private fun openAppDetailSettings() {
        // Opens this app's details screen through a "package:" uri built from packageName; a
        // failure to start the activity is only printed.
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        try {
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a two-button tip; confirming opens the app details settings and either button closes
     * the tip.
     */
    private fun showLocationPermissionDialog() {
        val bean = TipMsgBean()
        val tipPopup = SimpleTipPopup(this)
        bean.tipTitle = "地理位置授权"
        bean.tipContent = "“示例APP”需要访问您的地理位置以方便功能正常使用，是否去设置?"
        bean.tipSure = "去设置"
        bean.tipCancel = "取消"
        tipPopup.setTipMsg(bean)
        tipPopup.setOnButtonClickListener {
            when (it.id) {
                R.id.ll_sure -> {
                    openAppDetailSettings()
                    tipPopup.dismiss()
                }
                R.id.ll_cancel -> {
                    tipPopup.dismiss()
                }
            }
        }
        tipPopup.showPopupWindow()
    }

    /**
     * Creates the location service, attaches it as a lifecycle observer and sets the callback,
     * then requests a fix 1000 ms later through a Handler on the current thread's Looper. Loading
     * stays visible until locationCallback hides it.
     */
    private fun initLocation() {
        showLoading()
        locationService = LocationService()
        lifecycle.addObserver(locationService!!)
        locationService?.setLocationCallback(locationCallback)
        Handler().postDelayed({
            run {
                locationService?.requestLocation()
            }
        }, 1000)
    }

    /**
     * Any SignEvent delivered to this activity marks the small-merchant signing label as signed.
     */
    @Subscribe
    fun onEvent(info: SignEvent) {
        smallSign.text = "已签约"
    }

    /**
     * Fills auth_people_sign with the given user name and renders it as HTML, with the same
     * version split as the other HTML labels.
     */
    private fun showSignName(userName: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvSignNature.text = Html.fromHtml(getString(R.string.auth_people_sign, userName.toString()), Html.FROM_HTML_MODE_COMPACT)
        } else {
            tvSignNature.text = Html.fromHtml(getString(R.string.auth_people_sign, userName.toString()))
        }
    }
}
