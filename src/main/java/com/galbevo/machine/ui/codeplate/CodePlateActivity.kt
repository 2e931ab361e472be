/*
 * Lets the merchant apply for physical code plates, up to a quota held in remainingQuota. onCreate
 * calls initTopBar, which shows the top-right record entry and observes merchant info to refresh
 * the quota, tip text and result panel. initTopBar then calls bindListeners to wire the plus and
 * minus buttons, submit, the record link and the text watchers. increaseCount and decreaseCount
 * keep the count shown in tvCodeNum between 1 and the quota, or pin it to 0 when none remains.
 * updateSubmitButton enables submit only when the fields are filled. submitApply sends the four
 * fields and, on success, asks MerchantInfoManager to fetch merchant info again.
 */
package com.galbevo.machine.ui.codeplate

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route

import merchant.MerchantInfoManager
import app.common.subscribeWithTransform
import app.machine.network.MachineApiProvider
import app.ui.base.BaseActivity
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory

import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.machine.R
import com.galbevo.machine.entity.BindSnBean

import kotlinx.android.synthetic.main.machine_activity_code_plate.*

@Route(path = "/machine/codePlate")
class CodePlateActivity : BaseActivity(), View.OnClickListener {

    // Written only by the merchant info observer; while it is still 0, plus and minus pin the
    // count to 0 and submitApply refuses.
    private var remainingQuota = 0

    // With quota 3, a count of 2 becomes 3, while a count of 3 shows the limit toast and stays 3.
    // If the quota falls to 2 while the count shows 5, the count resets to 2. With quota 0 it is
    // set to "0".
    private fun increaseCount() {
        if (tvCodeNum.text.toString().toInt() >= remainingQuota) {
            if (remainingQuota <= 0) {
                val toast = Toast.makeText(this, "当前无可申请数量", Toast.LENGTH_SHORT)
                toast.show()
                tvCodeNum.text = "0"
            } else {
                val toast = Toast.makeText(this, "最多申请${remainingQuota}个", Toast.LENGTH_SHORT)
                toast.show()
                tvCodeNum.text = remainingQuota.toString()
            }
            return
        }
        // The count lives only in tvCodeNum's text, so each step parses it again.
        tvCodeNum.text = (tvCodeNum.text.toString().toInt() + 1).toString()
    }

    private fun submitApply() {
        // Only the quota is checked here; field completeness is enforced by the enabled state that
        // updateSubmitButton keeps.
        if (remainingQuota <= 0) {
            val toast = Toast.makeText(this, "当前无可申请数量", Toast.LENGTH_SHORT)
            toast.show()
            return
        }

        val param = HashMap<String, Any>().apply {
            put("consigneeName", etName.text.toString().trim())
            put("consigneePhone", etPhone.text.toString().trim())
            // Sent as the text of the counter, not as a number.
            put("terminalNum", tvCodeNum.text.toString().trim())
            put("consigneeAddress", etAddress.text.toString().trim())
        }
        showLoading()
        val observable = MachineApiProvider.getApi().applyTerminal(RequestBodyFactory.buildRequestBody(param))
        observable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<BindSnBean>>(this) {
            override fun onNext(t: ResponseInfo<BindSnBean>) {
                if (t.isSuccessResult) {
                    (MerchantInfoManager.Companion).getInstance().fetchMerchantInfo()
                }
            }
        })
    }

    // The phone must be exactly 11 characters, while name and address only need to be non-empty.
    // The values are not trimmed here, unlike in submitApply, and the count plays no part.
    private fun updateSubmitButton() {
        tvSubmit.isEnabled = etName.text.toString().isNotEmpty()
                && etPhone.text.toString().length == 11
                && etAddress.text.toString().isNotEmpty()
    }

    private fun initTopBar() {
        val tvRight = findViewById<TextView>(R.id.tv_right)
        tvRight.visibility = View.VISIBLE
        tvRight.text = "申请记录"
        tvRight.setTextColor(ContextCompat.getColor(this, R.color.common_color_FF754718))
        // The listener sits on the ll_right container, so the whole right area opens the apply
        // records, the same target as tvWatchRecord.
        findViewById<LinearLayout>(R.id.ll_right).setOnClickListener {
            startActivity(Intent(this, ApplyRecordActivity::class.java))
        }

        (MerchantInfoManager.Companion).getInstance().getMerchantInfo().observe(this, Observer<MerchantInfo> { t ->
            remainingQuota = t.availableTerminalQuantity
            // The quota is formatted into a string resource and rendered as HTML in compact mode.
            tvMaxTip.text = HtmlCompat.fromHtml(getString(R.string.machine_tip_string, remainingQuota.toString()), HtmlCompat.FROM_HTML_MODE_COMPACT)
            // With quota left, the result panel is hidden and the record entry shown; at zero or
            // below it is the reverse. The observer is tied to this activity's lifecycle.
            if (remainingQuota > 0) {
                llResultView.visibility = View.GONE
                findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
            } else {
                llResultView.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_right).visibility = View.GONE
            }
        })

        // Runs once, after the observer is registered, so listeners are attached a single time.
        bindListeners()
    }

    // A count of 3 becomes 2; at 1 with quota 4 the minimum toast shows and the count stays 1;
    // with quota 0 it is set to "0". The lower bound is read from the text, not from the quota.
    private fun decreaseCount() {
        if (tvCodeNum.text.toString().toInt() <= 1) {
            if (remainingQuota <= 0) {
                val toast = Toast.makeText(this, "当前无可申请数量", Toast.LENGTH_SHORT)
                toast.show()
                tvCodeNum.text = "0"
            } else {
                val toast = Toast.makeText(this, "最少申请1个", Toast.LENGTH_SHORT)
                toast.show()
                tvCodeNum.text = "1"
            }
            return
        }
        tvCodeNum.text = (tvCodeNum.text.toString().toInt() - 1).toString()
    }

    private fun bindListeners() {
        vAdd.setOnClickListener(this)
        vReduce.setOnClickListener(this)
        tvWatchRecord.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)

        // Each of the three watchers uses only afterTextChanged, to recompute whether submit is
        // enabled.
        etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        etAddress.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun onClick(v: View?) {
        // v is nullable; a null view matches no branch and nothing happens.
        when (v?.id) {
            R.id.vAdd -> increaseCount()
            R.id.vReduce -> decreaseCount()
            R.id.tvSubmit -> submitApply()
            R.id.tvWatchRecord -> startActivity(Intent(this, ApplyRecordActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.machine_activity_code_plate)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "实体码牌")
        // Must follow setContentView, because initTopBar looks up views by id and reads synthetic
        // view references.
        initTopBar()
    }

}
