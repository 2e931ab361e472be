/*
 * Lets a merchant submit real-name authentication details (shop name, region, address, a door
 * photo and a store-environment photo) and shows the status reported by the shared merchant info.
 * onCreate builds the views, starts observing merchantInfo and restores a saved place from
 * preferences. Taps go through onClick: the region picker fills province, city and district, and
 * each photo is picked or taken, uploaded, and its server path kept for submission.
 * submitRealNameInfo checks the fields, posts them to wxAliAuth and then refreshes merchant info,
 * which runs the status observer again.
 */
package com.galbevo.hxmeng.ui.realname

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.lifecycle.Observer
import app.util.FileUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.galbevo.commonbusiness.entity.PlaceInfoBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.entity.ZoneInfo
import com.galbevo.hxmeng.R
import com.galbevo.hxmeng.entity.UpLoadRealName
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import app.ui.base.BaseActivity
import app.ui.base.ActivityResultCallback
import com.payment.app.image.ImageLoader as PickerImageLoader
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.util.Logger
import app.util.SpUtil
import app.util.ToastUtils
import state.IntValue
import merchant.MerchantInfoManager
import app.common.ImageUploader
import app.common.subscribeWithTransform
import app.ocr.IdCardPhotoPopup
import app.auth.popup.ThreeLevelZonePresenter
import app.auth.popup.ThreeWheelPickerDialog
import app.network.ApiClient
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.upload_real_name_activity.*
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * 上传实名认证信息
 */
@Route(path = "/app/uploadRealName")
class UploadRealNameActivity : BaseActivity() {

    /**
     * Status id last seen on merchantInfo; onClick reads it to decide what tvResultBtn does.
     */
    private var applyStatusId = 0
    // 避免重复查询
    private var hasSubmitted = false

    /**
     * Sends the same wxAliAuth request used for submission, with isOnlyQuery set, to get the
     * current application message while the status is 100.
     */
    private fun queryApplyStatus() {
        // Set true after the first successful reply, so later calls from the status observer
        // return here without sending another request.
        if (hasSubmitted) {
            return
        }
        val params = HashMap<String, Any>()
        params["isOnlyQuery"] = true
        val body = RequestBodyFactory.buildRequestBody(params)
        val observable = ApiClient.getService().wxAliAuth(body)
        subscribeWithTransform(observable, this, object : BaseObserver<ResponseInfo<UpLoadRealName>>() {
            override fun onNext(t: ResponseInfo<UpLoadRealName>) {
                if (t.isSuccessResult) {
                    hasSubmitted = true
                    // Only while the status is 100 (in review) does the server's applyErrorMsg
                    // replace the tips text.
                    if (t.data.applyStatus.id == 100) {
                        // 审核中
                        tvResultTips.text = t.data.applyErrorMsg
                    }
                    (MerchantInfoManager.Companion).getInstance().fetchMerchantInfo()
                }
            }
        })
    }

    private lateinit var mPermissions: RxPermissions

    private var imagePicker: ImagePicker? = null
    /**
     * lateinit: it is assigned in initViews, which must run before any tap reaches onClick.
     */
    private lateinit var mCityPickPopup: ThreeLevelZonePresenter
    private var province: ZoneInfo? = null
    private var city: ZoneInfo? = null
    private var district: ZoneInfo? = null

    /**
     * Both fields hold the file path returned by the upload response, not the local file;
     * submission is refused while either is null or empty.
     */
    private var shopEnvImagePath: String? = null
    private var shopDoorImagePath: String? = null

