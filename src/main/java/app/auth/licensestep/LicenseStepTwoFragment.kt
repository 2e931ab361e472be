package app.auth.licensestep

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import h.n.auth.api.ApiHolder
import h.n.auth.pair.IntPair
import app.auth.popup.ThreeLevelZonePresenter
import app.auth.popup.ThreeWheelPickerDialog
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.ui.base.BaseFragment
import app.util.ImageLoader
import app.util.ToastUtils
import app.common.subscribeWithTransform
import merchant.MerchantInfoManager
import app.ocr.OcrUploader
import com.galbevo.auth.R
import com.galbevo.auth.entity.LicenseOrcResult
import com.galbevo.auth.entity.StepTwo
import com.galbevo.auth.ui.AuthMainActivity
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.entity.ZoneInfo
import kotlinx.android.synthetic.main.auth_fragment_auth_step_two.*
import org.greenrobot.eventbus.EventBus

/**
 * Second step of the licence flow. The user uploads a business licence photo, the server reads it
 * and the fragment fills in the licence fields, which submitStepTwo then sends as step 2. Moving
 * back and moving on after a successful submit are done by posting IntPair events on the default
 * EventBus, not by calling the activity directly.
 */
class LicenseStepTwoFragment : BaseFragment(), View.OnClickListener,
    TextView.OnEditorActionListener {

    /**
     * Server-side image reference that submitStepTwo sends. It is set from the recognition
     * response or from a restored StepTwo, never from the local upload path.
     */
    private var licenseImg: String? = null
    private var province: ZoneInfo? = null
    private var city: ZoneInfo? = null
    private var district: ZoneInfo? = null
    /**
     * Created in onViewCreated, so bindListeners must run after that point, because it reads
     * threePickView from this presenter.
     */
    private lateinit var mCityPickPopup: ThreeLevelZonePresenter
    /**
     * Kept apart from the validity TextView, which shows both dates joined together. The submit
     * step reads these fields, not that text, and turns null into "".
     */
    private var licenseValidTime: String? = ""
    private var licenseRegTime: String? = ""

    companion object {
        /**
         * Hands over an empty Bundle, and onCreate reads nothing from it.
         */
        fun newInstance() = LicenseStepTwoFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.auth_fragment_auth_step_two, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    /**
     * The order matters here: the presenter must exist before bindListeners reaches its picker.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mCityPickPopup = ThreeLevelZonePresenter(this)
        bindListeners()
    }

    fun bindListeners() {
        tvLastStep.setOnClickListener(this)
        tvNextStep.setOnClickListener(this)

        // The casts expect each of the three wheels to return a ZoneInfo, and any other value
        // throws here.
        mCityPickPopup.threePickView.setConfirmListener(object : ThreeWheelPickerDialog.ConfirmListener {
            override fun onConfirm(pos1: Int, data1: Any?, pos2: Int, data2: Any?, pos3: Int, data3: Any?) {
                province = data1 as ZoneInfo
                city = data2 as ZoneInfo
                district = data3 as ZoneInfo

                val provinceName = province?.name
                val cityName = city?.name
                district?.name
                provinceName.equals(cityName)
            }
        })

        // Of the four upload callbacks, only a successful upload moves the flow on. The other
        // callbacks leave the screen as it is.
        licenseCardView.controller.setCallback(object : OcrUploader.UploadCallback {

            override fun onOcrCardRecognized(bean: UploadImgBackBean) {
            }

            override fun onUploadFailed() {
            }

            override fun onUploadSuccess(bean: UploadImgBackBean) {
                onLicensePicUpload(bean.filepath)
            }

            override fun onPathUploaded(filepath: String) {
            }
        })
    }

    /**
     * Hides the keyboard on any editor action. Returning false means the action is not marked as
     * consumed, so default handling still runs.
     */
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        hideKeyboard(requireActivity())
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun onLicensePicUpload(filePath: String) {
        // 上传营业执照，并识别、自动填充营业执照数据

        val paramsMap = hashMapOf<String, Any>()
        paramsMap["filepath"] = filePath
        // Falls back to "" when no merchant info is loaded, so the request always carries the
        // merchantId key.
        paramsMap["merchantId"] =
            (MerchantInfoManager.Companion).getInstance().getMerchantInfo()?.value?.merchantId ?: ""

        showLoadingWithText("识别中")
        // The request is tied to this fragment through subscribeWithTransform and handled by a
        // BaseObserver built with this fragment.
        subscribeWithTransform(ApiHolder.getService().recognizeLicense(RequestBodyFactory.buildRequestBody(paramsMap)), this, object : BaseObserver<ResponseInfo<LicenseOrcResult>>(this) {
            override fun onNext(t: ResponseInfo<LicenseOrcResult>) {
                // When the result is not a success, nothing changes, and earlier values and fields
                // are kept.
                if (t.isSuccessResult) {
                    onLicenseRecognized(t.data)

                    // Keeps the image reference the server returns, so a later submit sends that
                    // reference and not the path that was uploaded.
                    licenseImg = t.data.licenseImg
                    fillLicenseInfo(t.data)
                }
            }
        })
    }

    fun onLicenseRecognized(result: LicenseOrcResult) {}

    /**
     * Stores both dates for the submit step and shows them as "reg - valid". For example,
     * 2015-01-01 and 2035-01-01 appear as "2015-01-01 - 2035-01-01". A null capital or null scope
     * is shown as empty text.
     */
    fun fillLicenseInfo(result: LicenseOrcResult) {
        licenseRegTime = result.license_reg_time
        licenseValidTime = result.license_valid_time

        llLicenseView.visibility = View.VISIBLE
        tvLicenseName.text = result.licenseName
        tvLicenseNo.text = result.licenseRegNo
        tvLicensePeople.text = result.personName
        tvLicenseValidity.text = "${result.license_reg_time} - ${result.license_valid_time}"
        tvLicenseAds.setText(result.license_address)
        tvBusinessLicenseCapital.setText(result.businessLicenseCapital ?: "")
        edtBusinessScope.setText(result.businessScope ?: "")
    }

    /**
     * A null stepTwo does nothing. The photo and licence panel appear only when the image URL is
     * non-empty, but every text field is overwritten in any case. Any exception while doing this
     * is caught, shown as a short toast and printed.
     */
    fun restoreStepTwo(stepTwo: StepTwo?) {
        stepTwo?.let {
            try {
                licenseImg = it.licenseImg
                if (!it.licenseImgUrl.isNullOrEmpty()) {
                    ImageLoader.loadUrlImage(it.licenseImgUrl, licenseCardView.getPhotoView())
                    llLicenseView.visibility = View.VISIBLE
                }

                licenseValidTime = it.licenseValidTime
                licenseRegTime = it.licenseRegTime


                tvLicenseName.text = it.licenseName
                tvLicenseNo.text = it.licenseRegNo
                tvLicensePeople.text = it.person
                tvLicenseValidity.text = "${it.licenseRegTime} - ${it.licenseValidTime}"
                tvLicenseAds.setText(it.licenseAddress)
                edtBusinessScope.setText(it.businessScope)
                tvBusinessLicenseCapital.setText(it.businessLicenseCapital)

            } catch (e: Exception) {
                ToastUtils.showShort("刷新失败，请重新进入")
                e.printStackTrace()
            }
        }
    }

    /**
     * An empty licence number means neither recognition nor restore has filled the form, so the
     * method stops with a toast and sends nothing.
     */
    fun submitStepTwo() {

        if (tvLicenseNo.text.toString().isEmpty()) {
            showToast("请上传营业执照")
            return
        }

        val params = hashMapOf<String, Any>()
        val stepTwo = StepTwo()

        stepTwo.licenseAddress = tvLicenseAds.text.toString()
        stepTwo.person = tvLicensePeople.text.toString()
        stepTwo.licenseValidTime = licenseValidTime ?: ""
        stepTwo.licenseRegTime = licenseRegTime ?: ""
        stepTwo.licenseName = tvLicenseName.text.toString()
        stepTwo.licenseRegNo = tvLicenseNo.text.toString()
        stepTwo.licenseImg = licenseImg.toString()
        // A blank capital field is sent as "0", so blank becomes "0" while "500" stays "500".
        stepTwo.businessLicenseCapital = if (tvBusinessLicenseCapital.text.toString().isEmpty()) "0"
        else tvBusinessLicenseCapital.text.toString()
        stepTwo.businessScope = edtBusinessScope.text.toString()

        params["realMerStepTwo"] = stepTwo
        params["step"] = 2
        // Expects the host activity to be AuthMainActivity, and the cast throws otherwise.
        params["principalType"] = (requireActivity() as AuthMainActivity).principalType

        showLoading()
        subscribeWithTransform(ApiHolder.getService().submitMerchantInfo(RequestBodyFactory.buildRequestBody(params)), this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                if (t.isSuccessResult)
                    // On success, posts IntPair(0, 1) for EventBus subscribers to act on.
                    EventBus.getDefault().post(IntPair(0, 1))
                // This check runs apart from the success check. For code 7000, the message is
                // replaced and the activity reloads merchant info.
                if(t.code == 7000){
                    t.msg = "认证状态变更"
                    (requireActivity() as AuthMainActivity).refreshMerchantInfo()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        })
    }

    /**
     * Back posts IntPair(1, 1). Next validates and submits through submitStepTwo.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvLastStep -> {
                EventBus.getDefault().post(IntPair(1, 1))
            }
            R.id.tvNextStep -> {
                submitStepTwo()
            }
        }
    }
}
