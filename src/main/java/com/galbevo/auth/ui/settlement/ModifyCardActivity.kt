/*
 * Runs the screen where a merchant replaces its settlement card, in one of two modes picked by the
 * rgSettleType1 radio group: a bank-card mode and a mode where rbSettle22 is checked and a licence
 * photo and account number are entered. Card data arrives from a photo upload with OCR, from a BIN
 * lookup when the keyboard closes over a long card number, from the bank list, the zone picker and
 * the branch-bank screen. Each of these edits is also written into debitCard or settleDebitCard,
 * chosen by rbSettle22, so updateCardMode can refill the form when the mode changes. submitCard
 * checks the form and then sends it to modifySettleCard. onCreate must call setContentView before
 * initViews, and initViews must create mCityPickPopup before bindListeners.
 */
package com.galbevo.auth.ui.settlement

import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.auth.R
import com.galbevo.auth.entity.BankInfo
import com.galbevo.auth.entity.DebitCardBean
import com.galbevo.auth.ui.BankListActivity
import com.galbevo.auth.ui.BranchBankActivity
import com.galbevo.commonbase.entity.BankCardResult
import com.galbevo.commonbusiness.entity.BranchBankInfo
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.entity.ZoneInfo
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView1
import h.n.auth.api.ApiHolder
import app.auth.popup.ThreeLevelZonePresenter
import app.auth.popup.ThreeWheelPickerDialog
import auth.settlement.di.BaseModifyCardActivity
import app.util.ImageLoader
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import app.share.PhonePopup
import app.common.StaticConfig
import app.common.ResourceLoader
import app.common.subscribeWithTransform
import merchant.MerchantInfoManager
import app.ocr.OcrUploader
import org.greenrobot.eventbus.EventBus

/**
 * 修改银行卡页面
 */
@Route(path = "/auth/modifyCard")
class ModifyCardActivity : BaseModifyCardActivity(), TextView.OnEditorActionListener, TextWatcher {
    /**
     * Bank name and bankId from the latest OCR result, BIN lookup or bank-list pick.
     * openBranchBankPicker refuses to open while it is null, and submitCard sends its bankId as
     * "bank".
     */
    private var bankCardResult: BankCardResult? = null
    /**
     * Set only from the request-200 result in onActivityResult, and cleared when a BIN lookup
     * reports a different bank. validateInput blocks submission while it is null.
     */
    private var branchBank: BranchBankInfo? = null
    /**
     * Filled by the ResourceLoader callback. The ll_right click reads resValue and resName from
     * it, so both are null if resources have not loaded yet.
     */
    private var webLinkBean: StaticCommonBean? = null
    private var tipsBean: StaticCommonBean? = null
    /**
     * Form snapshot for the mode where rbSettle22 is unchecked. Listeners write into it, and
     * updateCardMode(false) reads it back into the views.
     */
    private var debitCard: DebitCardBean? = DebitCardBean()
    /**
     * Form snapshot for the rbSettle22 mode, written and restored in the same way as debitCard.
     */
    private var settleDebitCard: DebitCardBean? = DebitCardBean()
    /**
     * Used only after a successful submit to fetch merchant info again. If nothing assigns it,
     * that fetch is skipped.
     */
    @JvmField
    var merchantInfoManager: MerchantInfoManager? = null
    /**
     * Keyboard state seen on the previous global-layout pass. It lets the BIN lookup fire once per
     * visible-to-hidden transition rather than on every layout.
     */
    private var keyboardVisible = false
    /**
     * Sent as "shopId" on submit.
     */
    private var shopId = ""

