/*
 * Runs the screen for resubmitting a shop's report. onCreate reads the shop id and the error
 * messages from the intent and shows the errors as a numbered list. It then calls initViews, which
 * wires the pickers and starts loadShopInfo, and after that calls loadPlaceInfo. Activity fields
 * hold the form state: the region, the mcc code and the three photo paths. The loaded shop, the
 * location source, the pickers and the uploads all write these fields asynchronously, so whichever
 * callback arrives last decides the value. submitReport checks those fields, posts them, and opens
 * AuditResultActivity with the outcome.
 */
package com.galbevo.auth.ui.checker

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import app.util.FileUtil
import com.galbevo.auth.R
import com.galbevo.auth.entity.AddCashierBean
import com.galbevo.auth.ui.AuditResultActivity
import com.galbevo.commonbase.entity.SignEvent
import com.galbevo.commonbusiness.entity.PlaceInfoBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.entity.ZoneInfo
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.alibaba.android.arouter.facade.annotation.Route
import h.n.auth.api.ApiHolder
import app.auth.popup.PhotoPickerPopup
import app.auth.popup.ThreeLevelZonePresenter
import com.payment.app.image.ImageLoader as PickerImageLoader
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.auth.mcc.MccPopup
import app.ui.base.BaseActivity
import app.util.ImageLoader
import app.common.ImageUploader
import app.common.subscribeWithTransform
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.auth_activity_reporting.*

@Route(path = "/auth/Reporting")
class ReportingActivity : BaseActivity(), View.OnClickListener {

    // Read from the "shopId" extra in onCreate, defaulting to "". It is sent as shopId when
    // loading and resubmitting, and it is also passed to the MCC popup and the result screen.
    var cashierId: String = ""
    private lateinit var selectSystemPhoto: PhotoPickerPopup
    // Photo slot chosen last: 1, 2 or 3 for shopImg1 to shopImg3, and 0 until a slot is tapped.
    // uploadImage reads it only when an upload finishes, so tapping another slot during an upload
    // sends the result to the newer slot.
    var imageType: Int = 0
    private var errorMsgs: ArrayList<String>? = null
    private lateinit var mCityPickPopup: ThreeLevelZonePresenter
    private lateinit var mccPickPopup: MccPopup
    // These stay null until the region picker, the location source or the loaded shop sets them.
    // submitReport requires province and city but not district.
    private var province: ZoneInfo? = null
    private var city: ZoneInfo? = null
    private var district: ZoneInfo? = null
    private var imagePicker: ImagePicker? = null
    // An empty value means no MCC is selected, and submitReport then stops.
    var mccCode = ""
    // The three photo fields hold server file paths: either the filepath returned by an upload or
    // the loaded shop's photo fields. Each must be non-empty before submitReport proceeds.
    var cashierHeadPhoto = ""
    var cashierSelfPhoto = ""
    var cashierDeskPhoto = ""

    // Queries the resolver for the DATA column of the first row. It returns "" for a null uri, a
    // null cursor, or any exception while reading, and the finally block closes the cursor.
    @SuppressLint("Range")
    fun getFilePathFromUri(context: Context, uri: Uri?): String {
        val resolver = context.contentResolver
        if (uri == null) return ""
        val path: String
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = resolver.query(uri, filePathColumn, null, null, null)
        if (cursor != null) {
            // The result of moveToFirst is ignored. On an empty cursor, or when the column is
            // missing (index -1), getString throws, and the catch turns that into "".
            cursor.moveToFirst()
            try {
                val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                path = cursor.getString(columnIndex)
            } catch (e: Exception) {
                return ""
            } finally {
                cursor.close()
            }
            return path
        }
        return ""
    }

