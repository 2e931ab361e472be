/*
 * Shows the merchant's code-plate applications in one list that is loaded once, in onCreate. The
 * lazily created adapter is attached to rvList before loadRecords fills it. tvEmpty is shown when
 * the server returns no records. There is no paging or refresh, so the list stays as it was when
 * the screen opened.
 */
package com.galbevo.machine.ui.codeplate

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.common.subscribeWithTransform
import app.machine.adapter.ApplyCodeAdapter
import app.machine.network.MachineApiProvider
import app.ui.base.BaseActivity
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory

import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.machine.R
import com.galbevo.machine.entity.ApplyCodeBean

import kotlinx.android.synthetic.main.machine_activity_apply_record.*

/**
 * The merchant's code-plate applications (terminal/apply/record), newest as the server orders them,
 * each with its audit status and delivery details. Opened from CodePlateActivity.
 */
class ApplyRecordActivity : BaseActivity() {

    private val recordAdapter by lazy { ApplyCodeAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.machine_activity_apply_record)
        setStatusBar(R.color.common_bg_white, true)
        initNavigationBar(true, "申请记录")
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = recordAdapter
        loadRecords()
    }

    private fun loadRecords() {
        showLoading()
        MachineApiProvider.getApi().queryApplyRecords(RequestBodyFactory.buildEmptyRequestBody())
            .subscribeWithTransform(this, object : BaseObserver<ResponseInfo<ArrayList<ApplyCodeBean>>>(this) {
                override fun onNext(t: ResponseInfo<ArrayList<ApplyCodeBean>>) {
                    // On a failed result the list and the empty hint keep whatever state they
                    // already had.
                    if (t.isSuccessResult) {
                        // A null data field is handled like an empty list, so the adapter is
                        // cleared and the empty hint is shown instead of failing.
                        val records = t.data ?: arrayListOf()
                        recordAdapter.setList(records)
                        tvEmpty.visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
                    }
                }
            })
    }
}