    fun initViews() {
        // Must be assigned before bindListeners, which reads mCityPickPopup.threePickView. Reading
        // this lateinit earlier throws UninitializedPropertyAccessException.
        mCityPickPopup = ThreeLevelZonePresenter(this)
        bindListeners()
        // Without a shopId extra, shopId keeps its initial value.
        intent.getStringExtra("shopId")?.let {
            shopId = it
        }
        (MerchantInfoManager.Companion).getInstance().merchantInfo.observe(this, Observer<MerchantInfo> {
        })
        // onLoaded only stores the two beans and redraws nothing. showModifyTips and the ll_right
        // click see whatever has been stored by the time they run.
        ResourceLoader.loadResources(object : ResourceLoader.ResourceCallback {
            override fun onLoaded(data: StaticConfig) {
                webLinkBean = data.supportSettleCardList
                tipsBean = data.settleCardDesc
            }
        })
        updateHolderHint()
        showModifyTips()
        // Each callback reads rbSettle22 when it fires, so an upload that finishes after a mode
        // switch is filed under the new mode.
        findViewById<UploadPhotoView1>(R.id.creditCardView).controller.callback =
            object : OcrUploader.UploadCallback {
                override fun onPathUploaded(filePath: String) {
                    // Stores the local path until a successful upload replaces it with the server
                    // filepath.
                    cardImagePath = filePath
                }

                override fun onUploadSuccess(uploadBeanBackBean: UploadImgBackBean) {
                    cardImagePath = uploadBeanBackBean.filepath
                    val rbSettle22 = findViewById<RadioButton>(R.id.rbSettle22)
                    // In card mode the uploaded image goes to OCR and into debitCard. In
                    // rbSettle22 mode no recognition runs and only settleDebitCard gets the image.
                    if (!rbSettle22.isChecked) {
                        recognizeBankCard(uploadBeanBackBean.filepath)
                        debitCard?.cardImg = uploadBeanBackBean.filepath
                        debitCard?.cardImgUrl = uploadBeanBackBean.uri
                    } else {
                        settleDebitCard?.cardImg = uploadBeanBackBean.filepath
                        settleDebitCard?.cardImgUrl = uploadBeanBackBean.uri
                    }
                }

                override fun onUploadFailed() {
                }

                override fun onOcrCardRecognized(bankCardOcrBean: UploadImgBackBean) {
                    // Fills bankCardResult and the two views from the OCR bean. Unlike the
                    // recognizeBankCard handler, it does not copy the number or name into
                    // debitCard.
                    bankCardResult = bankCardOcrBean.backBean
                    findViewById<EditText>(R.id.etBankCardNo).setText(bankCardOcrBean.backBean?.bankcardNo)
                    findViewById<TextView>(R.id.tvBankName).text = bankCardOcrBean.backBean?.bankName
                }
            }
        findViewById<RadioGroup>(R.id.rgSettleType1)
            .setOnCheckedChangeListener { radioGroup, checkedId ->
                val index = radioGroup.indexOfChild(radioGroup.findViewById(checkedId))
                updateCardMode(index == 1)
            }
    }

