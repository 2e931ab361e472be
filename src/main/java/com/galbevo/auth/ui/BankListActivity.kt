/*
 * Shows a searchable list of banks and returns the one the user taps to the caller. On start it
 * sets up the RecyclerView with a BranchBankAdapter that shows bank names, then loads the list
 * right away using the current search text. Each search action from the keyboard reloads the list
 * with the typed keyword. A tap puts the chosen BranchBankInfo into the result Intent under
 * "BankInfo" with RESULT_OK and finishes, while the cancel view finishes without calling
 * setResult.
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

class BankListActivity : BaseActivity() {

    /**
     * Kept as a field because the item click listener and loadBankList both use the adapter that
     * initViews creates; it is null until initViews runs.
     */
    private var adapter: BranchBankAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_branch_bank)
        setStatusBar(R.color.common_bg_white, true)

        initViews()
    }

    fun initViews() {
        findViewById<EditText>(R.id.etSearchMsg).hint = "请输入银行名称"

        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(this@BankListActivity)
            // Inside apply, a bare `adapter` means the RecyclerView's property, so the qualified
            // name is needed to also store the same instance in this activity's field.
            adapter = BranchBankAdapter().also { this@BankListActivity.adapter = it }
            // Turned on only here; BranchBankActivity uses the same adapter class without setting
            // this flag.
            this@BankListActivity.adapter?.showBankName = true
            // Divider between list items
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context).size(resources.getDimensionPixelSize(R.dimen.dp_0_5))
                    .color(ContextCompat.getColor(context, R.color.common_line)).build()
            )
            this@BankListActivity.adapter?.setOnItemClickListener { _, _, position ->
                val data = this@BankListActivity.adapter!!
                // position indexes the adapter's current data list, and the cast throws if an item
                // there is not a BranchBankInfo.
                val bankInfo = data.data[position] as BranchBankInfo
                // The caller must read the extra under the exact key "BankInfo".
                setResult(
                    Activity.RESULT_OK,
                    Intent().apply { putExtra("BankInfo", bankInfo) }
                )
                finish()
            }
        }

        findViewById<EditText>(R.id.etSearchMsg).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadBankList()
            }
            // Returning false leaves the action unconsumed, so the editor's default handling of
            // the key still runs after the reload.
            false
        }

        // The first load runs before anything is typed, so the keyword sent is the empty string.
        loadBankList()
    }

    fun loadBankList() {
        val map = HashMap<String, Any>()
        // Trimming means input of only spaces is sent as "", the same as an empty box.
        map["keyword"] = findViewById<EditText>(R.id.etSearchMsg).text.toString().trim()
        showLoading()
        ApiProvider.getApiService().getBranchBanks(RequestBodyFactory.buildRequestBody(map))
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<ArrayList<BranchBankInfo>>>(this) {
                override fun onNext(t: ResponseInfo<ArrayList<BranchBankInfo>>) {
                    if (t.isSuccessResult()) {
                        // setNewInstance replaces the whole list, so each search shows only its
                        // own results; a failed response leaves the previous list on screen.
                        adapter?.setNewInstance(t.data)
                    }
                }
            })
    }

    fun onClick(v: View) {
        // Only tvCancel is handled; any other view passed in is ignored.
        if (v.id == R.id.tvCancel) {
            finish()
        }
    }
}