    private fun initViews() {
        shopMcc.setOnClickListener(this)
        tvFixOn.setOnClickListener(this)
        shopCity.setOnClickListener(this)
        shopImg1.setOnClickListener(this)
        shopImg2.setOnClickListener(this)
        shopImg3.setOnClickListener(this)

        // The popups are created only here, so initViews has to run before any onClick or picker
        // callback touches these lateinit fields.
        mCityPickPopup = ThreeLevelZonePresenter(this)
        mccPickPopup = MccPopup(this)
        selectSystemPhoto = PhotoPickerPopup(this)

        // Casts the three picked items to ZoneInfo and shows the joined names. When province and
        // city names are equal, the province is left out: "A","A","B" shows "AB", while
        // "A","C","B" shows "ACB".
        mCityPickPopup.threePickView.setConfirmListener { _, item1, _, item2, _, item3 ->
            province = item1 as ZoneInfo
            city = item2 as ZoneInfo
            district = item3 as ZoneInfo
            val item1Name = province?.name
            val item2Name = city?.name
            val item3Name = district?.name
            if (item1Name.equals(item2Name)) {
                shopCity.text = "$item2Name$item3Name"
            } else {
                shopCity.text = "${item1Name}" + "$item2Name$item3Name"
            }
        }

        // Configures the shared ImagePicker instance for single selection with a camera option and
        // no crop. These settings apply to the ImageGridActivity launched below.
        imagePicker = ImagePicker.getInstance()
        imagePicker?.let {
            it.setImageLoader(PickerImageLoader())   //设置图片加载器
            it.setMultiMode(false)
            it.setShowCamera(true)
            it.setCrop(false)
        }


        // The camera choice launches ImageGridActivity under request 101, and the album choice
        // uses ACTION_PICK under request 202. Both send the chosen file to uploadImage. Cancel
        // only dismisses the popup.
        selectSystemPhoto.setOnClickListeners { v ->
            when (v.id) {
                R.id.rl_take_photo -> {
                    val intent = Intent(this, ImageGridActivity::class.java)
                    intent.putExtra("TAKE", true) // 是否是直接打开相机
                    startActivityForResultWithListener(intent, 101) { requestCode, _, data ->
                        if (requestCode == 101 && data != null) {
                            // Only the first item is uploaded, since multi-mode is off and the
                            // list holds at most the single pick.
                            val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                            if (images.size > 0) {
                                uploadImage((images[0] as ImageItem).path)
                            }
                        }
                    }
                    selectSystemPhoto.dismiss()
                }

                R.id.rl_album -> {
                    //打开本地图库
                    selectSystemPhoto.dismiss()
                    val intent = Intent(Intent.ACTION_PICK, null)
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                    startActivityForResultWithListener(intent, 202) { requestCode, _, data ->
                        if (requestCode == 202 && data != null) {
                            // Returns "" when the content provider has no DATA column or the query
                            // fails; the content is then copied to a cache file for upload.
                            val imagePath = getFilePathFromUri(this@ReportingActivity, data.data).ifEmpty { FileUtil.copyToCache(this@ReportingActivity, data.data) }
                            uploadImage(imagePath)
                        }
                    }
                }

                R.id.rl_cancel -> {
                    selectSystemPhoto.dismiss()
                }
            }
        }
        // loadShopInfo starts before onCreate calls loadPlaceInfo. Both are asynchronous, though,
        // so their results may land in either order and overwrite each other's region fields.
        loadShopInfo()
    }

