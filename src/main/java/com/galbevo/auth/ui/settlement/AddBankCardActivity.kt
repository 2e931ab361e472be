/*
 * Builds settlement bank card details from three inputs: a card photo through an OCR upload view,
 * an account location from a three-level zone picker, and a branch bank chosen in
 * BranchBankActivity. The upload callback stores the image path and the recognized card, and the
 * picker stores province, city and district and shows their names. Opening the branch picker needs
 * both a recognized card and a city, whose bankId and code are passed under request code 200. The
 * returned BranchBankInfo is shown by its zbankName, and the description text is built from the
 * merchant's current realName.
 */
package com.galbevo.auth.ui.settlement

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import app.auth.popup.ThreeLevelZonePresenter
import app.ui.base.BaseActivity
import merchant.MerchantInfoManager
import app.ocr.OcrUploader
import com.galbevo.auth.R
import com.galbevo.auth.ui.BranchBankActivity
import com.galbevo.commonbase.entity.BankCardResult
import com.galbevo.commonbusiness.entity.BranchBankInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.entity.ZoneInfo
import kotlinx.android.synthetic.main.auth_activity_add_bank_card.*

class AddBankCardActivity : BaseActivity(), View.OnClickListener {

    /**
     * 银行卡号图片地址
     */
    private var bankCardImagePath: String? = null

    // Created in initViews; tvAddress clicks depend on it being set there first.
    private lateinit var mCityPickPopup: ThreeLevelZonePresenter

    // All three selections are overwritten together on each confirm; only city is checked before
    // the branch picker opens.
    private var province: ZoneInfo? = null

    private var city: ZoneInfo? = null

    private var district: ZoneInfo? = null

    /**
     * ocr识别的银行卡结果
     */
    private var bankCardResult: BankCardResult? = null

    /**
     * 选择的支行bean
     */
    private var branchBankInfo: BranchBankInfo? = null

    private fun initViews() {
        tvAddress.setOnClickListener(this)
        tvBranchBank.setOnClickListener(this)

        mCityPickPopup = ThreeLevelZonePresenter(this)
        // The casts expect ZoneInfo items; any other type throws ClassCastException.
        mCityPickPopup.threePickView.setConfirmListener { _, first, _, second, _, third ->
            province = first as ZoneInfo
            city = second as ZoneInfo
            district = third as ZoneInfo
            val p = province?.name
            val c = city?.name
            val d = district?.name
            // Matching province and city names are shown once, e.g. p="A", c="A", d="B" gives "AB"
            // instead of "AAB".
            if (p.equals(c)) {
                tvAddress.text = "$c$d"
            } else {
                tvAddress.text = "$p$c$d"
            }
        }

        // Only upload success and card recognition change state; the path and failure events do
        // nothing.
        bankCardView.controller.callback = object : OcrUploader.UploadCallback {
            override fun onUploadSuccess(bean: UploadImgBackBean) {
                bankCardImagePath = bean.filepath
            }

            override fun onOcrCardRecognized(bean: UploadImgBackBean) {
                bankCardResult = bean.backBean
            }

            override fun onPathUploaded(filepath: String) {
            }

            override fun onUploadFailed() {
            }

        }
        // From API 24 fromHtml takes a mode flag, and older versions use the one-argument form; a
        // null realName is concatenated as the text null between the quotes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            bankCardView.getDescView()
                .text = Html.fromHtml(getString(R.string.auth_card_people, "“" + (MerchantInfoManager.Companion).getInstance().merchantInfo.value?.realName + "”"), Html.FROM_HTML_MODE_COMPACT)
        } else {
            bankCardView.getDescView()
                .text =Html.fromHtml(getString(R.string.auth_card_people, "“" + (MerchantInfoManager.Companion).getInstance().merchantInfo.value?.realName + "”"))
        }
    }

    private fun openBranchBankPicker() {
        // bankCardResult is set only by onOcrCardRecognized, so a card must be recognized before a
        // branch can be chosen.
        if (bankCardResult == null) {
            showToast("银行卡信息未填写")
            return
        }

        if (city == null) {
            showToast("开户地址未选择")
            return
        }

        val intent = Intent(this, BranchBankActivity::class.java)
        intent.putExtra("bankId", bankCardResult?.bankId.orEmpty())
        intent.putExtra("cityCode", city?.code ?: 0L)
        // The request code 200 must match the one tested in onActivityResult.
        startActivityForResult(intent, 200)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A missing extra casts to null, leaving branchBankInfo null and the label empty.
                branchBankInfo = data.getSerializableExtra("branchBank") as BranchBankInfo?
                tvBranchBank.text = branchBankInfo?.zbankName
            }
        }
    }

    // v is nullable; a null view matches no branch of the when.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvAddress -> {
                //选择地址
                mCityPickPopup.showPicker()
            }
            R.id.tvBranchBank -> {
                //选择支行
                openBranchBankPicker()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_add_bank_card)
        // initViews runs after setContentView because it binds synthetic views.
        initViews()
    }

}
