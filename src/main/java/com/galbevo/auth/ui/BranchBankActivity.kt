/*
 * Lists the branches of one bank in one city, filtered by an optional keyword, and returns the
 * branch the user taps. The bank id and city code come from the launching Intent. They are kept in
 * fields so that every call to loadBranchBanks sends them along with the current search text. The
 * list loads once at start and again on each keyboard search action, and a successful response
 * replaces the adapter's data. A tap returns the row under "branchBank" with RESULT_OK, while the
 * cancel view just finishes. It reuses BankListActivity's layout.
 */
package com.galbevo.auth.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galbevo.auth.R
import com.galbevo.auth.adapter.BranchBankAdapter
import app.ui.base.BaseActivity
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import com.galbevo.commonbusiness.entity.BranchBankInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import network.ApiProvider
import app.common.subscribeWithTransform
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class BranchBankActivity : BaseActivity() {

    /**
     * Stays "" if the launching Intent carries no "bankId" extra.
     */
    private var bankId = ""
    /**
     * Stays 0 if the launching Intent carries no usable "cityCode" extra.
     */
    private var cityCode = 0L
    private var adapter: BranchBankAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_branch_bank)
        setStatusBar(R.color.common_bg_white, true)

        initViews()
    }

    fun initViews() {
        // getStringExtra gives null when the extra is absent; the elvis turns that into "" so the
        // request map never holds null.
        bankId = intent.getStringExtra("bankId") ?: ""
        // getLongExtra returns the default 0 when the extra is missing or was not stored as a
        // Long.
        cityCode = intent.getLongExtra("cityCode", 0)
        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(this@BranchBankActivity)
            // The qualified name stores the same adapter instance in the activity's field, because
            // a bare `adapter` here is the RecyclerView's property.
            adapter = BranchBankAdapter().also { this@BranchBankActivity.adapter = it }
            // Divider between list items
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context).size(resources.getDimensionPixelSize(R.dimen.dp_0_5))
                    .color(ContextCompat.getColor(context!!, R.color.common_line)).build()
            )
            this@BranchBankActivity.adapter?.setOnItemClickListener { _, _, position ->
                val data = this@BranchBankActivity.adapter!!
                // The row index selects from the adapter's current data, and the cast throws if
                // that item is not a BranchBankInfo.
                val bankInfo = data.data[position] as BranchBankInfo
                // The key differs from BankListActivity's "BankInfo", so each caller must read the
                // key that matches the activity it started.
                setResult(
                    Activity.RESULT_OK,
                    Intent().apply { putExtra("branchBank", bankInfo) }
                )
                finish()
            }
        }

        findViewById<EditText>(R.id.etSearchMsg).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadBranchBanks()
            }
            // Returning false does not consume the editor action, so default handling still
            // follows the reload.
            false
        }

        loadBranchBanks()
    }

    /**
     * Every request carries all three keys. For example, bankId "B1", cityCode 12 and typed text "
     * abc " give {bank: "B1", cityCode: 12, keyword: "abc"}.
     */
    fun loadBranchBanks() {
        val map = HashMap<String, Any>()
        map["bank"] = bankId
        map["cityCode"] = cityCode
        map["keyword"] = findViewById<EditText>(R.id.etSearchMsg).text.toString().trim()
        showLoading()
        ApiProvider.getApiService().getZBranchBanks(RequestBodyFactory.buildRequestBody(map))
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<ArrayList<BranchBankInfo>>>(this) {
                override fun onNext(t: ResponseInfo<ArrayList<BranchBankInfo>>) {
                    if (t.isSuccessResult()) {
                        // The list is replaced on success; a failed response keeps the old rows.
                        adapter?.setNewInstance(t.data)
                    }
                }
            })
    }

    fun onClick(v: View) {
        // Only tvCancel closes the screen; other views passed here do nothing.
        if (v.id == R.id.tvCancel) {
            finish()
        }
    }
}
