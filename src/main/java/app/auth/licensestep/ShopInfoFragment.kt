/*
 * Runs the shop-information step of merchant authorization: the user fills in shop name, MCC,
 * region, address, three shop photos and a signature, then submits them. onViewCreated calls
 * initViews, which wires every click to onClick and builds the photo and region popups, and then
 * loadPlaceInfo, which prefills the region from a stored place. A photo tap records the slot in
 * imageType, and the camera or album result goes to uploadImage, which stores the returned server
 * filepath in the matching field. A signature triggers uploadSignature, which captures
 * llSignNature and stores signPath. submitShopInfo validates all fields, sends a StepFour and
 * posts IntPair(0, 3) on success; tvLastStep posts IntPair(1, 3).
 */
package app.auth.licensestep

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.util.FileUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.auth.R
import com.galbevo.auth.entity.StepFour
import com.galbevo.auth.ui.AuthMainActivity
import com.galbevo.commonbase.entity.SignEvent
import com.galbevo.commonbusiness.entity.PlaceInfoBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.entity.ZoneInfo
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity

import app.util.ImageLoader
import app.util.ToastUtils
import app.ui.base.ActivityResultCallback
import app.ui.base.BaseActivity
import app.ui.base.BaseFragment
import com.payment.app.image.ImageLoader as PickerImageLoader
import app.auth.mcc.MccPopup
import app.auth.popup.PhotoPickerPopup
import app.auth.popup.SignNameDialog
import app.auth.popup.ThreeLevelZonePresenter
import app.auth.popup.ThreeWheelPickerDialog
import app.common.ImageUploader
import app.common.ResourceLoader
import app.common.StaticConfig
import app.common.subscribeWithTransform
import h.n.auth.api.ApiHolder
import h.n.auth.pair.IntPair
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.auth_fragment_auth_step_four.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 营业信息页
 */
class ShopInfoFragment : BaseFragment(), View.OnClickListener {

    /**
     * Holds the camera, album and cancel choices. It is created in initViews, so the photo taps in
     * onClick work only after onViewCreated.
     */
    private lateinit var selectSystemPhoto: PhotoPickerPopup

    /**
     * Replaced on every shopMcc tap. Its selection callback writes mccCode and the label, then
     * dismisses it.
     */
    private lateinit var mccPickPopup: MccPopup

    /**
     * Region picker. The confirm listener set at the end of initViews writes province, city,
     * district and the shopCity label.
     */
    private lateinit var mCityPickPopup: ThreeLevelZonePresenter

    /**
     * Filled from the ResourceLoader callback. It is read only when smallSign is tapped, to build
     * the agreement page path and title.
     */
    private var agreementInfo: StaticCommonBean? = null

    /**
     * Created on first access, and that access needs the fragment attached because of
     * requireContext.
     */
    val photoHelper by lazy { SignNameDialog(requireContext()) }

    /**
     * Set by the MCC picker or by fillShopInfo. submitShopInfo stops while it is empty.
     */
    var mccCode = ""

    /**
     * Server filepath for the shopImg1 slot (imageType 1), set after a successful upload or by
     * fillShopInfo. It must be non-empty to submit.
     */
    var headPhotoPath = ""

    /**
     * Server filepath for the shopImg2 slot (imageType 2).
     */
    var photoPath = ""

    /**
     * Server filepath for the shopImg3 slot (imageType 3).
     */
    var cashierPhotoPath = ""

    /**
     * Filepath returned for the signature bitmap. It stays empty until uploadSignature succeeds,
     * and submission stops while it is empty.
     */
    private var signPath = ""

    /**
     * Shared picker instance, set up in initViews for single selection with camera and no crop.
     */
    private var imagePicker: ImagePicker? = null

    /**
     * The shopImg taps set this before the photo popup opens, and it is read again when the upload
     * responds. The result therefore goes to whichever slot is current at that moment. Values
     * other than 1 to 3 upload as 1801 and are stored nowhere.
     */
    var imageType: Int = 0//1-门头,2-店内,3收银台

