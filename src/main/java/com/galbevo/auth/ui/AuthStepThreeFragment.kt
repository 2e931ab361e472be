/*
 * Keeps the settlement form's choices in fields (uploaded card image path and URL, bank code,
 * three region levels, branch, enterprise name) and writes them to the views as they change.
 * Choices arrive by four routes: the region picker, recognition of an uploaded card, a card-BIN
 * lookup when the number field loses focus, and the bank and branch list screens answering through
 * onActivityResult. A new region, or a bank with a different code, clears the branch, since the
 * branch list depends on both. The host can fill the form through setEnterpriseName and
 * restoreStepThree, and submitting runs checkInputs before sending every field in one request.
 */
package com.galbevo.auth.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.auth.popup.ThreeLevelZonePresenter
import app.auth.popup.ThreeWheelPickerDialog
import app.common.subscribeWithTransform
import app.ocr.OcrUploader
import app.ui.base.BaseFragment
import app.util.ImageLoader
import com.galbevo.auth.R
import com.galbevo.auth.entity.StepThree
import com.galbevo.commonbase.entity.BankCardResult
import com.galbevo.commonbusiness.entity.BranchBankInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.entity.ZoneInfo
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView1
import h.n.auth.api.ApiHolder
import h.n.auth.pair.IntPair
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import org.greenrobot.eventbus.EventBus

/**
 * Step three of the merchant registration (page 2 of AuthMainActivity): the settlement account.
 * An individual business (principalType 200) settles to a personal bank card; an enterprise (300)
 * chooses between its company account (对公, photo of the account permit, account name = licence
 * name) and a personal card (对私). The card photo, number, bank, account region, branch and
 * reserved phone are saved as `realMerStepThree` with step 3; a saved step posts IntPair(0, 2),
 * the back button IntPair(1, 2), like the other steps.
 */
class AuthStepThreeFragment : BaseFragment(), View.OnClickListener {

    /**
     * Created in onViewCreated; showPicker is reached only later, from onClick.
     */
    private lateinit var zonePicker: ThreeLevelZonePresenter
    /**
     * cardImage is the server file path that checkInputs requires and the request sends;
     * cardImageUrl is the address the photo is shown from when a saved step is restored.
     */
    private var cardImage = ""
    private var cardImageUrl = ""
    /**
     * Empty means no bank chosen, and openBranchBankPicker and checkInputs both refuse then. New
     * bank results are compared with it to decide whether the branch must be cleared.
     */
    private var bankCode = ""
    /**
     * Region levels come from the picker or are rebuilt from saved codes; only city is needed by
     * the branch list and by checkInputs.
     */
    private var province: ZoneInfo? = null
    private var city: ZoneInfo? = null
    private var district: ZoneInfo? = null
    /**
     * Null until a branch is picked or restored; checkInputs rejects the form while it is null.
     */
    private var branchBank: BranchBankInfo? = null
    /**
     * Held in a field so that a name set before the view exists can still be shown by
     * updateAccountKind and sent on submit.
     */
    private var enterpriseName = ""