    // Fetches the shop by cashierId and pre-fills the form when the response succeeds. A failed
    // result leaves the form unchanged.
    private fun loadShopInfo() {
        val paramsMap = HashMap<String, Any>()
        paramsMap["shopId"] = cashierId
        val lNetWorkApi = ApiHolder.getService().queryShopInfo(RequestBodyFactory.buildRequestBody(paramsMap))
        lNetWorkApi.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<AddCashierBean>>(this) {
            override fun onNext(t: ResponseInfo<AddCashierBean>) {
                if (t.isSuccessResult()) {
                    shopName.setText(t.data.merName ?: "")
                    // A null mccCode becomes "", so the isEmpty check in submitReport still applies.
                    mccCode = t.data.mccCode?.toString() ?: ""
                    // The region is applied only when provinceName is non-empty. The codes are
                    // parsed with toLongOrNull, so a non-numeric cityCode such as "abc" leaves
                    // city null and blocks submitReport. These ZoneInfo objects carry only a code,
                    // so their names are shown only through the joined text.
                    if (!t.data.provinceName.isNullOrEmpty()) {
                        shopCity.text = t.data.provinceName + t.data.cityName + t.data.districtName
                        shopAddress.setText(t.data.address)
                        province = t.data.provinceCode.toLongOrNull()?.let { ZoneInfo(code = it) }
                        city = t.data.cityCode.toLongOrNull()?.let { ZoneInfo(code = it) }
                        district = t.data.districtCode.toLongOrNull()?.let { ZoneInfo(code = it) }
                    }
                    shopMcc.text = t.data.mccName

                    // Each photo keeps the server path for submission and displays the separate
                    // URL field. An empty path leaves its slot untouched.
                    if (!t.data.shopHeadPhoto.isNullOrEmpty()) {
                        cashierHeadPhoto = t.data.shopHeadPhoto
                        ImageLoader.loadUrlImage(t.data.shopHeadPhotoUrl, shopImg1)
                    }

                    if (!t.data.shopPhoto.isNullOrEmpty()) {
                        cashierSelfPhoto = t.data.shopPhoto
                        ImageLoader.loadUrlImage(t.data.shopPhotoUrl, shopImg2)
                    }

                    if (!t.data.cashierDeskPhoto.isNullOrEmpty()) {
                        cashierDeskPhoto = t.data.cashierDeskPhoto
                        ImageLoader.loadUrlImage(t.data.cashierDeskPhotoUrl, shopImg3)
                    }
                }
            }
        })
    }

    // The checks run in order: mcc, then all three photos, then province and city. The first
    // failure shows a toast and returns before the loading indicator appears.
    private fun submitReport() {
        if (mccCode.isEmpty()) {
            showToast("请选择店铺主体类型")
            return
        }
        if (cashierHeadPhoto.isEmpty() || cashierSelfPhoto.isEmpty() || cashierDeskPhoto.isEmpty()) {
            showToast("请上传店铺照片")
            return
        }
        if (province == null || city == null) {
            showToast("请选择所在地区")
            return
        }
        showLoading()
        val params = HashMap<String, Any>()
        // Name, address, city text and MCC name are read from the views at submit time. cityName
        // is therefore whatever shopCity currently shows, whichever source wrote it.
        params["merName"] = shopName.text.toString()
        params["mccCode"] = mccCode
        params["address"] = shopAddress.text.toString()
        params["cityName"] = shopCity.text.toString()
        params["shopHeadPhoto"] = cashierHeadPhoto
        params["shopPhoto"] = cashierSelfPhoto
        params["cashierDeskPhoto"] = cashierDeskPhoto
        params["mccName"] = shopMcc.text.toString()
        // Region codes come from the picker, the cached location or the loaded shop; province and
        // city are checked above, and a missing district is sent empty.
        params["provinceCode"] = province?.code.toString()
        params["cityCode"] = city?.code.toString()
        params["districtCode"] = district?.code?.toString() ?: ""
        params["shopId"] = cashierId
        val lNetWorkApi = ApiHolder.getService().reReport(RequestBodyFactory.buildRequestBody(params))
        lNetWorkApi.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<*>>(this) {
            // Both outcomes open AuditResultActivity with the title and cashierId. On success, a
            // SignEvent is posted and this screen finishes. On failure, the server message is
            // passed along and this activity stays on the back stack so the form can be edited
            // again.
            override fun onNext(t: ResponseInfo<*>) {
                hideLoading()
                val intent = Intent(this@ReportingActivity, AuditResultActivity::class.java)
                intent.putExtra("title", "重新报备")
                intent.putExtra("cashierId", cashierId)
                if (t.isSuccessResult()) {
                    //保存报备信息成功之后发送通知
                    org.greenrobot.eventbus.EventBus.getDefault().post(SignEvent(""))
                    intent.putExtra("isSuccess", true)
                    startActivity(intent)
                    finish()
                } else {
                    intent.putExtra("isSuccess", false)
                    intent.putExtra("errorMsg", t.msg)
                    startActivity(intent)
                }
            }
        })
    }

    // Runs PlaceInfoSource on the io scheduler and delivers on the main thread, and any stream
    // error goes to NoPlaceInfoHandler. The try block catches only exceptions thrown while
    // building and subscribing, not later emissions.
    @SuppressLint("CheckResult")
    private fun loadPlaceInfo() {
        try {
            Observable.create(PlaceInfoSource).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(Consumer<PlaceInfoBean?> { placeBean: PlaceInfoBean? ->
                        if (placeBean?.district?.code != null && placeBean.district?.code != 0L) {
                            if (!placeBean.address.isNullOrEmpty()) {
                                shopAddress.setText(placeBean.address)
                            } else {
                                shopAddress.setText("${placeBean.prov?.name ?: ""}${placeBean.city?.name ?: ""}")
                            }
                            province = placeBean.prov
                            city = placeBean.city
                            district = placeBean.district
                            shopCity.text = "${province?.name ?: ""}${city?.name ?: ""}${district?.name ?: ""}"
                        }
                    }, NoPlaceInfoHandler)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun uploadImage(imagePath: String) {
        // imageType 1, 2 and 3 map to 1801, 1802 and 1803, and any other value maps to 1801. This
        // number is passed as mimeType.
        val mimeType = when (imageType) {
            1 -> {
                1801
            }
            2 -> {
                1802
            }
            3 -> {
                1803
            }
            else -> {
                1801
            }
        }
        ImageUploader.uploadCompressedImage(
                imagePath, mimeType, 2097152L
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                    // On success the returned filepath goes into the field for the current
                    // imageType, and the uri is shown in the matching slot. With imageType 2, for
                    // example, the result is stored in cashierSelfPhoto and shown in shopImg2.
                    // With imageType 0 no branch matches, so the upload result is dropped.
                    override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                        if (t.isSuccessResult()) {
                            when (imageType) {
                                1 -> {
                                    cashierHeadPhoto = t.data.filepath
                                    ImageLoader.loadUrlImage(t.data.uri, shopImg1)
                                }
                                2 -> {
                                    cashierSelfPhoto = t.data.filepath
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
                        super.onError(e)
                    }
                })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvFixOn -> {
                submitReport()
            }
            R.id.shopMcc -> {
                // The search box is cleared before each show. A pick then sets both mccCode and
                // the label, and closes the popup.
                mccPickPopup.searchInput.setText("")
                mccPickPopup.show(cashierId) { mccBean ->
                    mccCode = mccBean.mcc
                    shopMcc.text = mccBean.name
                    mccPickPopup.dismiss()
                }
            }
            R.id.shopCity -> {
                mCityPickPopup.showPicker()
            }
            R.id.shopImg1 -> {
                // imageType must be set before the popup opens, because the later upload result is
                // routed by this value.
                imageType = 1
                selectSystemPhoto.showPopupWindow()
            }
            R.id.shopImg2 -> {
                imageType = 2
                selectSystemPhoto.showPopupWindow()
            }
            R.id.shopImg3 -> {
                imageType = 3
                selectSystemPhoto.showPopupWindow()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_reporting)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "重新报备")

        // cashierId has to be read before initViews, since loadShopInfo, which initViews starts,
        // sends it.
        cashierId = intent.getStringExtra("shopId") ?: ""
        errorMsgs = intent.getStringArrayListExtra("errorMsg")

        // Numbers the messages with a newline only between items: ["a","b"] becomes "1、a\n2、b". A
        // missing extra leaves the text empty.
        val stringBuf = StringBuffer()
        errorMsgs?.forEachIndexed { index, value ->
            stringBuf.append("${(index + 1)}、$value")
            if (index < (errorMsgs?.size ?: 0) - 1) {
                stringBuf.append("\n")
            }
        }

        tvErrorMsg.text = stringBuf.toString().trim()
        initViews()
        loadPlaceInfo()
    }
}