    /**
     * Set by the picker confirm, by loadPlaceInfo, or by fillShopInfo (code only). Province and
     * city must be non-null to submit, and only their codes are sent.
     */
    private var province: ZoneInfo? = null

    private var city: ZoneInfo? = null

    private var district: ZoneInfo? = null

    /**
     * 截取指定view的bitmap,返回bitmap对象
     */
    fun captureView(v: View): Bitmap {
        // The bitmap takes the view's current laid-out size. createBitmap throws if either
        // dimension is 0.
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(b)
        //draw会调用viewGroup的dispatchDraw,dispatchDraw会调用drawChild(child,drawingTime)
        v.draw(canvas)
        return b
    }

    @SuppressLint("Range")
    fun getRealPathFromUri(context: Context, uri: Uri?): String {
        // A null uri gives "". The album callback takes "" as the signal to copy the content to a
        // cache file instead.
        if (uri == null) return ""
        // Asks the provider for the MediaStore DATA column, which holds a file-system path.
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
        val contentResolver: ContentResolver = context.contentResolver
        // query can return null, and that case falls through to the final return "".
        val cursor = contentResolver.query(uri, filePathColumn, null, null, null)
        if (cursor != null) {
            // If the cursor is empty, moveToFirst returns false and getString throws. The catch
            // then returns "", and the caller copies the content to a cache file instead.
            cursor.moveToFirst()
            try {
                // getColumnIndex returns -1 when the column is absent, and getString then throws.
                // The catch below turns that into "".
                val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                return cursor.getString(columnIndex)
            } catch (e: Exception) {
                return ""
            } finally {
                // Runs on both the returned-path and the caught-exception paths, so the cursor is
                // closed either way.
                cursor.close()
            }
        }
        return ""
    }

