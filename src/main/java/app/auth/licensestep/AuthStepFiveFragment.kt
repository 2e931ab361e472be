/*
 * Shows the final face-verification step of merchant authentication and sends the authentication
 * request from it. setupViews reads the merchant's isOpenFace flag into openFace, fills the name
 * text and wires both buttons, and onViewCreated then creates faceTask. A tap on tvStartFace runs
 * the face task when openFace is true, or calls submitAuth directly when it is false. A successful
 * face result sets faceVerified and also calls submitAuth, which sends principalType and opens
 * AuditResultActivity with the outcome. A tap on tvLastStep only posts an event on the default
 * EventBus.
 */
package app.auth.licensestep

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galbevo.auth.R
import h.n.auth.api.ApiHolder
import com.galbevo.auth.entity.MsgBean
import h.n.auth.pair.IntPair
import com.galbevo.auth.ui.AuditResultActivity
import com.galbevo.auth.ui.AuthMainActivity
import app.ui.base.BaseActivity
import app.ui.base.BaseFragment
import com.galbevo.commonbase.base.callback.PhotoCallback
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import com.galbevo.commonbase.widget.HcTextView
import app.common.subscribeWithTransform
import com.galbevo.commonbusiness.entity.ResponseInfo
import merchant.MerchantInfoManager
import com.galbevo.face.task.OpenFaceTask
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

/**
 * Description: 认证的第五步
 */
class AuthStepFiveFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set once in setupViews from the merchant info, so it is false if that info was not loaded
     * yet. It decides whether a tap starts face verification or submits at once.
     */
    private var openFace = false

    /**
     * Only the face task's onSuccess sets this to true. After that, the verification branch skips
     * the face task and submits.
     */
    private var faceVerified = false


    companion object {
        /**
         * Builds the fragment with an empty arguments bundle; nothing is read back from it in
         * onCreate.
         */
        fun newFragment() =
            AuthStepFiveFragment().apply {
                arguments = Bundle().apply {

                }
            }
    }

    /**
     * 提交认证信息
     */
    private fun submitAuth() {
        showLoading()
        val params = HashMap<String, Any>()
        // The host must be AuthMainActivity, because this cast throws otherwise; the same cast
        // supplies idCardNo for the face task.
        params["principalType"] = (requireActivity() as AuthMainActivity).principalType
        val observable: Observable<ResponseInfo<MsgBean>> =
            ApiHolder.getService().submitMerchantUp(RequestBodyFactory.buildRequestBody(params))
        subscribeWithTransform(observable, this, object : BaseObserver<ResponseInfo<MsgBean>>(this) {
            override fun onNext(t: ResponseInfo<MsgBean>) {
                val intent = Intent(requireContext(), AuditResultActivity::class.java)
                // The title depends on principalType: 200 gives "个体工商户注册", and any other value,
                // for example 100, gives "企业注册".
                intent.putExtra("title", if ((requireActivity() as AuthMainActivity).principalType == 200) "个体工商户注册" else "企业注册")
                // On success it refreshes the cached merchant info, sends data.msg, and finishes
                // the host. On failure it sends the top-level msg with isFinish set to true and
                // leaves the host open, so the user can return to this step.
                if (t.isSuccessResult) {
                    (MerchantInfoManager.Companion).getInstance().fetchMerchantInfo()
                    intent.putExtra("isSuccess", true)
                    intent.putExtra("errorMsg", "${t.data.msg}")
                    startActivity(intent)
                    finish()
                } else {
                    intent.putExtra("isSuccess", false)
                    intent.putExtra("errorMsg", t.msg)
                    intent.putExtra("isFinish", true)
                    startActivity(intent)
                }
            }
        })
    }


    /**
     * Stays null until onViewCreated, so the safe calls below do nothing if a tap could arrive
     * earlier.
     */
    private var faceTask: OpenFaceTask? = null


    private fun startFaceVerification() {
        if (faceVerified.not()) {
            faceTask?.apply {
                // The merchant info value must already be loaded, because the !! throws if it is
                // null; realName and the host's idCardNo are passed to the face task before it
                // runs.
                val merchantInfo = (MerchantInfoManager.Companion).getInstance().merchantInfo.value!!
                setUserInfo(
                    merchantInfo.realName,
                    (requireActivity() as AuthMainActivity).idCardNo
                )
            }
            faceTask?.run()
        } else {
            submitAuth()
        }
    }

    private fun setupViews() {
        // Falls back to false when the manager has no merchant info or no value.
        openFace = (MerchantInfoManager.Companion).getInstance().merchantInfo?.value?.isOpenFace ?: false
        if (openFace.not()) {
            // With face verification off, the same button only changes its label, and onClick
            // routes it straight to submitAuth.
            requireView().findViewById<HcTextView>(R.id.tvStartFace).text = "跳过"
        }
        requireView().findViewById<HcTextView>(R.id.tvStartFace).setOnClickListener(this)
        requireView().findViewById<HcTextView>(R.id.tvLastStep).setOnClickListener(this)
        // From API 24 the two-argument Html.fromHtml with compact mode is used; older versions
        // only have the single-argument overload. The name is inserted into the auth_people_face
        // string before HTML parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requireView().findViewById<TextView>(R.id.tvFaceName).text =
                Html.fromHtml(
                    requireActivity().getString(
                        R.string.auth_people_face,
                        "${(MerchantInfoManager.Companion).getInstance().merchantInfo.value?.realName}"
                    ), Html.FROM_HTML_MODE_COMPACT
                )
        } else {
            requireView().findViewById<TextView>(R.id.tvFaceName).text =
                Html.fromHtml(
                    requireActivity().getString(
                        R.string.auth_people_face,
                        "${(MerchantInfoManager.Companion).getInstance().merchantInfo.value?.realName}"
                    )
                )
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.auth_fragment_auth_step_five, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
        // Built after setupViews, with the host cast to BaseActivity. onFail and onCancel are
        // empty, so the user stays on this step and can tap again.
        faceTask = OpenFaceTask(requireActivity() as BaseActivity, object : PhotoCallback {
            override fun onFail(flag: Boolean, e: Exception) {

            }

            override fun onCancel() {

            }

            // A verified face moves straight on to submission, without a second tap.
            override fun onSuccess(photo: String) {
                faceVerified = true
                submitAuth()
            }

        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvStartFace -> {
                if (openFace) {
                    startFaceVerification()
                } else {
                    submitAuth()
                }
            }
            R.id.tvLastStep -> {
                // Sends IntPair(1, 4) as an event; the fragment itself does nothing else for this
                // button.
                EventBus.getDefault().post(IntPair(1, 4))
            }
        }
    }

}