    /**
     * 卡号输出完毕后查询接口获取卡信息
     */
    private fun queryBankByCardNo() {
        // The card number is sent exactly as typed, without trimming; submitCard trims it.
        val params = HashMap<String, Any>().apply {
            val etBankCardNo = findViewById<EditText>(R.id.etBankCardNo)
            put("cardNo", etBankCardNo.text.toString())
        }
        ApiHolder.getService().queryBankCardBin(RequestBodyFactory.buildRequestBody(params))
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<BankCardResult>>(this) {
                override fun onNext(t: ResponseInfo<BankCardResult>) {
                    if (t.isSuccessResult()) {
                        // Names are compared after trimming, so a name that differs only by
                        // surrounding spaces counts as the same bank and keeps the chosen zone and
                        // branch. If bankCardResult is null, oldBankName is null, so any new name
                        // counts as a change.
                        val newBankName = t.data.bankName.trim()
                        val oldBankName = bankCardResult?.bankName?.trim()
                        if (newBankName != oldBankName) {
                            findViewById<TextView>(R.id.tvBankName).text = t.data.bankName
                            // A branch belongs to a bank and a city, so both are cleared when the
                            // bank changes. With cityZone null, the branch picker and
                            // validateInput both stop the user until a zone is picked again.
                            findViewById<TextView>(R.id.tvZone).text = ""
                            findViewById<TextView>(R.id.tvBranchBank).text = ""
                            cityZone = null
                            branchBank = null

                            // 更新对应银行卡信息
                            if (debitCard != null) {
                                val rbSettle22 = findViewById<RadioButton>(R.id.rbSettle22)
                                if (rbSettle22.isChecked) {
                                    settleDebitCard?.apply {
                                        cardNo = t.data.bankcardNo
                                        cardName = t.data.bankName
                                    }
                                } else {
                                    debitCard?.apply {
                                        cardNo = t.data.bankcardNo
                                        cardName = t.data.bankName
                                    }
                                }
                            }
                        }
                        // Runs only for a successful result, so bankCardResult takes the latest
                        // valid response data.
                        bankCardResult = t.data
                    }
                }
            })
    }

    /**
     * 上传图片的地址
     */
    private var cardImagePath: String? = null
    /**
     * 识别银行卡信息
     * @param filePath 已上传图片的地址
     */
    fun recognizeBankCard(filePath: String) {
        val params = HashMap<String, Any>().apply {
            put("filepath", filePath)
        }
        showLoadingWithText("识别中")
        // Called only from the upload callback in card mode.
        ApiHolder.getService().recognizeBankCard(RequestBodyFactory.buildRequestBody(params))
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<BankCardResult>>(this) {
                override fun onNext(t: ResponseInfo<BankCardResult>) {
                    if (t.isSuccessResult()) {
                        bankCardResult = t.data
                        // Setting the number here does not start queryBankByCardNo, which runs
                        // only from the keyboard-close listener.
                        findViewById<EditText>(R.id.etBankCardNo).setText(t.data.bankcardNo)
                        findViewById<TextView>(R.id.tvBankName).text = t.data.bankName

                        debitCard?.apply {
                            cardNo = t.data.bankcardNo
                            cardName = t.data.bankName
                        }
                    } else {
                        // A failed recognition drops the bank and empties the number field, while
                        // the bank-name text stays as it was. openBranchBankPicker then refuses
                        // until a bank is known again.
                        bankCardResult = null
                        findViewById<EditText>(R.id.etBankCardNo).setText("")
                    }
                }
            })
    }

    private var provinceZone: ZoneInfo? = null
    private var cityZone: ZoneInfo? = null
    private var districtZone: ZoneInfo? = null

    /**
     * 打开选择支行的页面
     */
    fun openBranchBankPicker() {
        // Both the bank and the city are needed, because the branch list is requested by bankId
        // and cityCode.
        if (bankCardResult == null) {
            showToast("银行卡信息未填写")
            return
        }
        if (cityZone == null) {
            showToast("开户地址未选择")
            return
        }
        val intent = Intent(this, BranchBankActivity::class.java)
        intent.putExtra(
            "bankId",
            bankCardResult?.bankId ?: ""
        )
        intent.putExtra("cityCode", cityZone?.code ?: 0L)
        // Request code 200 is the one onActivityResult matches to read back "branchBank".
        startActivityForResult(intent, 200)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            // The nullable cast means a result without the extra sets branchBank to null and
            // clears the branch text.
            val branchBankInfo = data.getSerializableExtra("branchBank") as BranchBankInfo?
            branchBank = branchBankInfo
            findViewById<TextView>(R.id.tvBranchBank).text = branchBank?.zbankName
            if (debitCard != null) {
                val rbSettle22 = findViewById<RadioButton>(R.id.rbSettle22)
                // A missing branch is stored in the snapshot as an empty name.
                val zbankName = branchBankInfo?.zbankName ?: ""
                if (rbSettle22.isChecked) {
                    settleDebitCard?.cardZBank = zbankName
                } else {
                    debitCard?.cardZBank = zbankName
                }
            }
        }
    }

    fun onClick(v: View) {
        // Dispatches by view id; ids not listed here do nothing.
        when (v.id) {
            R.id.llZone -> {
                mCityPickPopup.showPicker()
            }

            R.id.llBranchBank -> {
                openBranchBankPicker()
            }

            R.id.imgPhone -> {
                val customPopup = PhonePopup(this)
                customPopup.showPopupWindow()
            }

            R.id.ll_back -> finish()

            R.id.ll_right -> {
                // Opens the ARouter web page with the link and title from webLinkBean, which may
                // still be null.
                ARouter.getInstance()
                    .build("/business/commonWeb")
                    .withString(
                        "path",
                        webLinkBean?.resValue
                    )
                    .withString(
                        "title",
                        webLinkBean?.resName
                    )
                    .navigation()
            }

            R.id.tvSubmit -> {
                submitCard()
            }

            R.id.tvBankName -> {
                // The bank list opens only in rbSettle22 mode; in card mode the bank comes from
                // OCR or the BIN lookup. The keyboard is hidden in both cases.
                val rbSettle22 = findViewById<RadioButton>(R.id.rbSettle22)
                if (rbSettle22.isChecked) {
                    startActivityForResultWithListener(
                        Intent(
                            this,
                            BankListActivity::class.java
                        ), 210
                    ) { _, _, data ->
                        data?.let {
                            // The result is read under the key "BankInfo" as a BranchBankInfo. A
                            // missing bankCardResult is created so that openBranchBankPicker and
                            // submitCard have a bankId, which is taken from bankCode. The name is
                            // not written into settleDebitCard.
                            val branchBankInfo =
                                it.getSerializableExtra("BankInfo") as BranchBankInfo?
                            if (bankCardResult == null) {
                                bankCardResult = BankCardResult()
                            }
                            bankCardResult?.bankName = branchBankInfo?.bankName ?: ""
                            bankCardResult?.bankId = branchBankInfo?.bankCode ?: ""
                            findViewById<TextView>(R.id.tvBankName).text =
                                branchBankInfo?.bankName
                        }
                    }
                }
                hideKeyboard(this)
            }

            R.id.tvBack -> {
                // Returns RESULT_OK to the caller before closing.
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    private lateinit var mCityPickPopup: ThreeLevelZonePresenter

    fun bindListeners() {
        mCityPickPopup.threePickView.setConfirmListener(object : ThreeWheelPickerDialog.ConfirmListener {
            override fun onConfirm(
                optionsPosition1: Int,
                option1: Any?,
                optionsPosition2: Int,
                option2: Any?,
                optionsPosition3: Int,
                option3: Any?,
            ) {
                // option1 and option2 are cast with a hard cast, so a null or non-ZoneInfo value
                // throws. option3 uses a safe cast, so a missing district becomes null.
                provinceZone = option1 as ZoneInfo
                cityZone = option2 as ZoneInfo
                districtZone = option3 as? ZoneInfo
                val provinceName: String? = provinceZone?.name
                val cityName: String? = cityZone?.name
                val districtName: String? = districtZone?.name

                // When province and city names match, only the city is shown. Otherwise the three
                // names are joined, and a null district adds nothing.
                if (provinceName.equals(cityName)) {
                    findViewById<TextView>(R.id.tvZone).text = cityName
                } else {
                    findViewById<TextView>(R.id.tvZone).text =
                        provinceName + cityName + districtName.orEmpty()
                }

                if (debitCard != null) {
                    val rbSettle22 = findViewById<RadioButton>(R.id.rbSettle22)
                    if (rbSettle22.isChecked) {
                        // The snapshot stores only the displayed zone text. The ZoneInfo codes
                        // stay in provinceZone, cityZone and districtZone, shared by both modes.
                        settleDebitCard?.cardCity = findViewById<TextView>(R.id.tvZone).text.toString()
                    } else {
                        debitCard?.cardCity = findViewById<TextView>(R.id.tvZone).text.toString()
                    }
                }
            }
        })
        val etSettleBankCardNo = findViewById<EditText>(R.id.etBankCardNo)
        etSettleBankCardNo.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Keypad height is the root height minus the bottom of the visible frame. For
                // example, with a 2400 px root and a visible bottom at 1400 px, the 1000 px keypad
                // exceeds 800 px, so the keyboard counts as visible.
                val r = Rect()
                window.decorView.getWindowVisibleDisplayFrame(r)
                val screenHeight = window.decorView.rootView.height
                val keypadHeight = screenHeight - r.bottom
                if (keypadHeight > screenHeight / 3) {
                    keyboardVisible = true
                } else if (keyboardVisible) {
                    // On the first layout after the keyboard closes, a focused card field with at
                    // least 16 characters starts the BIN lookup; for example, 19 digits qualify
                    // and 15 do not.
                    if (findViewById<EditText>(R.id.etBankCardNo).isFocused && findViewById<EditText>(
                            R.id.etBankCardNo
                        ).text.toString().length >= 16
                    ) {
                        queryBankByCardNo()
                    }
                    keyboardVisible = false
                }
            }
        })
        // Editor actions on the card field go to onEditorAction, and phone edits go to
        // onTextChanged.
        findViewById<EditText>(R.id.etBankCardNo).setOnEditorActionListener(this)
        findViewById<EditText>(R.id.editPhone).addTextChangedListener(this)
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Hiding the keyboard here is what lets the layout listener fire the BIN lookup. Returning
        // false leaves the editor action unconsumed.
        hideKeyboard(this)
        return false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The phone is copied into a snapshot only at exactly 11 characters. Shortening it to 10
        // keeps the earlier 11-character value, but submitCard reads the field itself.
        if (debitCard != null && s != null && s.length == 11) {
            val rbSettle22 = findViewById<RadioButton>(R.id.rbSettle22)
            if (rbSettle22.isChecked) {
                settleDebitCard?.cardPhone = s.toString()
            } else {
                debitCard?.cardPhone = s.toString()
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    fun updateHolderHint() {
        // Puts the merchant's realName, inside quotes, into auth_card_people and parses the result
        // as HTML. API 24 and later pass FROM_HTML_MODE_COMPACT; older versions use the
        // one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<UploadPhotoView1>(R.id.creditCardView).getDescView().text =
                Html.fromHtml(
                    getString(
                        R.string.auth_card_people,
                        "“${(MerchantInfoManager.Companion).getInstance().merchantInfo.value?.realName}”"
                    ),
                    Html.FROM_HTML_MODE_COMPACT
                )
        } else {
            findViewById<UploadPhotoView1>(R.id.creditCardView).getDescView().text =
                Html.fromHtml(
                    getString(
                        R.string.auth_card_people,
                        "“${(MerchantInfoManager.Companion).getInstance().merchantInfo.value?.realName}”"
                    )
                )
        }
    }

    /**
     * 更新结算卡模式
     */
    private fun updateCardMode(isSettle: Boolean) {
        // Swaps labels and hints, then refills the form from the chosen mode's snapshot. Only view
        // texts and cardImagePath are restored. bankCardResult, branchBank and the zone fields
        // keep the last values picked in either mode, and those are what submitCard sends.
        if (isSettle) {
            findViewById<RelativeLayout>(R.id.rlLicense).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvCardTitle).text = "上传开户许可证"
            findViewById<TextView>(R.id.bankNoTitle).text = "银行账户"
            findViewById<TextView>(R.id.bankNameTitle).text = "开户银行"
            findViewById<EditText>(R.id.etBankCardNo).hint = "请输入对公银行账户"
            findViewById<TextView>(R.id.tvBankName).hint = "请选择开户银行"
            // 使用对应银行卡的信息重置界面
            if (settleDebitCard?.cardImg.isNullOrEmpty()) {
                findViewById<UploadPhotoView1>(R.id.creditCardView).getPhotoView()
                    .setImageResource(R.drawable.auth_ic_business_bg)
            } else {
                ImageLoader.loadUrlImage(settleDebitCard?.cardImgUrl,
                    findViewById<UploadPhotoView1>(R.id.creditCardView).getPhotoView()
                )
            }

            findViewById<UploadPhotoView1>(R.id.creditCardView).getDescView().text =
                "上传开户许可证，请确保上传的图片内容清晰"
            findViewById<UploadPhotoView1>(R.id.creditCardView).controller.setLicenseMode(true)
            findViewById<EditText>(R.id.etBankCardNo).setText(settleDebitCard?.cardNo)
            findViewById<TextView>(R.id.tvBankName).text = settleDebitCard?.cardName
            findViewById<TextView>(R.id.tvZone).text = settleDebitCard?.cardCity
            findViewById<TextView>(R.id.tvBranchBank).text = settleDebitCard?.cardZBank
            findViewById<EditText>(R.id.editPhone).setText(settleDebitCard?.cardPhone)

            // cardImagePath follows the mode so that submitCard sends this mode's image.
            cardImagePath = settleDebitCard?.cardImg
        } else {
            findViewById<UploadPhotoView1>(R.id.creditCardView).controller.setLicenseMode(false)
            findViewById<RelativeLayout>(R.id.rlLicense).visibility = View.GONE
            findViewById<TextView>(R.id.tvCardTitle).text = "上传结算卡"
            findViewById<TextView>(R.id.bankNoTitle).text = "银行卡号"
            findViewById<TextView>(R.id.bankNameTitle).text = "所属银行"
            findViewById<EditText>(R.id.etBankCardNo).hint = "拍照识别或手动输入卡号"
            findViewById<TextView>(R.id.tvBankName).hint = "请选择所属银行"
            if (debitCard?.cardImg.isNullOrEmpty()) {
                findViewById<UploadPhotoView1>(R.id.creditCardView).getPhotoView()
                    .setImageResource(R.drawable.auth_ic_bank_card_bg)
            } else {
                ImageLoader.loadUrlImage(debitCard?.cardImgUrl,
                    findViewById<UploadPhotoView1>(R.id.creditCardView).getPhotoView()
                )
            }

            // 使用对应银行卡的信息重置界面
            updateHolderHint()
            findViewById<EditText>(R.id.etBankCardNo).setText(debitCard?.cardNo)
            findViewById<TextView>(R.id.tvBankName).text = debitCard?.cardName
            findViewById<TextView>(R.id.tvZone).text = debitCard?.cardCity
            findViewById<TextView>(R.id.tvBranchBank).text = debitCard?.cardZBank
            findViewById<EditText>(R.id.editPhone).setText(debitCard?.cardPhone)

            cardImagePath = debitCard?.cardImg
        }
    }

    /**
     * 显示修改说明提示文字
     */
    fun showModifyTips() {
        // Tips are split on "|" and numbered from 1. For example, "a|b" gives "1、a" and "2、b". A
        // null tipsBean leaves the layout empty after it is cleared.
        val tips = tipsBean?.resValue?.split("|")
        val layoutTip = findViewById<LinearLayout>(R.id.llModifyDesc)
        layoutTip.removeAllViews()
        tips?.onEachIndexed { index, s ->
            val view = layoutInflater.inflate(R.layout.auth_modify_tip_item, null)
            view.findViewById<TextView>(R.id.tvContent).text =
                "${index + 1}、$s"
            layoutTip.addView(view)
        }
    }

    /**
     * 提交卡信息
     */
    fun submitCard() {
        // Stops before any request if validateInput has already shown a toast.
        if (!validateInput()) {
            return
        }

        val params = HashMap<String, Any>().apply {
            // Fields that were never chosen are sent as an empty string or zero rather than
            // omitted.
            put("cardImg", cardImagePath ?: "")
            put(
                "cardNo",
                findViewById<EditText>(R.id.etBankCardNo).text.toString().trim()
            )
            put("bank", bankCardResult?.bankId ?: "")
            put("shopId", shopId)
            put("cityCode", cityZone?.code ?: 0L)
            put("districtCode", districtZone?.code ?: 0L)
            put("provinceCode", provinceZone?.code ?: 0L)
            put("zbankCode", branchBank?.zbankCode ?: 0)
            put("zbankName", branchBank?.zbankName ?: "")
            val rbSettle22 = findViewById<RadioButton>(R.id.rbSettle22)
            // settleType is sent as a boolean: true when rbSettle22 is checked.
            put("settleType", rbSettle22.isChecked)
            put(
                "phone",
                findViewById<EditText>(R.id.editPhone).text.toString().trim()
            )
        }
        showLoading()
        ApiHolder.getService().modifySettleCard(RequestBodyFactory.buildRequestBody(params))
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<*>>(this) {
                override fun onNext(t: ResponseInfo<*>) {
                    if (t.isSuccessResult()) {
                        // On success the llSuccessView overlay is shown; on failure the server
                        // message is toasted and the form stays editable.
                        findViewById<LinearLayout>(R.id.llSuccessView).visibility = View.VISIBLE
                        setResult(RESULT_OK)
                        // After a successful change, a new BankInfo is posted on the default
                        // EventBus for its subscribers, and the merchant info (which the
                        // settlement-card screen shows) is fetched again.
                        EventBus.getDefault().post(BankInfo())
                        merchantInfoManager?.fetchMerchantInfo()
                    } else {
                        showToast(t.msg.toString())
                    }
                }
            })
    }

    fun validateInput(): Boolean {
        // Checks run in order (card number, zone, branch, phone), and only the first failure is
        // toasted. Only emptiness is checked; the bank and the image are not checked here.
        val bankNo = findViewById<EditText>(R.id.etBankCardNo).text.toString()
        if (bankNo.isEmpty()) {
            showToast("银行卡号未填写")
            return false
        }
        if (cityZone == null) {
            showToast("未选择开户地址")
            return false
        }
        if (branchBank == null) {
            showToast("未选择开户支行")
            return false
        }
        val phone = findViewById<EditText>(R.id.editPhone).text.toString()
        if (phone.isEmpty()) {
            showToast("未填写银行预留手机号")
            return false
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_modify_card)
        setStatusBar(R.color.common_bg_white, true)
        // Sets the page title shown in the navigation bar.
        initNavigationBar(true, "修改结算卡")
        // initViews looks up views and attaches listeners, so it must run after setContentView.
        initViews()
    }
}