    fun initViews() {
        tvLastStep.setOnClickListener(this)
        tvNextStep.setOnClickListener(this)
        shopImg1.setOnClickListener(this)
        shopImg2.setOnClickListener(this)
        shopImg3.setOnClickListener(this)
        shopMcc.setOnClickListener(this)
        shopCity.setOnClickListener(this)
        smallSign.setOnClickListener(this)
        signImg.setOnClickListener(this)

        // The callback can arrive later, and agreementInfo stays null until then.
        ResourceLoader.loadResources(object : ResourceLoader.ResourceCallback {
            override fun onLoaded(config: StaticConfig) {
                agreementInfo = config.userRegProtocol
            }
        })

        // The confirm listener for this presenter's picker is attached at the end of this method.
        mCityPickPopup = ThreeLevelZonePresenter(this)

        selectSystemPhoto = PhotoPickerPopup(requireContext())
        imagePicker = ImagePicker.getInstance()
        // ImagePicker is a shared instance, so these settings apply to the ImageGridActivity
        // launched from the camera branch.
        imagePicker?.setImageLoader(PickerImageLoader())
        imagePicker?.setMultiMode(false)
        imagePicker?.setShowCamera(true)
        imagePicker?.setCrop(false)
        selectSystemPhoto.setOnClickListeners(object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.rl_take_photo -> {
                        // Camera branch: ImageGridActivity is started with the TAKE extra, and the
                        // picked items come back under extra_result_items.
                        val intent = Intent(requireContext(), ImageGridActivity::class.java)
                        intent.putExtra("TAKE", true)
                        (requireActivity() as BaseActivity).startActivityForResultWithListener(
                            intent,
                            101,
                            object : ActivityResultCallback {
                                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                                    // Only the request code and a non-null Intent are checked;
                                    // resultCode is not.
                                    if (requestCode == 101 && data != null) {
                                        val images =
                                            data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                                        // Multi mode is off, so only the first item is uploaded.
                                        if (images.size > 0) {
                                            uploadImage(images[0].path)
                                        }
                                    }
                                }
                            })
                        selectSystemPhoto.dismiss()
                    }
                    R.id.rl_album -> {
                        selectSystemPhoto.dismiss()
                        // ACTION_PICK on the external images URI returns the chosen image as a
                        // content Uri in data.data.
                        val intent = Intent(Intent.ACTION_PICK, null)
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                        (requireActivity() as BaseActivity).startActivityForResultWithListener(
                            intent,
                            202,
                            object : ActivityResultCallback {
                                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                                    if (requestCode == 202 && data != null) {
                                        // Prefers the MediaStore file path. When that lookup gives
                                        // "" (null uri, no cursor, missing column or empty
                                        // cursor), FileUtil copies the content to a cache file and
                                        // that path is uploaded.
                                        uploadImage(getRealPathFromUri(requireContext(), data.data).ifEmpty { FileUtil.copyToCache(requireContext(), data.data) })
                                    }
                                }
                            })
                    }
                    R.id.rl_cancel -> selectSystemPhoto.dismiss()
                }
            }
        })

        mCityPickPopup.getThreePickView().setConfirmListener(object : ThreeWheelPickerDialog.ConfirmListener {
            // data1 and data2 are cast straight to ZoneInfo, so any other type throws. data3 is
            // kept only if it is a ZoneInfo; otherwise district becomes null.
            override fun onConfirm(index1: Int, data1: Any?, index2: Int, data2: Any?, index3: Int, data3: Any?) {
                province = data1 as ZoneInfo
                city = data2 as ZoneInfo
                district = if (data3 is ZoneInfo) {
                    data3
                } else {
                    null
                }
                val provinceName = province?.name ?: ""
                val cityName = city?.name ?: ""
                val districtName = district?.name ?: ""
                // Drops the province name when it equals the city name. For example, province
                // "Beijing", city "Beijing" and district "Haidian" show "BeijingHaidian" instead
                // of "BeijingBeijingHaidian".
                if (provinceName == cityName) {
                    shopCity.text = cityName + districtName
                } else {
                    shopCity.text = provinceName + cityName + districtName
                }
            }
        })
    }

    fun loadPlaceInfo() {
        // This try only covers building and subscribing. Errors raised inside the stream go to
        // PlaceErrorHandler, not to this catch.
        try{
            // PlaceInfoLoader reads the stored place on the io thread, and the result is handled
            // on the main thread.
            Observable.create<PlaceInfoBean>(PlaceInfoLoader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ placeInfo ->
                    val placeDistrict = placeInfo.district
                    // Prefills only when the stored place has a district with a non-zero code.
                    // Otherwise the fields keep their current values.
                    if (placeDistrict != null && placeDistrict.code != 0L) {
                        if (placeInfo.address.isNullOrEmpty()) {
                            // Without a stored address, the address box gets the province and city
                            // names joined, e.g. "Guangdong" + "Shenzhen" gives
                            // "GuangdongShenzhen".
                            shopAddress.setText((placeInfo.prov?.name ?: "") + (placeInfo.city?.name ?: ""))
                        } else {
                            shopAddress.setText(placeInfo.address)
                        }
                        province = placeInfo.prov
                        city = placeInfo.city
                        district = placeInfo.district
                        // Unlike the picker listener, this joins all three names without the
                        // same-name check.
                        shopCity.text =
                            (province?.name ?: "") + (city?.name ?: "") + (district?.name
                                ?: "")
                    }
                }, PlaceErrorHandler)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    fun setSignatureText(licenseName: String, realName: String) {
        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists from API 24 (N). Older
        // devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvSignNature.text = Html.fromHtml(
                getString(R.string.auth_signature, licenseName, realName),
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            tvSignNature.text = Html.fromHtml(getString(R.string.auth_signature, licenseName, realName))
        }
    }

    fun fillShopInfo(shopInfo: StepFour?) {
        // Null input leaves the form unchanged.
        if (shopInfo != null) {
            try {
                // Images are loaded only for non-empty URLs. The stored filepaths are copied
                // below, so submitting without re-uploading resends them.
                if (!shopInfo.shopHeadPhotoUrl.isNullOrEmpty()) {
                    ImageLoader.loadUrlImage(shopInfo.shopHeadPhotoUrl, shopImg1)
                }
                if (!shopInfo.shopPhotoUrl.isNullOrEmpty()) {
                    ImageLoader.loadUrlImage(shopInfo.shopPhotoUrl, shopImg2)
                }
                if (!shopInfo.cashierDeskPhotoUrl.isNullOrEmpty()) {
                    ImageLoader.loadUrlImage(shopInfo.cashierDeskPhotoUrl, shopImg3)
                }
                // An exception anywhere in this block shows the toast and stops the fill part-way,
                // and assignments made before it stay in place.
                mccCode = shopInfo.mccCode
                shopName.setText(shopInfo.merName)
                shopMcc.text = shopInfo.mccName
                shopCity.text = shopInfo.cityName
                shopAddress.setText(shopInfo.address)
                headPhotoPath = shopInfo.shopHeadPhoto
                photoPath = shopInfo.shopPhoto
                cashierPhotoPath = shopInfo.cashierDeskPhoto
                // Only codes are restored, which is why the label comes from cityName. A code that
                // is not a number gives null, and for province or city that blocks submission
                // until a region is picked.
                province = shopInfo.provinceCode.toLongOrNull()?.let { ZoneInfo(code = it) }
                city = shopInfo.cityCode.toLongOrNull()?.let { ZoneInfo(code = it) }
                district = shopInfo.districtCode.toLongOrNull()?.let { ZoneInfo(code = it) }
            } catch (e: Exception) {
                ToastUtils.showShort("刷新失败，请重新进入")
                e.printStackTrace()
            }
        }
    }

    fun submitShopInfo() {
        // The checks run in this order and stop at the first failure, so only one toast is shown.
        if (shopName.text.toString().isEmpty()) {
            showToast("请输入店铺名称")
            return
        }
        if (mccCode.isEmpty()) {
            showToast("请选择主营类型")
            return
        }
        // All three photo slots must have an uploaded filepath.
        if (headPhotoPath.isEmpty() || photoPath.isEmpty() || cashierPhotoPath.isEmpty()) {
            showToast("请上传店铺照片")
            return
        }
        // signPath is set only by a successful uploadSignature, so a signature whose upload failed
        // still stops here.
        if (signPath.isEmpty()) {
            showToast("请签名")
            return
        }
        if (province == null || city == null) {
            showToast("请选择所在地区")
            return
        }
        val params = HashMap<String, Any>()
        val stepFour = StepFour()
        stepFour.merName = shopName.text.toString()
        stepFour.mccCode = mccCode
        stepFour.address = shopAddress.text.toString()
        // The city name sent is the current shopCity label, whether it came from the picker,
        // loadPlaceInfo or fillShopInfo.
        stepFour.cityName = shopCity.text.toString()
        stepFour.shopHeadPhoto = headPhotoPath
        stepFour.shopPhoto = photoPath
        stepFour.cashierDeskPhoto = cashierPhotoPath
        stepFour.mccName = shopMcc.text.toString()
        // Province and city are checked above. A city without districts sends an empty district
        // code.
        stepFour.provinceCode = "${province?.code}"
        stepFour.cityCode = "${city?.code}"
        stepFour.districtCode = district?.code?.toString() ?: ""
        stepFour.agreeSignPhoto = signPath
        params["realMerStepFour"] = stepFour
        params["step"] = 4
        // The cast requires the host activity to be AuthMainActivity; any other host throws
        // ClassCastException.
        params["principalType"] = (requireActivity() as AuthMainActivity).principalType

        showLoading()
        ApiHolder.getService().submitMerchantInfo(RequestBodyFactory.buildRequestBody(params))
            .subscribeWithTransform(this,
                object :
                    BaseObserver<ResponseInfo<*>>(this) {
                    override fun onNext(t: ResponseInfo<*>) {
                        // Only a success result posts IntPair(0, 3) on the default EventBus.
                        // tvLastStep posts IntPair(1, 3) instead.
                        if (t.isSuccessResult()) {
                            val bean =
                                IntPair(
                                    0,
                                    3
                                )
                            EventBus.getDefault().post(bean)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Only hands the error to BaseObserver.
                        super.onError(e)
                    }

                })
    }

    private fun uploadSignature() {
        // Captures llSignNature as it is drawn at this moment and uploads it with type 1804. No
        // loading indicator is shown for this upload.
        ImageUploader.uploadBitmap(captureView(llSignNature), 1804).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                    if (t.isSuccessResult()) {
                        // A failed response leaves signPath as it was.
                        signPath = t.data.filepath
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }

            })
    }

    fun uploadImage(imagePath: String) {
        showLoading()
        // Maps the slot to an upload type. For example, imageType 2 gives 1802, slots 1 to 3 give
        // 1801 to 1803, and any other value falls back to 1801; the signature uses 1804.
        val uploadType = when (imageType) {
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
        // The size argument is 2048 * 1024 = 2,097,152, i.e. 2 MiB.
        ImageUploader.uploadCompressedImage(imagePath, uploadType, 2048 * 1024L)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                    // The loading indicator shown above is hidden in both onNext and onError.
                    hideLoading()
                    if (t.isSuccessResult()) {
                        // imageType is read at response time, not when the upload started.
                        when (imageType) {
                            1 -> {
                                // The filepath is kept for submission; uri is used only to display
                                // the image.
                                headPhotoPath = t.data.filepath
                                ImageLoader.loadUrlImage(t.data.uri, shopImg1)
                            }
                            2 -> {
                                photoPath = t.data.filepath
                                ImageLoader.loadUrlImage(t.data.uri, shopImg2)
                            }
                            3 -> {
                                cashierPhotoPath = t.data.filepath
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

    override fun onClick(v: View?) {
        // v is nullable, and a null view matches no branch.
        when (v?.id) {
            R.id.tvLastStep -> {
                // Going back posts IntPair(1, 3) without validating or keeping the form.
                EventBus.getDefault().post(IntPair(1, 3))
            }
            R.id.tvNextStep -> {

                submitShopInfo()
            }
            R.id.shopMcc -> {
                // A new MccPopup is created on every tap and replaces the previous one. It is
                // shown with an empty string.
                mccPickPopup = MccPopup(requireContext())
                mccPickPopup.show("") { mccBean ->
                    mccCode = mccBean.mcc
                    shopMcc.text = mccBean.name
                    mccPickPopup.dismiss()
                }
            }
            R.id.shopCity -> {
                mCityPickPopup.showPicker()
            }
            R.id.shopImg1 -> {
                // The slot is set before the popup opens, so the upload result lands in shopImg1.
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
            R.id.smallSign -> {
                val realName =
                    (requireActivity() as AuthMainActivity).realName
                // A null or empty realName from AuthMainActivity stops the agreement page from
                // opening.
                if (realName.isNullOrEmpty()) {
                    showToast("请先实名信息")
                } else {
                    // The path is the agreement resValue with the real name appended as the name
                    // query parameter; a resValue R and name Li give R?name=Li.
                    ARouter.getInstance().build("/business/commonWeb").withString(
                        "path",
                        agreementInfo?.resValue + "?name=" + (requireActivity() as AuthMainActivity).realName
                    ).withString("title", agreementInfo?.resName).navigation()
                }
            }
            R.id.signImg -> {
                // Each signature delivered to this listener clears the tip, shows the bitmap and
                // calls uploadSignature. That call uploads a capture of llSignNature, not this
                // bitmap.
                photoHelper.setOnSignedListener {
                    tvSignTips.text = ""
                    signImg.setImageBitmap(it)
                    uploadSignature()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.auth_fragment_auth_step_four, container, false)
    }

    @Subscribe
    fun onEvent(info: SignEvent) {
        smallSign.text = "已签约"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs after onCreateView has inflated the layout, so the synthetic view references
        // resolve. initViews creates the popups that onClick relies on.
        initViews()
        loadPlaceInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The arguments Bundle is empty, and onCreate reads nothing from it.
         */
        fun newInstance(): ShopInfoFragment {
            val fragment = ShopInfoFragment()

            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }
}
