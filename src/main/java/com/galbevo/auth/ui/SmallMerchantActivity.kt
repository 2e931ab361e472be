/*
 * Runs a small-merchant registration form: the user enters shop details, uploads shop, ID-card,
 * bank-card and signature images, and picks regions, an MCC type and a branch bank. Everything is
 * then submitted in one request, and the flow moves on to face verification. onCreate wires the
 * views, then starts two asynchronous loads that pre-fill fields: a saved draft from the server
 * and the location cached in preferences. Picker, OCR-upload and network callbacks write private
 * fields (server file paths, codes, zone objects), and submitMerchantForm reads them together with
 * the current view texts. Flags such as uploadType and wholeCityPick are set on a click before a
 * popup opens, and they are read again when that popup's result comes back.
 */
package com.galbevo.auth.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Html
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.util.FileUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.auth.R
import com.galbevo.auth.entity.IdCardResult
import com.galbevo.auth.entity.MerchantMccBean
import com.galbevo.auth.entity.StepResult
import com.galbevo.commonbase.entity.BankCardResult
import com.galbevo.commonbase.entity.SignEvent
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.BranchBankInfo
import com.galbevo.commonbusiness.entity.PlaceInfoBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.entity.ZoneInfo
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView1
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity

import h.n.auth.api.ApiHolder
import app.auth.popup.ThreeLevelZonePresenter
import app.auth.popup.PhotoPickerPopup
import app.auth.popup.SignNameDialog
import app.auth.popup.ThreeWheelPickerDialog
import com.payment.app.image.ImageLoader as PickerImageLoader
import app.auth.mcc.MccPopup
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.share.PhonePopup
import app.ui.base.BaseActivity
import app.ui.base.ActivityResultCallback
import app.util.ImageLoader
import app.common.ResourceLoader
import app.common.StaticConfig
import app.common.ImageUploader
import app.common.subscribeWithTransform
import merchant.MerchantInfoManager
import app.ocr.OcrPresenter
import app.ocr.OcrUploader

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

import org.greenrobot.eventbus.Subscribe

import java.util.ArrayList
import java.util.HashMap

