/*
 * Collects the identity card data for step one of real-name verification: front and back photos,
 * name, card number, address, gender code and validity range. Each OCR view's callback stores the
 * picked or uploaded file path and fills the fields, either straight from OCR results or through
 * uploadIdCard's server recognition. fillStepOneInfo can instead prefill everything from an
 * existing StepOne. The four private fields are shared by these callbacks, fillStepOneInfo,
 * checkInputs and submit. submit sends the data and, on success, posts an event and has the host
 * activity refresh merchant info.
 */
package app.auth.licensestep

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import h.n.auth.api.ApiHolder
import h.n.auth.pair.IntPair
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.ui.base.BaseFragment
import app.util.ImageLoader
import app.util.ToastUtils
import merchant.MerchantInfoManager
import app.common.DebouncedClickListener
import app.common.subscribeWithTransform
import app.ocr.OcrPresenter
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.auth.R
import com.galbevo.auth.entity.IdCardResult
import com.galbevo.auth.entity.StepOne
import com.galbevo.auth.ui.AuthMainActivity
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import kotlinx.android.synthetic.main.auth_fragment_auth_step_one.*
import org.greenrobot.eventbus.EventBus

/**
 * 实名认证第一步：身份证信息
 */
class StepOneFragment : BaseFragment() {

    /**
     * Code "100" when the card's sex reads "男", otherwise "200". It stays empty until OCR,
     * recognition or prefill sets it, and checkInputs does not check it.
     */
    private var gender: String = ""//性别
    /**
     * Set from back-side results or prefill. checkInputs rejects null or empty values.
     */
    private var validRange: String? = null//有效期
    /**
     * First holds the locally picked path, then is overwritten by the uploaded file path from
     * onUploadSuccess.
     */
    private var frontImg: String? = null//正面照
    private var backImg: String? = null//反面照

    /**
     * 根据商户审核状态和主体类型控制 tvFirst 的显示
     */
    fun updateFirstButtonVisibility() {
        // Reads the current LiveData value once and does not observe it. Status 100 with a
        // non-null principalType, or status 400, shows tvFirst. Anything else hides it, including
        // a null value; for example, status 100 with a null principalType gives GONE. If the
        // LiveData itself is null, the visibility is left unchanged.
        val merchantLiveData = (MerchantInfoManager.Companion).getInstance().merchantInfo
        if (merchantLiveData != null) {
            val merchantInfo = merchantLiveData.value
            if (merchantInfo?.auditMerStatus == 100 && merchantInfo?.principalType != null
            ) {
                tvFirst.visibility = View.VISIBLE
            } else if (merchantInfo?.auditMerStatus == 400) {
                tvFirst.visibility = View.VISIBLE
            } else {
                tvFirst.visibility = View.GONE
            }
        }

    }

    /**
     * 上传身份证
     */
    fun uploadIdCard(filePath: String, isFront: Boolean) {
        // Asks the server to recognise the uploaded image, with type fixed at 100. Only a
        // successful result touches the views: the front side fills name, number, address and
        // gender, and the back side fills validity. Unsuccessful results are ignored here.
        val requestMap = hashMapOf<String, Any>()
        requestMap["filepath"] = filePath
        requestMap["isFront"] = isFront
        requestMap["type"] = 100
        val observable = ApiHolder.getService().recognizeIdCard(RequestBodyFactory.buildRequestBody(requestMap))
        subscribeWithTransform(observable, this, object : BaseObserver<ResponseInfo<IdCardResult>>() {
            override fun onNext(data: ResponseInfo<IdCardResult>) {
                if (data.isSuccessResult) {
                    if (isFront) {
                        tvName.text = data.data.name
                        tvIdCardNo.text = data.data.idcard
                        etAddress.text = data.data.address
                        //男为"100"，否则为"200"
                        gender = if ("男" == data.data.sex) "100" else "200"
                    } else {
                        validRange = data.data.validDate
                        tvValidity.text = data.data.validDate
                    }
                }
            }
        })
    }

