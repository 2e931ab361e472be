/*
 * Fills RecordListFragment's hooks with the withdraw adapter and the withdraw-record call. It
 * listens on the default EventBus from onCreate to onDestroy. That span is the fragment's whole
 * life, not just its view's, so an event can arrive while there is no view.
 */
package com.galbevo.merchantlogin.ui.wallet

import android.content.Intent
import android.os.Bundle
import app.ui.base.LoadType
import com.galbevo.merchantlogin.adapter.WithdrawRecordAdapter
import com.galbevo.merchantlogin.entity.WithdrawRecordBean
import com.galbevo.merchantlogin.net.MerchantNetWork
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import state.PayloadHolder

/**
 * 钱包的"提现记录"页：分页列表，点一条看提现详情。提现成功（事件 6）后从第一页重新加载。
 */
class WithdrawRecordFragment : RecordListFragment<WithdrawRecordBean>() {

    /**
     * A tap opens the detail screen, passing the tapped row from the adapter's data as "dataBean".
     */
    override val adapter = WithdrawRecordAdapter().apply {
        setOnItemClickListener { _, _, position ->
            startActivity(Intent(requireContext(), WithdrawDetailActivity::class.java).putExtra("dataBean", data[position]))
        }
    }

    override fun request(body: RequestBody) = MerchantNetWork.getMerchantApi().getWithdrawRecordList(body)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PayloadHolder) {
        // When there is no view (root is null), the event is dropped and no reload starts.
        if (event.kind == 6 && root != null) {
            load(LoadType.PulltoRefresh)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): WithdrawRecordFragment = WithdrawRecordFragment()
    }
}