@Route(path = "/auth/addSmall")
class SmallMerchantActivity : BaseActivity(), View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Popup offering camera, album and cancel; the click listener set in initViews sends the
     * chosen image on to uploadShopImage.
     */
    private lateinit var selectSystemPhoto: PhotoPickerPopup
    private var imagePicker: ImagePicker? = null
    private lateinit var mccPickPopup: MccPopup // MCC类型选择
    /**
     * MCC chosen in the picker or restored from the draft; an empty value blocks submission.
     */
    private var mccCode = ""
    /**
     * Shop photo slot being filled: 1 door photo, 2 interior, 3 cashier desk, as set in onClick.
     * It is read when choosing the upload type code and again when the upload response arrives, so
     * it must stay unchanged until then.
     */
    private var uploadType: Int = 0

    /**
     * Taken from the "flag" intent extra; when true, the back button never routes to
     * /auth/addCashier.
     */
    private var fromCashierFlow: Boolean = false

    private lateinit var cityPickPopup: ThreeLevelZonePresenter// 区域选择
    /**
     * Tells the shared zone picker's confirm listener which region is being picked: true for the
     * bank region (smallShopCity1), false for the shop region (smallShopCity).
     */
    private var wholeCityPick = false
    /**
     * The three shop zones are filled by the picker, by the cached location or by the draft. Their
     * codes go into the submit map, and a missing zone is sent as the text "null".
     */
    private var provinceZone: ZoneInfo? = null// 省
    private var cityZone: ZoneInfo? = null// 城市
    private var districtZone: ZoneInfo? = null// 城镇
    private var commonResource: StaticCommonBean? = null // 签约网页的地址与标题

    private var gender = ""// 性别 男100 女200
    private var idCardValidDate: String? = null// 身份证有效期
    private var branchBank: BranchBankInfo? = null // 支行
    /**
     * idCardFrontUrl, idCardBackUrl and bankCardUrl first hold the local path reported by the
     * picker callbacks, then the server filepath once the upload succeeds.
     */
    private var idCardFrontUrl: String? = null
    private var idCardBackUrl: String? = null
    private var bankCardUrl: String? = null
    /**
     * Bank identity from OCR, the BIN lookup or the bank list; openBranchBankPicker refuses to run
     * while it is null and passes its bankId on.
     */
    private var bankCardResult: BankCardResult? = null
    /**
     * Address read from the ID-card front; it starts empty and becomes the text "null" when
     * controller OCR returns no address.
     */
    private var certificateAddress: String? = ""
    /**
     * shopHeadPhotoUrl, shopPhotoUrl and cashierDeskPhotoUrl hold server filepaths from
     * uploadShopImage or the draft; each must be non-empty to submit.
     */
    private var shopHeadPhotoUrl = ""
    private var shopPhotoUrl = ""
    private var cashierDeskPhotoUrl = ""
    /**
     * Bank region codes come from the bank-region pick or the draft; bankCityCode must be set
     * before a branch can be picked.
     */
    private var bankProvCode: String? = ""
    private var bankCityCode: String? = ""
    private var bankDistrictCode: String? = ""

    /**
     * Built on first use through getSignPopup, so the dialog is only created once the signature
     * image is tapped.
     */
    private val signPopupLazy by lazy { SignNameDialog(this@SmallMerchantActivity) }
    /**
     * Server filepath of the uploaded signature snapshot; only captureSignature's success sets it,
     * and submitMerchantForm requires it.
     */
    private var signPhotoUrl = ""

    /**
     * These helpers look the view up by id on every call; no view references are kept.
     */
    private fun tv(id: Int): TextView = findViewById(id)

    private fun ed(id: Int): EditText = findViewById(id)

    private fun iv(id: Int): ImageView = findViewById(id)

    private fun hc(id: Int): HcTextView = findViewById(id)

    private fun upv(id: Int): UploadPhotoView = findViewById(id)

    private fun upv1(id: Int): UploadPhotoView1 = findViewById(id)

    /**
     * Checks required inputs in order and stops at the first missing one with a toast; only then
     * posts all fields to uploadMicro. Values without a check here are sent exactly as the views
     * and fields hold them at that moment.
     */
    private fun submitMerchantForm() {
        if (ed(R.id.smallShopName).text.toString().isEmpty()) {
            showToast("请输入店铺名称")
            return
        }
        if (mccCode.isEmpty()) {
            showToast("请选择店铺主体类型")
            return
        }
        // All three shop photo checks share one message, so the toast does not say which photo is
        // missing.
        if (shopHeadPhotoUrl.isEmpty()) {
            showToast("请上传店铺照片")
            return
        }
        if (shopPhotoUrl.isEmpty()) {
            showToast("请上传店铺照片")
            return
        }
        if (cashierDeskPhotoUrl.isEmpty()) {
            showToast("请上传店铺照片")
            return
        }
        if (bankCardUrl.isNullOrEmpty()) {
            showToast("请上传结算卡照片")
            return
        }
        // 开户支行
        if (tv(R.id.enterpriseZBank).text.toString().isEmpty()) {
            showToast("请选择开户支行")
            return
        }
        // 银行预留手机号
        if (ed(R.id.smallBankPhone).text.toString().isEmpty()) {
            showToast("请输入银行预留手机号")
            return
        }
        // The signature counts only after captureSignature has uploaded the snapshot.
        if(signPhotoUrl.isEmpty()){
            showToast("请签名")
            return
        }
        showLoading()
        // Keys are the server's field names. Zone and branch codes use ?.code.toString(), so an
        // unset zone or branch is sent as the text "null"; for example, districtZone null gives
        // districtCode = "null".
        val map = HashMap<String, Any>()
        map["gender"] = gender // 性别
        map["shopHeadPhoto"] = shopHeadPhotoUrl // 店铺门头照
        map["shopPhoto"] = shopPhotoUrl// 店铺内景照
        map["cashierDeskPhoto"] = cashierDeskPhotoUrl // 店铺收银台照
        map["mccCode"] = mccCode // mcc
        map["bankCardImg"] = bankCardUrl ?: ""
        map["idCardFrontImg"] = idCardFrontUrl ?: ""
        map["idCardBackImg"] = idCardBackUrl ?: ""
        // Validity is read from the text view rather than idCardValidDate, so a value restored
        // from the draft is included as well.
        map["idCardValidRange"] = tv(R.id.tvValidity).text.toString()
        map["address"] = ed(R.id.smallShopAddress).text.toString()
        map["merName"] = ed(R.id.smallShopName).text.toString() // 商户名称
        map["realName"] = tv(R.id.tvName).text.toString()
        map["idCardNo"] = tv(R.id.tvIdCardNo).text.toString()
        map["bankCardNo"] = ed(R.id.smallBankNo).text.toString()
        map["bankPhone"] = ed(R.id.smallBankPhone).text.toString()
        map["provinceCode"] = provinceZone?.code.toString()
        map["cityCode"] = cityZone?.code.toString()
        map["districtCode"] = districtZone?.code.toString()
        map["zBankName"] = tv(R.id.enterpriseZBank).text.toString()
        map["zBankCode"] = branchBank?.zbankCode.toString()
        map["certificateAddress"] = certificateAddress.toString()
        map["bankProvCode"] = bankProvCode.toString()
        map["bankCityCode"] = bankCityCode.toString()
        map["bankDistrictCode"] = bankDistrictCode.toString()
        map["agreeSignPhoto"] = signPhotoUrl

        // The map is turned into a request body by RequestBodyFactory before uploadMicro is
        // called.
        val stressResponse = ApiHolder.getService().uploadMicro(RequestBodyFactory.buildRequestBody(map))
        stressResponse.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                // Only a successful result moves on: face verification starts with the name and ID
                // number shown on screen, and this screen finishes. A failed result leaves the
                // form open.
                if (t.isSuccessResult()) {
                    startActivity(
                        Intent(
                            this@SmallMerchantActivity,
                            FaceDetectActivity::class.java
                        ).putExtra("realName", tv(R.id.tvName).text.toString())
                            .putExtra("idCardNo", tv(R.id.tvIdCardNo).text.toString())
                    )
                    finish()
                }
            }
        })
    }

    // 加载小微信息
    private fun loadMicroSmallInfo() {
        // Requests step details with principalType 100. The response's microSmall section, when
        // present, restores a saved draft into views and fields.
        val map = HashMap<String, Any>()
        map["principalType"] = 100
        val stressResponse = ApiHolder.getService().queryStepDetail(RequestBodyFactory.buildRequestBody(map))
        stressResponse.subscribeWithTransform(
            this,
            object : BaseObserver<ResponseInfo<StepResult>>(this) {
                override fun onNext(t: ResponseInfo<StepResult>) {
                    if (t.isSuccessResult()){
                        // With no saved draft, the form keeps whatever it already holds.
                        if (t.data.microSmall == null){
                            return
                        }
                        // Saved images are loaded into their views only when a URL exists. The
                        // separate shopHeadPhoto, bankCardImg and similar values assigned below
                        // are the filepaths sent back on submit.
                        if (!t.data.microSmall.idCardFrontImgUrl.isNullOrEmpty()){
                            ImageLoader.loadUrlImage(t.data.microSmall.idCardFrontImgUrl, findViewById<UploadPhotoView>(R.id.frontCertIdCardView).photoView)
                        }
                        if (!t.data.microSmall.idCardBackImgUrl.isNullOrEmpty()){
                            ImageLoader.loadUrlImage(t.data.microSmall.idCardBackImgUrl, findViewById<UploadPhotoView>(R.id.backCertIdCardView).photoView)
                        }

                        if (!t.data.microSmall.bankCardImgUrl.isNullOrEmpty()){
                            ImageLoader.loadUrlImage(t.data.microSmall.bankCardImgUrl, findViewById<UploadPhotoView1>(R.id.bankCardView).getPhotoView())
                        }

                        if (!t.data.microSmall.shopHeadPhotoUrl.isNullOrEmpty()){
                            ImageLoader.loadUrlImage(t.data.microSmall.shopHeadPhotoUrl, findViewById<ImageView>(R.id.smallShopImg1))
                        }

                        if (!t.data.microSmall.shopPhotoUrl.isNullOrEmpty()){
                            ImageLoader.loadUrlImage(t.data.microSmall.shopPhotoUrl, findViewById<ImageView>(R.id.smallShopImg2))
                        }

                        if (!t.data.microSmall.cashierDeskPhotoUrl.isNullOrEmpty()){
                            ImageLoader.loadUrlImage(t.data.microSmall.cashierDeskPhotoUrl, findViewById<ImageView>(R.id.smallShopImg3))
                        }
                        // These assignments overwrite any local values, including gender and photo
                        // paths picked before the response arrived.
                        gender = t.data.microSmall.gender
                        shopHeadPhotoUrl = t.data.microSmall.shopHeadPhoto // 门头照
                        shopPhotoUrl = t.data.microSmall.shopPhoto  // 内景照
                        cashierDeskPhotoUrl = t.data.microSmall.cashierDeskPhoto // 收银台照
                        mccCode = t.data.microSmall.mccCode
                        bankCardUrl = t.data.microSmall.bankCardImg  // 银行卡照
                        idCardFrontUrl = t.data.microSmall.idCardFrontImg
                        idCardBackUrl = t.data.microSmall.idCardBackImg
                        tv(R.id.tvValidity).text = t.data.microSmall?.idCardValidRange
                        ed(R.id.smallShopAddress).setText(t.data.microSmall.address) // 经营详细地址
                        ed(R.id.smallShopName).setText(t.data.microSmall.merName)
                        // The name and signer text are refreshed only when the draft has a name,
                        // so an empty draft name leaves an OCR result in place.
                        if (!t.data.microSmall.realName.isNullOrEmpty()){
                            tv(R.id.tvName).text = t.data.microSmall.realName
                            // 加载签名文字
                            showSignName(t.data.microSmall.realName)
                        }
                        tv(R.id.smallShopMcc).text = t.data.microSmall.mccName
                        tv(R.id.tvIdCardNo).text = t.data.microSmall.idCardNo
                        tv(R.id.smallBankName).text = t.data.microSmall.bankName // 银行
                        ed(R.id.smallBankNo).setText(t.data.microSmall.bankCardNo)
                        ed(R.id.smallBankPhone).setText(t.data.microSmall.bankPhone)
                        // Shop zones are rebuilt from the draft only while none is set, and their
                        // codes are parsed with toLong. If the cached location filled them first
                        // it is kept, whereas loadPlaceInfo finishing later overwrites these.
                        if (provinceZone == null){
                            val cityCode = t.data.microSmall.cityCode
                            if (!cityCode.isNullOrEmpty()){
                                provinceZone = ZoneInfo()
                                provinceZone?.name = t.data.microSmall.provinceName
                                provinceZone?.code = t.data.microSmall.provinceCode.toLong()
                                cityZone = ZoneInfo()
                                cityZone?.name = t.data.microSmall.cityName
                                cityZone?.code = t.data.microSmall.cityCode.toLong()
                                districtZone = ZoneInfo()
                                districtZone?.name = t.data.microSmall.districtName
                                districtZone?.code = t.data.microSmall.districtCode.toLong()
                            }
                        }

                        val zBankName = t.data.microSmall.zBankName
                        if (!zBankName.isNullOrEmpty()){
                            tv(R.id.enterpriseZBank).text = t.data.microSmall.zBankName
                            // A branch object is created only if none exists, but the displayed
                            // branch name is always replaced by the draft's.
                            if (branchBank == null){
                                branchBank = BranchBankInfo()
                                branchBank?.zbankName = t.data.microSmall.zBankName
                                branchBank?.zbankCode = t.data.microSmall.zBankCode
                            }
                        }

                        // Bank region codes are replaced unconditionally, while the region text is
                        // set only when a province code exists.
                        certificateAddress = t.data.microSmall?.certificateAddress
                        bankProvCode = t.data.microSmall?.bankProvCode
                        bankCityCode = t.data.microSmall?.bankCityCode
                        bankDistrictCode = t.data.microSmall?.bankDistrictCode

                        // This local shadows the field of the same name for the check below.
                        val bankProvCode = t.data.microSmall.bankProvCode
                        if (!bankProvCode.isNullOrEmpty()){
                            tv(R.id.smallShopCity1).setText("${t.data.microSmall?.bankProvName}${t.data.microSmall?.bankCityName}${t.data.microSmall?.bankDistrictName}") // 银行所在地区
                        }
                    }

                }
            })
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap. The view must already be
     * laid out, because Bitmap.createBitmap rejects a zero width or height.
     */
    fun captureView(view: View): Bitmap {
        val width = view.width
        val height = view.height
        val screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val c = Canvas(screenshot)
        view.draw(c)
        return screenshot
    }

    /**
     * Resolves a media URI to a file path through the MediaStore DATA column. It returns an empty
     * string for a null URI, a null cursor or any read failure, which makes the album handler fall
     * back to copying into the cache.
     */
    @SuppressLint("Range")
    fun getPathFromUri(context: Context, uri: Uri?): String {
        if (uri == null) {
            return ""
        }
        var res = "" // 文件路径
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA) // 媒体库中，MediaStore.Images.Media.DATA表示文件路径
        val cursor = context.contentResolver.query(uri, filePathColumn, null, null, null)
        if (cursor != null) {
            // On an empty cursor, moveToFirst is false and getString then throws; the catch turns
            // that into an empty path, and finally closes the cursor on both paths.
            cursor!!.moveToFirst()
            try {
                res = cursor!!.getString(cursor!!.getColumnIndex(filePathColumn[0]))
            } catch (e: Exception) {
                // 读取失败时返回空路径
                return ""
            } finally {
                cursor!!.close()
            }

        } else {
            return ""
        }
        return res
    }

    /**
     * Wires click handlers and callbacks, and starts the draft request. It must run after
     * setContentView, since every lookup goes through findViewById.
     */
    private fun initViews() {
        tv(R.id.smallShopMcc).setOnClickListener(this)
        tv(R.id.smallShopCity).setOnClickListener(this)

        tv(R.id.enterpriseZBank).setOnClickListener(this) // 支行
        iv(R.id.smallShopImg1).setOnClickListener(this)
        iv(R.id.smallShopImg2).setOnClickListener(this)
        iv(R.id.smallShopImg3).setOnClickListener(this)
        hc(R.id.smallNext).setOnClickListener(this)
        tv(R.id.smallShopCity1).setOnClickListener(this)
        tv(R.id.smallSign).setOnClickListener(this)

        tv(R.id.bankPhone).setOnClickListener(this)
        iv(R.id.signImg).setOnClickListener(this)

        // 人像照片识别
        upv(R.id.frontCertIdCardView).controller.callback = object : OcrPresenter.OcrCallback {
            // Front ID-card flow: onImagePicked keeps the local path, and onUploadSuccess swaps in
            // the server filepath and runs recognizeIdCard on it. onOcrSuccess fills the fields
            // from the controller's own recognition.
            override fun onFailed() {}
            override fun onUploadSuccess(bean: UploadImgBackBean?) {
                idCardFrontUrl = bean?.filepath
                recognizeIdCard(bean?.filepath ?: "", true)
            }

            override fun onImagePicked(filepath: String?) {
                idCardFrontUrl = filepath
            }

            override fun onOcrSuccess(bean: UploadImgBackBean?) {
                tv(R.id.tvName).text = bean?.idCardFrontSide?.name
                tv(R.id.tvIdCardNo).text = bean?.idCardFrontSide?.cardNum
                certificateAddress = bean?.idCardFrontSide?.address.toString()
                // Any value other than "男", including a missing one, yields "200".
                gender = if (bean?.idCardFrontSide?.sex.equals("男")) {
                    "100"
                } else {
                    "200"
                }
                val name = bean?.idCardFrontSide?.name ?: ""
                showSignName(name)
            }
        }

        // 国徽面识别
        upv(R.id.backCertIdCardView).controller.callback = object : OcrPresenter.OcrCallback {
            // The back side only supplies the validity period, written to idCardValidDate and to
            // the validity text that submit reads.
            override fun onUploadSuccess(bean: UploadImgBackBean?) {
                idCardBackUrl = bean?.filepath
                recognizeIdCard(bean?.filepath ?: "", false)
            }

            override fun onImagePicked(filepath: String?) {
                idCardBackUrl = filepath
            }

            override fun onFailed() {
            }

            override fun onOcrSuccess(bean: UploadImgBackBean?) {
                idCardValidDate = bean?.idCardBackSide?.validDate
                tv(R.id.tvValidity).text = bean?.idCardBackSide?.validDate
            }
        }
        // 识别银行卡
        upv1(R.id.bankCardView).controller.setAutoRecognize(false)
        // With the controller's auto recognition switched off, onUploadSuccess calls
        // recognizeBankCard itself with the server filepath.
        upv1(R.id.bankCardView).controller.callback = object : OcrUploader.UploadCallback {
            override fun onUploadFailed() {}
            override fun onUploadSuccess(bean: UploadImgBackBean) {
                bankCardUrl = bean.filepath
                recognizeBankCard(bean.filepath)
            }

            override fun onPathUploaded(filepath: String) {
                bankCardUrl = filepath
            }

            override fun onOcrCardRecognized(bean: UploadImgBackBean) {
                bankCardResult = bean.backBean
                ed(R.id.smallBankNo).setText(bean.backBean?.bankcardNo)
                tv(R.id.smallBankName).text = bean.backBean?.bankName
            }
        }
        // One zone picker serves both the shop region and the bank region; wholeCityPick decides
        // which of them its confirm updates.
        cityPickPopup = ThreeLevelZonePresenter(this)
        selectSystemPhoto = PhotoPickerPopup(this)

        // ImagePicker is a shared singleton, set here to single selection with a camera entry and
        // no cropping before the camera path opens ImageGridActivity.
        imagePicker = ImagePicker.getInstance()
        imagePicker?.setImageLoader(PickerImageLoader())
        imagePicker?.setMultiMode(false)
        imagePicker?.setShowCamera(true)
        imagePicker?.setCrop(false)

        selectSystemPhoto.setOnClickListeners(View.OnClickListener { view ->
            when (view.id) {
                R.id.rl_take_photo -> {
                    val intent = Intent(this@SmallMerchantActivity, ImageGridActivity::class.java)
                    // The "TAKE" extra goes to ImageGridActivity; the result list under
                    // "extra_result_items" is read, and only its first image is uploaded.
                    intent.putExtra("TAKE", true)
                    startActivityForResultWithListener(intent, 101, object : ActivityResultCallback {
                        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                            // The result is handled whenever data is present; resultCode is not
                            // checked.
                            if (requestCode == 101) {
                                if (data != null) {
                                    val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                                    if(images.size>0){
                                        uploadShopImage(images[0].path)
                                    }
                                }
                            }
                        }
                    })
                    // Dismissed right after launching; the picked image arrives later through the
                    // callback.
                    selectSystemPhoto.dismiss()
                }

                R.id.rl_album -> {
                    selectSystemPhoto.dismiss()
                    // Gallery pick returns a content uri, which is resolved to a file path before
                    // upload; an unresolvable uri is copied to a cache file.
                    val pickIntent = Intent("android.intent.action.PICK", null)
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                    startActivityForResultWithListener(pickIntent, 202, object : ActivityResultCallback {
                        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                            if (requestCode == 202) {
                                if (data != null) {
                                    val res = data.data
                                    uploadShopImage(getPathFromUri(this@SmallMerchantActivity, res).ifEmpty { FileUtil.copyToCache(this@SmallMerchantActivity, res) })
                                }
                            }
                        }
                    })
                }

                R.id.rl_cancel -> selectSystemPhoto.dismiss()
            }
        })
        cityPickPopup.threePickView.setConfirmListener(object : ThreeWheelPickerDialog.ConfirmListener {
            override fun onConfirm(position1: Int, item1: Any?, position2: Int, item2: Any?, position3: Int, item3: Any?) {
                // Bank region: all three items are cast to ZoneInfo, and only their codes and
                // joined names are kept; the shop zones are left untouched.
                if (wholeCityPick) {
                    val province = item1 as ZoneInfo
                    bankProvCode = province.code.toString()
                    val city = item2 as ZoneInfo
                    bankCityCode = city.code.toString()
                    val district = item3 as ZoneInfo
                    bankDistrictCode = district.code.toString()

                    tv(R.id.smallShopCity1).text = "${province.name}${city.name}${district.name}"
                } else {
                    provinceZone = item1 as ZoneInfo
                    cityZone = item2 as ZoneInfo
                    // The district uses a safe cast, so a third item that is not a ZoneInfo leaves
                    // districtZone null and its name empty.
                    districtZone = item3 as? ZoneInfo
                    val pZone = provinceZone?.name ?: ""
                    val cZone = cityZone?.name ?: ""
                    val dZone = districtZone?.name ?: ""
                    // When province and city names are equal, the province is not repeated:
                    // province "A", city "A", district "B" shows "AB" instead of "AAB".
                    if (pZone == cZone) {
                        tv(R.id.smallShopCity).text = "${cZone}${dZone}"
                    } else {
                        tv(R.id.smallShopCity).text = "${pZone}${cZone}${dZone}"
                    }
                }
            }
        })

        // Started after all callbacks exist, so restored values land in wired views; loadPlaceInfo
        // runs later, from onCreate.
        loadMicroSmallInfo()

        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            // The back button goes to /auth/addCashier first when auditMerStatus is 100 with a
            // principalType set, or when it is 400, unless the "flag" extra was true. Every path
            // then finishes this activity.
            if (((MerchantInfoManager.Companion).getInstance().getMerchantInfo()?.value?.auditMerStatus == 100
                   && (MerchantInfoManager.Companion).getInstance().getMerchantInfo()?.value?.principalType != null)
                    || (MerchantInfoManager.Companion).getInstance().getMerchantInfo()?.value?.auditMerStatus == 400){
                if (!fromCashierFlow){
                    ARouter.getInstance().build("/auth/addCashier").navigation()
                }
                finish()
            }else{
                finish()
            }
        }
        mccPickPopup = MccPopup(this)
        // The layout listener watches for the keyboard closing to trigger a card lookup; the
        // editor action hides the keyboard to bring that about.
        ed(R.id.smallBankNo).viewTreeObserver.addOnGlobalLayoutListener(keyBoardListener)
        ed(R.id.smallBankNo).setOnEditorActionListener(this)
    }

    /**
     * Looks up the typed card number with queryBankCardBin; keyBoardListener calls it when the
     * keyboard closes on a focused field with 16 or more characters.
     */
    private fun queryBankCard() {
        val map = HashMap<String, Any>()
        map["cardNo"] = ed(R.id.smallBankNo).text.toString()
        val stressResponse = ApiHolder.getService().queryBankCardBin(RequestBodyFactory.buildRequestBody(map))
        stressResponse.subscribeWithTransform(
            this,
            object : BaseObserver<ResponseInfo<BankCardResult>>(this) {
                override fun onNext(t: ResponseInfo<BankCardResult>) {
                    if (t.isSuccessResult()) {
                        // 判断银行是否相同
                        if (t.data.bankName.trim() != bankCardResult?.bankName?.trim()){
                            // The bank name text is rewritten only when the trimmed names differ;
                            // for example, " ABC" and "ABC" count as the same bank.
                            tv(R.id.smallBankName).text = t.data.bankName
                        }
                        bankCardResult = t.data
                    }
                    // Both texts are cleared whatever the result. The branch check in
                    // submitMerchantForm reads enterpriseZBank's text, so a branch must be chosen
                    // again before submitting.
                    tv(R.id.smallShopCity1).text = ""
                    tv(R.id.enterpriseZBank).text = ""
                }
            })
    }

    /**
     * Runs the server's bank-card OCR on an uploaded filepath. Success fills the number and bank
     * and clears the bank region and branch texts; failure drops bankCardResult, so
     * openBranchBankPicker will refuse until a bank is known again.
     */
    private fun recognizeBankCard(filePath: String) {
        showLoadingWithText("识别中")
        val map = HashMap<String, Any>()
        map["filepath"] = filePath
        val stressResponse = ApiHolder.getService().recognizeBankCard(RequestBodyFactory.buildRequestBody(map))
        stressResponse.subscribeWithTransform(
            this,
            object : BaseObserver<ResponseInfo<BankCardResult>>(this) {
                override fun onNext(t: ResponseInfo<BankCardResult>) {
                    if (t.isSuccessResult()) {
                        bankCardResult = t.data
                        ed(R.id.smallBankNo).setText(t.data.bankcardNo)
                        tv(R.id.smallBankName).text = t.data.bankName
                        tv(R.id.smallShopCity1).text = ""
                        tv(R.id.enterpriseZBank).text = ""
                    } else {
                        bankCardResult = null
                        ed(R.id.smallBankNo).setText("")
                    }
                }
            })
    }

    // 身份证识别
    fun recognizeIdCard(filePath: String, isFront: Boolean) {
        // Server-side ID-card OCR with type 100. isFront decides whether the result fills the
        // name, number, gender, address and signer text, or only the validity period.
        val map = HashMap<String, Any>()
        map["filepath"] = filePath
        map["isFront"] = isFront
        map["type"] = 100
        val stressResponse = ApiHolder.getService().recognizeIdCard(RequestBodyFactory.buildRequestBody(map))
        stressResponse.subscribeWithTransform(
            this,
            object : BaseObserver<ResponseInfo<IdCardResult>>() {
                override fun onNext(t: ResponseInfo<IdCardResult>) {
                    if (t.isSuccessResult()) {
                        if (isFront) {
                            tv(R.id.tvName).text = t.data.name
                            tv(R.id.tvIdCardNo).text = t.data.idcard
                            // Same rule as the controller's OCR: "男" gives "100", anything else
                            // gives "200".
                            gender = if (t.data?.sex == "男") {
                                "100"
                            } else {
                                "200"
                            }
                            certificateAddress = t.data.address
                            // 加载签名文字
                            showSignName(t.data.name)
                        } else {
                            idCardValidDate = t.data.validDate
                            tv(R.id.tvValidity).text = t.data.validDate
                        }
                    }
                }
            })
    }


    // 开户支行
    private fun openBranchBankPicker() {
        // Both a known bank and a bank city are required, because BranchBankActivity is given the
        // bankId and the city code parsed with toLong.
        if (bankCardResult == null) {
            showToast("银行卡信息未填写")
            return
        }
        if (bankCityCode.isNullOrEmpty()) {
            showToast("请选择经营地区")
            return
        }
        val intent = Intent(this, BranchBankActivity::class.java)
        val bankId = bankCardResult?.bankId ?: ""
        intent.putExtra("bankId", bankId)
        intent.putExtra("cityCode", bankCityCode!!.toLong())
        // Request code 200; the callback checks neither request nor result code, and it updates
        // the branch only when data comes back.
        startActivityForResultWithListener(intent, 200, object : ActivityResultCallback {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                if (data != null) {
                    branchBank = data.getSerializableExtra("branchBank") as BranchBankInfo?
                    tv(R.id.enterpriseZBank).text = branchBank?.zbankName
                }
            }
        })
    }

    /**
     * Reads the cached place on an IO thread and applies it on the main thread. Errors, including
     * missing cached JSON, go to LocationErrorHandler; the try only catches failures thrown while
     * subscribing.
     */
    private fun loadPlaceInfo() {
        // 从本地缓存中读取位置信息
        try {
            Observable.create(PlaceInfoSource.instance).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<PlaceInfoBean> {
                    override fun accept(info: PlaceInfoBean) {
                        if (info.district != null) {
                            // A district code of 0 leaves the form unchanged.
                            if (info.district?.code == 0L) {
                                return
                            }
                            // Without a cached street address, the province and city names
                            // together are used as the address text.
                            if (info.address.isNullOrEmpty()) {
                                ed(R.id.smallShopAddress).setText("${info.prov?.name ?: ""}${info.city?.name ?: ""}")
                            } else {
                                ed(R.id.smallShopAddress).setText(info.address)
                            }
                            // Overwrites the shop zones unconditionally, unlike
                            // loadMicroSmallInfo, which only fills them when empty.
                            provinceZone = info.prov
                            cityZone = info.city
                            districtZone = info.district
                            tv(R.id.smallShopCity).text = "${provinceZone?.name ?: ""}${cityZone?.name ?: ""}${districtZone?.name ?: ""}"
                        }
                    }
                }, LocationErrorHandler.instance)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inserts the real name into the auth_people_sign string and renders it as HTML:
     * FROM_HTML_MODE_COMPACT on API 24 and later, and the one-argument fromHtml before that.
     */
    fun showSignName(realName:String){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            tv(R.id.tvSignNature).text =
                Html.fromHtml(getString(R.string.auth_people_sign, realName.toString()),Html.FROM_HTML_MODE_COMPACT)
        }else{
            tv(R.id.tvSignNature).text =
                Html.fromHtml(getString(R.string.auth_people_sign, realName.toString()))
        }
    }

    // 截取签名区域并上传
    private fun captureSignature() {
        // Snapshots llSignNature as currently drawn, so the signed bitmap must already be set in
        // signImg. The snapshot is uploaded with type code 1804, and its filepath is kept only on
        // success.
        val bitmap = captureView(findViewById<LinearLayout>(R.id.llSignNature))
        ImageUploader.uploadBitmap(bitmap, 1804).subscribeOn(Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object :
                BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                    if (t.isSuccessResult()) {
                        signPhotoUrl = t.data.filepath
                    }
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                }
            })
    }

    /**
     * True once a layout pass judged the keyboard open; it lets the listener react once for each
     * close.
     */
    private var keyboardVisible = false// 是否显示了键盘
    /**
     * Compares the root height with the visible frame's bottom: a screen of 2400 and a bottom of
     * 1400 give 1000 > 800, so the keyboard counts as open. As a property initializer, the
     * listener exists from construction, before initViews registers it.
     */
    private val keyBoardListener = ViewTreeObserver.OnGlobalLayoutListener {
        val r = Rect()
        window.decorView.getWindowVisibleDisplayFrame(r)
        val screenHeight = window.decorView.rootView.height
        val heightDifference = screenHeight - r.bottom
        if (heightDifference > screenHeight / 3) {
            keyboardVisible = true
        } else if (keyboardVisible) {
            if (ed(R.id.smallBankNo).isFocused && ed(R.id.smallBankNo).text.toString().length >= 16) {
                queryBankCard()
            }
            keyboardVisible = false
        }
    }

    // 上传店铺照片
    fun uploadShopImage(path: String) {
        // Maps slots 1, 2 and 3 to upload types 1801, 1802 and 1803; any other value keeps 1801.
        showLoading()
        var uploadImgType = 1801
        when(uploadType){
            1-> {
                uploadImgType = 1801
            }
            2-> {
                uploadImgType = 1802
            }
            3-> {
                uploadImgType = 1803
            }
        }

        // The third argument is 1024*1024*2 = 2,097,152. On success, the filepath is kept for
        // submit and the returned uri is shown in the slot that uploadType names when the response
        // arrives.
        ImageUploader.uploadCompressedImage(path, uploadImgType,(1024*1024*2).toLong()).subscribeOn(Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object :
                BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                    // Loading is hidden on both the success and the error path.
                    hideLoading()
                    if (t.isSuccessResult()) {
                        when(uploadType){
                            1->{
                                shopHeadPhotoUrl = t.data.filepath
                                ImageLoader.loadUrlImage(t.data.uri, findViewById<ImageView>(R.id.smallShopImg1))
                            }
                            2->{
                                shopPhotoUrl = t.data.filepath
                                ImageLoader.loadUrlImage(t.data.uri, findViewById<ImageView>(R.id.smallShopImg2))
                            }
                            3->{
                                cashierDeskPhotoUrl = t.data.filepath
                                ImageLoader.loadUrlImage(t.data.uri, findViewById<ImageView>(R.id.smallShopImg3))
                            }
                        }
                    }
                }

                override fun onError(throwable: Throwable) {
                    hideLoading()
                    super.onError(throwable)
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.smallShopMcc // 主体类型
            -> {
                // The MCC search box is reset each time; the selection callback stores the code,
                // shows the name and closes the popup.
                mccPickPopup.searchInput.setText("")
                mccPickPopup.show("", { mccBean: MerchantMccBean ->
                    mccCode = mccBean.mcc
                    tv(R.id.smallShopMcc).text = mccBean.name
                    mccPickPopup.dismiss()
                })
            }
            R.id.smallSign -> {// 签约
                // Signing needs a real name from OCR or the draft. The web page gets the protocol
                // URL loaded in onCreate, with the name appended as a query parameter.
                if (tv(R.id.tvName).text.isNullOrEmpty()) {
                    showToast("请先实名信息")
                    return
                }
                val postcard = ARouter.getInstance().build("/business/commonWeb")
                postcard.withString("path", "${commonResource?.resValue}?name=${tv(R.id.tvName).text}")
                postcard.withString("title", commonResource?.resName)
                postcard.navigation()
            }
            R.id.signImg->{
                // The listener receives the drawn bitmap; once it is shown in signImg,
                // captureSignature snapshots the signature area and uploads it.
                getSignPopup().setOnSignedListener { bitmap->
                    tv(R.id.tvSignTips).text = ""
                    iv(R.id.signImg).setImageBitmap(bitmap)
                    captureSignature()
                }
            }
            R.id.smallShopCity// 区域
            -> {
                // The flag must be set before showPicker so the shared confirm listener updates
                // the shop region; the next branch sets it for the bank region.
                wholeCityPick = false
                cityPickPopup.showPicker()
            }
            R.id.smallShopCity1// 区域
            -> {
                wholeCityPick = true
                cityPickPopup.showPicker()
            }
            R.id.enterpriseZBank -> {// 支行
                openBranchBankPicker()
            }
            R.id.smallBankName -> {// 开户银行
                // Picking a bank from BankListActivity creates a BankCardResult if needed and sets
                // only its name and bankId, which is what openBranchBankPicker needs.
                startActivityForResultWithListener(Intent(this, BankListActivity::class.java), 210, object : ActivityResultCallback {
                    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                        if (data != null) {
                            val bankInfo = data.getSerializableExtra("BankInfo") as BranchBankInfo?
                            if (bankCardResult == null) {
                                bankCardResult = BankCardResult()
                            }
                            bankCardResult?.bankName = bankInfo?.bankName ?: ""
                            bankCardResult?.bankId = bankInfo?.bankCode ?: ""
                            tv(R.id.smallBankName).text = bankInfo?.bankName
                        }
                    }
                })
            }
            // Each shop image sets uploadType first, so the photo popup's result goes to that
            // slot.
            R.id.smallShopImg1 -> {
                uploadType = 1
                selectSystemPhoto.showPopupWindow()
            }
            R.id.smallShopImg2 -> {
                uploadType = 2
                selectSystemPhoto.showPopupWindow()
            }
            R.id.smallShopImg3 -> {
                uploadType = 3
                selectSystemPhoto.showPopupWindow()
            }
            R.id.smallNext -> {// 提交
                submitMerchantForm()
            }
            R.id.bankPhone -> {
                PhonePopup(this).showPopupWindow()
            }
        }
    }

    /**
     * The layout is set before initViews, which looks up every view. Place info and the protocol
     * resource then load asynchronously.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_small_merchant)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "小微商户注册")
        fromCashierFlow = intent.getBooleanExtra("flag",false)
        initViews()
        loadPlaceInfo()
        ResourceLoader.loadResources(object : ResourceLoader.ResourceCallback {
            override fun onLoaded(resource: StaticConfig) {
                // Only the registration protocol entry is kept; it supplies the URL and title for
                // the signing page.
                commonResource = resource.userRegProtocol
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Hides the keyboard on any editor action and returns false, so the action is not consumed;
     * the resulting layout change lets keyBoardListener run the card lookup.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        hideKeyboard(this)
        return false
    }

    /**
     * EventBus calls this for each posted SignEvent while the activity is registered; it marks the
     * signing row as signed.
     */
    @Subscribe
    fun onEvent(event: SignEvent) {
        tv(R.id.smallSign).text = "已签约"
    }

    fun getSignPopup() = signPopupLazy
}