    /**
     * setContentView must run first because initViews and loadSavedPlaceInfo use the layout's
     * synthetic view references.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.upload_real_name_activity)
        setStatusBar(R.color.white, true)
        initNavigationBar(true, "实名认证")
        initViews()
        loadSavedPlaceInfo()
    }


    /**
     * 1500 and 1600 travel through the permission request and photo popup into uploadImage, where
     * 1500 fills the door-photo slot and any other value fills the environment slot.
     */
    fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvCommit -> submitRealNameInfo()
            R.id.llZone -> mCityPickPopup.showPicker()
            R.id.llShopTeamImg -> requestPermissionsThenPick(1500)
            R.id.llInStoreImg -> requestPermissionsThenPick(1600)
            R.id.tvResultBtn -> {
                // After a failure (300) the button only hides the result panel so the form below
                // can be filled in again; in any other state it opens RealNameActivity.
                if (applyStatusId == 300) {
                    llResultView.visibility = View.GONE
                } else {
                    startActivity(Intent(this, RealNameActivity::class.java))
                }
            }
        }
    }

    private fun initViews() {
        // Must be created before the confirm listener is attached below and before llZone can be
        // tapped.
        mCityPickPopup = ThreeLevelZonePresenter(this)

        // rx权限管理
        mPermissions = RxPermissions(this)

        // 实名认证结果
        (MerchantInfoManager.Companion).getInstance().merchantInfo.observe(this, Observer {
            // Each status update redraws the result panel: 100 shows the in-review state and
            // queries its message, 200 shows success and posts IntValue(1) on EventBus, 300 shows
            // the failure message with a re-upload button, and any other id hides the panel.
            it?.let {
                applyStatusId = it.applyStatus.id
                when(it.applyStatus.id) {
                    100 -> {
                        queryApplyStatus()
                        tvResultBtn.visibility = View.GONE
                        llResultView.visibility = View.VISIBLE
                        imgResult.setImageResource(R.drawable.ic_put_in_check)
                        tvResultTitle.text = "身份认证审核中"
                    }
                    200 -> {
                        llResultView.visibility = View.VISIBLE
                        imgResult.setImageResource(R.drawable.ic_put_success)
                        tvResultTitle.text = "身份认证成功"
                        tvResultBtn.text = "核验实名信息"
                        tvResultBtn.visibility = View.VISIBLE
                        tvResultTips.text = "恭喜！您的微信、支付宝商家身份认证已成功，还需核验实名信息完成认证后即可正常交易。"
                        EventBus.getDefault().post(IntValue(1))
                    }
                    300 -> {
                        llResultView.visibility = View.VISIBLE
                        imgResult.setImageResource(R.drawable.ic_put_fail)
                        tvResultTitle.text = "身份认证失败"
                        tvResultTips.text = it.applyErrorMsg
                        tvResultBtn.text = "重新上传"
                        tvResultBtn.visibility = View.VISIBLE
                    }
                    else -> {
                        llResultView.visibility = View.GONE
                    }
                }
            }
        })

        // 监听省市区选择
        mCityPickPopup.getThreePickView().confirmListener = ThreeWheelPickerDialog.ConfirmListener { _, provinceItem, _, cityItem, _, districtItem ->
            province = provinceItem as ZoneInfo
            city = cityItem as ZoneInfo
            // Province and city use hard casts, but district uses a safe cast, so a missing
            // district stays null and is later sent as code 0.
            district = districtItem as? ZoneInfo

            val provinceNm = province?.name ?: ""
            val cityNm = city?.name ?: ""
            val districtNm = district?.name ?: ""
            // When province and city share a name, the province is left out; for example province
            // "A", city "A" and district "B" give "AB", not "AAB".
            if(provinceNm==cityNm) tvZone.text = "${cityNm}${districtNm}"
            else tvZone.text = "${provinceNm}${cityNm}${districtNm}"
        }
    }

    /**
     * 保存过的地址信息
     */
    private fun loadSavedPlaceInfo() {
        // The try only catches exceptions thrown while the chain is being set up; errors inside
        // the stream, including a missing or unparsable saved place, go to
        // NoLocationErrorConsumer.
        try {
            Observable.create(PlaceInfoOnSubscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { returnInfo ->
                    val zone = returnInfo.district
                    // The saved place is applied only if it has a district whose code is not 0;
                    // otherwise the form keeps its empty region.
                    if (zone != null && zone.code != 0L) {
                        if (!returnInfo.address.isNullOrEmpty()) etAddress.setText(returnInfo.address)
                        province = returnInfo.prov
                        city = returnInfo.city
                        district = returnInfo.district
                        // Unlike the picker listener, this text always includes the province name,
                        // even when it matches the city.
                        tvZone.text = "${province?.name ?: ""}${city?.name ?: ""}${district?.name ?: ""}"
                        Logger.logDebug("===", "0000000000000${district?.name}")
                    }
                }, NoLocationErrorConsumer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 选择图片或拍照
     */
    private fun takeHeadPortrait(type: Int) {
        val dialog = IdCardPhotoPopup(this)
        dialog.setActionListener(View.OnClickListener {
            when (it.id) {
                //从相册中选择
                R.id.rl_album -> {
                    dialog.dismiss()
                    // ACTION_PICK on the external image store lets the user choose one existing
                    // image.
                    val intent = Intent(Intent.ACTION_PICK, null)
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                    startActivityForResultWithListener(intent, 202, object : ActivityResultCallback {
                        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                            if (requestCode == 202 && data != null) {
                                val uri = data.data
                                // If no file path can be read from the content URI, the image is
                                // copied into the cache through FileUtil and that copy is
                                // uploaded.
                                uploadImage(getRealPathFromUri(this@UploadRealNameActivity, uri).ifEmpty { FileUtil.copyToCache(this@UploadRealNameActivity, uri) }, type)
                            }
                        }
                    })
                }
                R.id.rl_cancel -> {
                    dialog.dismiss()
                }

                R.id.rl_take_photo -> {
                    dialog.dismiss()
                    // The TAKE extra opens ImageGridActivity for the camera; its result arrives
                    // under "extra_result_items", and only the first item is uploaded.
                    val intent = Intent(this, ImageGridActivity::class.java)
                    intent.putExtra("TAKE", true)
                    startActivityForResultWithListener(intent, 101, object : ActivityResultCallback {
                        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                            if (requestCode == 101 && data != null) {
                                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                                uploadImage(images[0].path, type)
                            }
                        }
                    })
                }
            }
        })
        dialog.showPopupWindow()
    }

    /**
     * 通用获取图片方法
     */
    @SuppressLint("Range")
    fun getRealPathFromUri(context: Context, uri: Uri?):String {
        // Returns "" for a null URI, a null cursor, or any exception while reading the DATA
        // column, for example an empty cursor or a missing column; callers treat "" as "no path".
        if(null == uri) return ""
        var data = ""
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context.contentResolver.query(uri, filePathColumn, null, null, null)
        if (null != cursor) {
            cursor.moveToFirst()
            try {
                data = cursor.getString(cursor.getColumnIndex(filePathColumn[0]))
            } catch (e: Exception) {
                return ""
            } finally {
                cursor.close()
            }
        }
        return data
    }

    /**
     * 提交请求上传证件信息
     */
    private fun submitRealNameInfo() {
        val shopNm = etName.text.toString()
        // Fields are checked in screen order and the first missing one stops submission with a
        // toast; only province must be set, so a null city or district is sent as code 0.
        if (shopNm.isEmpty()) {
            showToast("请输入商铺名称")
            return
        }
        if (null == province) {
            showToast("请选择商铺所在地区")
            return
        }
        val address = etAddress.text.toString()
        if (address.isEmpty()) {
            showToast("请输入详细地址")
            return
        }
        if(shopDoorImagePath.isNullOrEmpty()){
            showToast("请上传门头照片")
            return
        }
        if(shopEnvImagePath.isNullOrEmpty()){
            showToast("请上传商铺环境照片")
            return
        }
        showLoading()
        val params = HashMap<String, Any>()
        params["address"] = etAddress.text.toString()
        params["shopName"] = etName.text.toString()
        params["cityCode"] = city?.code ?: 0L
        params["districtCode"] = district?.code ?: 0L
        params["provCode"] = province?.code ?: 0L
        params["shopEnvImg"] = shopEnvImagePath ?: ""
        params["shopDoorImg"] = shopDoorImagePath ?: ""
        val body = RequestBodyFactory.buildRequestBody(params)
        val observable = ApiClient.getService().wxAliAuth(body)
        subscribeWithTransform(observable, this, object : BaseObserver<ResponseInfo<UpLoadRealName>>() {
            override fun onNext(t: ResponseInfo<UpLoadRealName>) {
                hideLoading()
                if (t.isSuccessResult) {
                    (MerchantInfoManager.Companion).getInstance().fetchMerchantInfo()
                }
            }
        })
    }

    /**
     * 上传图片
     * @param path
     * @param type
     */
    private fun uploadImage(path: String, type: Int) {
        showLoadingWithText("正在上传...")
        // The image is compressed and uploaded on the io scheduler, and the result is handled on
        // the main thread so views can be updated.
        ImageUploader.uploadCompressedImage(path, type, 2097152)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                }

                override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                    hideLoading()
                    if (t.isSuccessResult) {
                        // The server path is saved for submission, while the preview is loaded
                        // from the local file that was uploaded.
                        if (type == 1500) {
                            shopDoorImagePath = t.data.filepath
                            imgDoorHead.setImageURI(Uri.fromFile(File(path)))
                        } else {
                            shopEnvImagePath = t.data.filepath
                            imgInStore.setImageURI(Uri.fromFile(File(path)))
                        }
                    }
                }

                // Hides the loading view before the base observer handles the error, so a failed
                // upload doesn't leave the dialog on screen.
                override fun onError(e: Throwable) {
                    hideLoading()
                    super.onError(e)
                }
            })
    }

    /**
     * 权限和图片选取
     */
    private fun requestPermissionsThenPick(type: Int) {
        // Camera and storage permissions are requested together; the popup opens once the request
        // emits its result.
        mPermissions.request(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe {
            // Configures the shared ImagePicker (single select, cropping on, no camera tile)
            // before the popup can launch ImageGridActivity.
            initImagePicker()
            takeHeadPortrait(type)
        }
    }

    /**
     * 图片选择器
     */
    private fun initImagePicker() {
        imagePicker = ImagePicker.getInstance()
        imagePicker?.imageLoader = PickerImageLoader() //设置图片加载器
        imagePicker?.isShowCamera = false //不显示拍照按钮
        imagePicker?.isCrop = true //允许裁剪
        imagePicker?.isMultiMode = false //开启单选
    }

    /**
     * Reads the saved place JSON from preferences and emits it only if Gson returns a
     * PlaceInfoBean; an empty or absent string gives null, which, like a parse error, becomes
     * onError and reaches NoLocationErrorConsumer. onComplete is never called.
     */
    private object PlaceInfoOnSubscribe : ObservableOnSubscribe<PlaceInfoBean> {
        @Throws(Exception::class)
        override fun subscribe(it: ObservableEmitter<PlaceInfoBean>) {
            val placeInfo: String = SpUtil.getString("place")
            val gson = Gson()
            val bean = gson.fromJson(placeInfo, PlaceInfoBean::class.java)
            if (bean is PlaceInfoBean) {
                it.onNext(bean)
            } else {
                it.onError(IllegalStateException("place"))
            }
        }
    }

    /**
     * Ignores the throwable and shows the same "no location info" toast for every error from
     * PlaceInfoOnSubscribe.
     */
    private object NoLocationErrorConsumer : Consumer<Throwable> {
        @Throws(Throwable::class)
        override fun accept(t: Throwable?) {
            ToastUtils.showShort("没有位置信息")
        }
    }

}
