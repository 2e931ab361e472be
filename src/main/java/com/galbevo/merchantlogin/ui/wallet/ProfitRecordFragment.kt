/*
 * Fills the two hooks of RecordListFragment: an adapter for ProfitListBean rows, and request,
 * which turns a prepared body into the profit-list call.
 */
package com.galbevo.merchantlogin.ui.wallet

import com.galbevo.merchantlogin.adapter.ProfitRecordAdapter
import com.galbevo.merchantlogin.entity.ProfitListBean
import com.galbevo.merchantlogin.net.MerchantNetWork
import okhttp3.RequestBody

/**
 * 钱包的"收益记录"页：分页列表，下拉刷新、上拉加载。
 */
class ProfitRecordFragment : RecordListFragment<ProfitListBean>() {

    override val adapter = ProfitRecordAdapter()

    override fun request(body: RequestBody) = MerchantNetWork.getMerchantApi().getProfitList(body)

    companion object {
        @JvmStatic
        fun newInstance(): ProfitRecordFragment = ProfitRecordFragment()
    }
}
