/*
 * Fetches step 1 of the agent detail for the id in the arguments and writes its basic fields into
 * the info layout. The layout is inflated and kept in root, and onViewCreated starts the request.
 * The observer fills the fields only when the result is successful and stepOne is present.
 * Otherwise the views keep their layout text.
 */
package com.galbevo.merchantlogin.ui.manager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.subscribeWithTransform
import app.ui.base.BaseFragment
import app.util.DateUtils
import com.galbevo.commonbusiness.entity.AgentDetailBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.net.MerchantNetWork
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory

/**
 * 服务商管理 / 我的资料的"基本信息"页：服务商的名称、编号、手机号、结算方式、上级和入驻时间（详情第 1 步）。
 */
class MerchantInfoFragment : BaseFragment() {

    private var root: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.merchant_fragment_merchant_info, container, false)
        root = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadInfo()
    }

    private fun setText(id: Int, value: String?) {
        // Null values become empty text, so a field missing from a successful reply clears its
        // view instead of keeping the layout's placeholder.
        root?.findViewById<TextView>(id)?.text = value ?: ""
    }

    private fun loadInfo() {
        val map = HashMap<String, Any>()
        map["step"] = 1
        map["id"] = arguments?.getString(ARG_ID) ?: ""
        val observable = MerchantNetWork.getMerchantApi().getAgentDetail(RequestBodyFactory.buildRequestBody(map))
        observable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<AgentDetailBean>>(this) {
            override fun onNext(t: ResponseInfo<AgentDetailBean>) {
                val stepOne = t.data?.stepOne
                if (t.isSuccessResult && stepOne != null) {
                    setText(R.id.tvInfoAgentName, stepOne.agentName)
                    setText(R.id.tvInfoAgentId, stepOne.agentId)
                    setText(R.id.tvInfoName, stepOne.name)
                    setText(R.id.tvInfoPhone, stepOne.phone)
                    // settleMode is an object; its name is the text shown, and a null settleMode
                    // gives empty text.
                    setText(R.id.tvInfoSettleMode, stepOne.settleMode?.name)
                    setText(R.id.tvInfoParent, stepOne.parAgentId)
                    // passTime is turned from the compact 14-digit form into a dashed date with a
                    // colon-separated time; a null passTime is passed as an empty string.
                    val time = DateUtils.reformatDate(stepOne.passTime ?: "", "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss")
                    // When reformatDate returns empty text, the raw passTime is shown as it came,
                    // which is empty text if it was null.
                    setText(R.id.tvInfoPassTime, if (time.isEmpty()) stepOne.passTime else time)
                }
            }
        })
    }

    companion object {
        private const val ARG_ID = "id"

        /** [id] is the service provider's id. */
        @JvmStatic
        fun newInstance(id: String): MerchantInfoFragment = MerchantInfoFragment().apply {
            arguments = Bundle().apply { putString(ARG_ID, id) }
        }
    }
}