    companion object {
        /**
         * These codes tell the bank list's answer from the branch list's in onActivityResult.
         */
        private const val REQUEST_BANK = 210
        private const val REQUEST_BRANCH = 200

        fun newInstance() = AuthStepThreeFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.auth_fragment_auth_step_three, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        zonePicker = ThreeLevelZonePresenter(this)
        zonePicker.threePickView.setConfirmListener(object : ThreeWheelPickerDialog.ConfirmListener {
            override fun onConfirm(pos1: Int, data1: Any?, pos2: Int, data2: Any?, pos3: Int, data3: Any?) {
                // A value that is not a ZoneInfo becomes null through the safe cast instead of
                // failing.
                province = data1 as? ZoneInfo
                city = data2 as? ZoneInfo
                district = data3 as? ZoneInfo
                showZone()
                // The branch belongs to the old region.
                branchBank = null
                text(R.id.tvBranchBank).text = ""
            }
        })
        // The card view's uploader reports here. onPathUploaded replaces only the path and leaves
        // cardImageUrl as it was.
        cardView().controller.callback = object : OcrUploader.UploadCallback {
            override fun onUploadSuccess(bean: UploadImgBackBean) {
                cardImage = bean.filepath
                cardImageUrl = bean.uri
                // An account permit carries no card number, so only a card photo is recognised.
                if (!isPublicAccount()) {
                    recognizeBankCard(bean.filepath)
                }
            }

            // A failed upload changes nothing, so a previously uploaded image stays in place.
            override fun onUploadFailed() {
            }

            override fun onOcrCardRecognized(bean: UploadImgBackBean) {
                // A recognition result carried with the upload fills the number, bank name and
                // bank code in the same way as recognizeBankCard.
                bean.backBean?.let { fillCard(it) }
            }

            override fun onPathUploaded(filepath: String) {
                cardImage = filepath
            }
        }
        // Only an enterprise may pick the account kind; it starts on the company account.
        val enterprise = principalType() == 300
        view.findViewById<View>(R.id.llSettleType).visibility = if (enterprise) View.VISIBLE else View.GONE
        // The radio is checked before the change listener is attached, so this does not trigger
        // it; updateAccountKind is called directly below instead.
        view.findViewById<RadioButton>(if (enterprise) R.id.rbSettlePublic else R.id.rbSettlePrivate).isChecked = true
        view.findViewById<RadioGroup>(R.id.rgSettleType).setOnCheckedChangeListener { _, _ -> updateAccountKind() }
        updateAccountKind()
        // All five views send their taps to onClick.
        for (id in intArrayOf(R.id.tvBankName, R.id.tvBankZone, R.id.tvBranchBank, R.id.tvLastStep, R.id.tvNextStep)) {
            view.findViewById<View>(id).setOnClickListener(this)
        }
        // A typed card number is looked up once the field is left with at least 16 digits.
        edit(R.id.etBankCardNo).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && !isPublicAccount() && edit(R.id.etBankCardNo).text.toString().trim().length >= 16) {
                queryCardBin()
            }
        }
    }

    /**
     * When the host is not AuthMainActivity this falls back to 200, which hides the account kind
     * choice and selects the personal card.
     */
    private fun principalType(): Int = (activity as? AuthMainActivity)?.principalType ?: 200

    /**
     * The radio button itself records the account kind; no separate field holds it.
     */
    private fun isPublicAccount(): Boolean = requireView().findViewById<RadioButton>(R.id.rbSettlePublic).isChecked

    /**
     * These helpers go through requireView and throw when no view exists, which is why
     * setEnterpriseName and restoreStepThree check view first.
     */
    private fun text(id: Int): TextView = requireView().findViewById(id)

    private fun edit(id: Int): EditText = requireView().findViewById(id)

    private fun cardView(): UploadPhotoView1 = requireView().findViewById(R.id.bankCardView)

    /**
     * Shows the company name row and the permit wording for a company account, the card wording
     * otherwise.
     */
    private fun updateAccountKind() {
        val public = isPublicAccount()
        requireView().findViewById<LinearLayout>(R.id.llEnterpriseName).visibility = if (public) View.VISIBLE else View.GONE
        // Shows the stored name, which may have been set through setEnterpriseName before the view
        // was made.
        text(R.id.tvEnterpriseName).text = enterpriseName
        text(R.id.tvCardTitle).text = if (public) "上传开户许可证" else "上传结算卡"
        text(R.id.bankNoTitle).text = if (public) "银行账户" else "银行卡号"
        edit(R.id.etBankCardNo).hint = if (public) "请输入对公银行账户" else "拍照识别或手动输入卡号"
        cardView().getDescView().text = if (public) "上传开户许可证，请确保上传的图片内容清晰" else "上传本人结算银行卡正面照"
        cardView().controller.setLicenseMode(public)
    }

    /**
     * The company account is held in the licence name, so step three shows the name recognised in
     * step two.
     */
    fun setEnterpriseName(name: String) {
        // The field is set even without a view, so updateAccountKind can show the name once the
        // view exists.
        enterpriseName = name
        if (view != null) {
            text(R.id.tvEnterpriseName).text = name
        }
    }

    /**
     * Puts a saved step three back into the form; null leaves it untouched.
     */
    fun restoreStepThree(stepThree: StepThree?) {
        val step = stepThree ?: return
        // Without a view the call returns before any field is set.
        if (view == null) return
        // Checking the other radio fires the change listener and so updateAccountKind; checking
        // the already-checked one fires nothing.
        requireView().findViewById<RadioButton>(if (step.settleType) R.id.rbSettlePublic else R.id.rbSettlePrivate).isChecked = true
        cardImage = step.bankCardImg
        cardImageUrl = step.bankCardImgUrl
        if (step.bankCardImgUrl.isNotEmpty()) {
            ImageLoader.loadUrlImage(step.bankCardImgUrl, cardView().getPhotoView())
        }
        edit(R.id.etBankCardNo).setText(step.bankCardNo)
        bankCode = step.bankCode
        text(R.id.tvBankName).text = step.bankName
        // The region is rebuilt only when a city code was saved. A code that does not parse
        // becomes 0, which openBranchBankPicker treats as no city chosen.
        if (step.bankCityCode.isNotEmpty()) {
            province = ZoneInfo(code = step.bankProvCode.toLongOrNull() ?: 0L, name = step.bankProvName)
            city = ZoneInfo(code = step.bankCityCode.toLongOrNull() ?: 0L, name = step.bankCityName)
            district = ZoneInfo(code = step.bankDistrictCode.toLongOrNull() ?: 0L, name = step.bankDistrictName)
            showZone()
        }
        if (step.zBankCode.isNotEmpty()) {
            // The branch is rebuilt from its saved code and name alone.
            branchBank = BranchBankInfo(zbankCode = step.zBankCode, zbankName = step.zBankName)
            text(R.id.tvBranchBank).text = step.zBankName
        }
        edit(R.id.etBankPhone).setText(step.bankPhone)
        // An empty saved name keeps whatever name step two has already set.
        if (step.licenseName.isNotEmpty()) {
            setEnterpriseName(step.licenseName)
        }
    }

    /**
     * Missing levels contribute empty strings: province "A", city "A", district "B" shows "AB";
     * province "A", city "C", district "B" shows "ACB".
     */
    private fun showZone() {
        val p = province?.name ?: ""
        val c = city?.name ?: ""
        val d = district?.name ?: ""
        // Municipalities repeat the name as province and city; it is shown once.
        text(R.id.tvBankZone).text = if (p == c) "$c$d" else "$p$c$d"
    }

    /**
     * Fills the number field, bank label and bank code from a recognised card.
     */
    private fun fillCard(result: BankCardResult) {
        edit(R.id.etBankCardNo).setText(result.bankcardNo)
        text(R.id.tvBankName).text = result.bankName
        bankCode = result.bankId
    }

    /**
     * Sends the uploaded file path for recognition, with this fragment as the loading view. Only a
     * successful reply changes the form.
     */
    private fun recognizeBankCard(filePath: String) {
        val map = HashMap<String, Any>()
        map["filepath"] = filePath
        showLoadingWithText("识别中")
        ApiHolder.getService().recognizeBankCard(RequestBodyFactory.buildRequestBody(map))
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<BankCardResult>>(this) {
                override fun onNext(t: ResponseInfo<BankCardResult>) {
                    if (t.isSuccessResult) {
                        fillCard(t.data)
                    }
                }
            })
    }

    /**
     * Looks up the bank of the typed number. A reply naming the bank already chosen keeps the
     * branch; any other successful reply replaces the bank and clears the branch.
     */
    private fun queryCardBin() {
        val map = HashMap<String, Any>()
        map["cardNo"] = edit(R.id.etBankCardNo).text.toString().trim()
        ApiHolder.getService().queryBankCardBin(RequestBodyFactory.buildRequestBody(map))
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<BankCardResult>>(this) {
                override fun onNext(t: ResponseInfo<BankCardResult>) {
                    if (t.isSuccessResult && t.data.bankId != bankCode) {
                        text(R.id.tvBankName).text = t.data.bankName
                        bankCode = t.data.bankId
                        // Another bank: the chosen branch no longer fits.
                        branchBank = null
                        text(R.id.tvBranchBank).text = ""
                    }
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The bank list answers under REQUEST_BANK in onActivityResult.
            R.id.tvBankName -> startActivityForResult(Intent(requireContext(), BankListActivity::class.java), REQUEST_BANK)
            R.id.tvBankZone -> zonePicker.showPicker()
            R.id.tvBranchBank -> openBranchBankPicker()
            // IntPair(1, 2) asks the host for the previous page, as the class comment gives.
            R.id.tvLastStep -> EventBus.getDefault().post(IntPair(1, 2))
            R.id.tvNextStep -> submitStepThree()
        }
    }

    /**
     * The branch list is filtered by bank and city, so both must be chosen first.
     */
    private fun openBranchBankPicker() {
        if (bankCode.isEmpty()) {
            showToast("请选择开户银行")
            return
        }
        // A city restored from an unparsable code has code 0 and is refused here just like a
        // missing city.
        val cityCode = city?.code ?: 0L
        if (cityCode == 0L) {
            showToast("开户地址未选择")
            return
        }
        val intent = Intent(requireContext(), BranchBankActivity::class.java)
            .putExtra("bankId", bankCode)
            .putExtra("cityCode", cityCode)
        startActivityForResult(intent, REQUEST_BRANCH)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen, or an answer without data, leaves the form unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            REQUEST_BANK -> {
                // An answer without a BankInfo extra leaves the current bank in place.
                val bank = data.getSerializableExtra("BankInfo") as BranchBankInfo? ?: return
                // The branch is cleared only when the code differs, so picking the same bank again
                // keeps it.
                if (bank.bankCode != bankCode) {
                    branchBank = null
                    text(R.id.tvBranchBank).text = ""
                }
                bankCode = bank.bankCode
                text(R.id.tvBankName).text = bank.bankName
            }
            REQUEST_BRANCH -> {
                // A missing extra sets the branch to null and empties the label, and checkInputs
                // then rejects the form.
                branchBank = data.getSerializableExtra("branchBank") as BranchBankInfo?
                text(R.id.tvBranchBank).text = branchBank?.zbankName
            }
        }
    }

    /**
     * Checks run in form order and stop at the first gap with a single toast. Of the region only
     * the city is required, and the number and phone need only be non-blank after trimming.
     */
    private fun checkInputs(): Boolean {
        if (cardImage.isEmpty()) {
            showToast(if (isPublicAccount()) "请上传开户许可证" else "请上传结算卡照片")
            return false
        }
        if (edit(R.id.etBankCardNo).text.toString().trim().isEmpty()) {
            showToast("请输入银行卡号")
            return false
        }
        if (bankCode.isEmpty()) {
            showToast("请选择开户银行")
            return false
        }
        if (city == null) {
            showToast("开户地址未选择")
            return false
        }
        if (branchBank == null) {
            showToast("请选择开户支行")
            return false
        }
        if (edit(R.id.etBankPhone).text.toString().trim().isEmpty()) {
            showToast("请输入银行预留手机号")
            return false
        }
        return true
    }

    private fun submitStepThree() {
        if (!checkInputs()) return
        // Region codes are sent as strings: code 110000 becomes "110000", and a missing level
        // becomes "". The enterprise name is sent for either account kind.
        val stepThree = StepThree(
            bankCode = bankCode,
            bankCardNo = edit(R.id.etBankCardNo).text.toString().trim(),
            bankName = text(R.id.tvBankName).text.toString(),
            zBankCode = branchBank?.zbankCode ?: "",
            zBankName = branchBank?.zbankName ?: "",
            bankProvCode = "${province?.code ?: ""}",
            bankProvName = province?.name ?: "",
            bankCityCode = "${city?.code ?: ""}",
            bankCityName = city?.name ?: "",
            bankDistrictCode = "${district?.code ?: ""}",
            bankDistrictName = district?.name ?: "",
            bankPhone = edit(R.id.etBankPhone).text.toString().trim(),
            bankCardImg = cardImage,
            bankCardImgUrl = cardImageUrl,
            licenseName = enterpriseName,
            settleType = isPublicAccount()
        )
        val params = HashMap<String, Any>()
        params["realMerStepThree"] = stepThree
        params["step"] = 3
        // Taken from principalType(), so 200 whenever the host is not AuthMainActivity.
        params["principalType"] = principalType()
        showLoading()
        ApiHolder.getService().submitMerchantInfo(RequestBodyFactory.buildRequestBody(params))
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<*>>(this) {
                override fun onNext(t: ResponseInfo<*>) {
                    // Only a successful reply posts IntPair(0, 2), which moves the host on to the
                    // next step.
                    if (t.isSuccessResult) {
                        EventBus.getDefault().post(IntPair(0, 2))
                    }
                    // 7000: the authentication status changed meanwhile; the host re-reads it.
                    if (t.code == 7000) {
                        t.msg = "认证状态变更"
                        (activity as? AuthMainActivity)?.refreshMerchantInfo()
                    }
                }
            })
    }
}