    companion object {
        /**
         * The Bundle is attached empty; this fragment reads no arguments.
         */
        fun newInstance(): StepOneFragment {
            val fragment = StepOneFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.auth_fragment_auth_step_one, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both steps touch views from the synthetic layout, so they must run after inflation.
        bindListeners()
        updateFirstButtonVisibility()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun bindListeners() {
        // Debounced so that repeated taps do not send duplicate submissions.
        tvNext.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick(view: View) {
                submit()
            }
        })


        //tvFirst点击事件
        tvFirst.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // When the host activity's flag is false, the app navigates to the cashier route
                // first. The activity is finished in both cases.
                if (!(requireActivity() as AuthMainActivity).flag) {
                    // 跳转到/auth/addCashier
                    ARouter.getInstance().build("/auth/addCashier").navigation()
                }
                // 执行finish()
                requireActivity()!!.finish()
            }
        })
        //点击身份证正面照
        frontCertIdCardView.controller.callback = object: OcrPresenter.OcrCallback {
            // Replaces the local path with the uploaded one before recognition. A null bean leads
            // to recognition being requested with an empty path.
            override fun onUploadSuccess(bean: UploadImgBackBean?) {
                frontImg = bean?.filepath
                uploadIdCard(bean?.filepath ?: "", true)
            }

            override fun onFailed() {

            }

            // A null front side leaves the fields null, and gender falls to "200" because equals
            // on null returns false.
            override fun onOcrSuccess(bean: UploadImgBackBean?) {
                /*认证姓名*/
                val frontCertVO = bean?.idCardFrontSide
                tvName.text = frontCertVO?.name
                /*身份证号*/
                tvIdCardNo.text = frontCertVO?.cardNum
                /*身份证住址*/
                etAddress.text = frontCertVO?.address
                /*性别*/
                gender = if (frontCertVO?.sex.equals("男")) "100" else "200"
            }

            override fun onImagePicked(filepath: String?) {
                frontImg = filepath
            }

        }
        //点击身份证反面照
        backCertIdCardView.controller.callback = object: OcrPresenter.OcrCallback {
            // Same flow as the front side, but recognition fills only the validity.
            override fun onUploadSuccess(bean: UploadImgBackBean?) {
                backImg = bean?.filepath
                uploadIdCard(bean?.filepath ?: "", false)
            }

            override fun onFailed() {

            }

            override fun onOcrSuccess(bean: UploadImgBackBean?) {
                /*身份证有效期*/
                val frontCertVO = bean?.idCardBackSide
                // Keeps the field and the view in step, since checkInputs reads the field, not the
                // text view.
                validRange = frontCertVO?.validDate
                tvValidity.text = frontCertVO?.validDate
            }

            override fun onImagePicked(filepath: String?) {
                backImg = filepath
            }

        }

    }

    /**
     * A null stepOne is a no-op. The URLs are only for display; the stored image paths are what
     * submit sends. A null gender becomes an empty string, and any exception shows a toast instead
     * of crashing.
     */
    fun fillStepOneInfo(stepOne: StepOne?) {
        if (stepOne != null) {
            try {
                //正面照
                ImageLoader.loadUrlImage(stepOne.idCardFrontImgUrl, frontCertIdCardView.photoView)
                //反面照
                ImageLoader.loadUrlImage(stepOne.idCardBackImgUrl, backCertIdCardView.photoView)
                backImg = stepOne.idCardBackImg
                frontImg = stepOne.idCardFrontImg
                validRange = stepOne.idCardValidRange
                tvName.text = stepOne.realName//认证名称
                tvIdCardNo.text = stepOne.idCardNo//身份证号码
                gender = stepOne.gender ?: ""
                tvValidity.text = stepOne.idCardValidRange//有效期
                etAddress.text  = stepOne.certificateAddress//身份证地址
            } catch (e: Exception) {
                ToastUtils.showShort("刷新失败，请重新进入")
                e.printStackTrace()
            }
        }
    }

    /**
     * Nothing is sent unless checkInputs passes. The request carries the StepOne, step number 1
     * and the host activity's principalType.
     */
    fun submit() {
        if (!checkInputs()) {
            return
        }
        val requestMap = hashMapOf<String, Any>()
        val stepOne = StepOne()
        stepOne.apply {
            idCardFrontImg = frontImg ?: ""
            idCardBackImg = backImg ?: ""
            realName = tvName.text.toString() //认证名称
            this.gender = this@StepOneFragment.gender
            idCardValidRange = validRange//有效期
            idCardNo = tvIdCardNo.text.toString()//身份证号码
            // Trims and removes newlines, so " A\nB " becomes "AB".
            certificateAddress = etAddress.text.toString().trim().replace("\n", "")//身份证地址
        }
        requestMap["realMerStepOne"] = stepOne
        requestMap["step"] = 1
        // Requires the host to be AuthMainActivity; any other host throws on the cast.
        requestMap["principalType"] = (requireActivity() as AuthMainActivity).principalType
        showLoading()
        val observable = ApiHolder.getService().submitMerchantInfo(RequestBodyFactory.buildRequestBody(requestMap))

        subscribeWithTransform(observable, this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(data: ResponseInfo<*>) {
                if (data.isSuccessResult) {
                    // Posts the entered name as the label of an IntPair(0, 0) on the default
                    // EventBus.
                    val event = IntPair(0, 0)
                    event.setLabel(tvName.text.toString())
                    EventBus.getDefault().post(event)
                    (requireActivity() as AuthMainActivity).refreshMerchantInfo()
                }
                // Checked independently of the success flag: code 7000 replaces the message and
                // also triggers a merchant info refresh.
                if (data.code == 7000) {
                    data.setMsg("认证状态变更")
                    (requireActivity() as AuthMainActivity).refreshMerchantInfo()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        })
    }

    /**
     * Checks run in a fixed order: front photo, back photo, name, card number, validity. The first
     * failure shows its toast and returns false. Address and gender are not validated.
     */
    fun checkInputs(): Boolean {
        if (frontImg.isNullOrEmpty()) {
            showToast("请上传身份证正面照")
            return false
        }
        if (backImg.isNullOrEmpty()) {
            showToast("请上传身份证反面照")
            return false
        }
        if (tvName.text.toString().isEmpty()) {
            showToast("身份证姓名未正常识别")
            return false
        }
        if (tvIdCardNo.text.toString().isEmpty()) {
            showToast("身份证号未正常识别")
            return false
        }
        if (validRange.isNullOrEmpty()) {
            showToast("身份证号背面未正常识别")
            return false
        }
        return true
    }
}
