/*
 * Fetches step 2 of the agent detail for the id in the arguments and fills the cost screen with
 * it. onCreateView inflates the layout, keeps it in root and sets the heading from the profile
 * flag, and onViewCreated then starts the request. On a successful reply the rate group and the
 * per-trade group are written independently, each only when its config object is present. A
 * missing group leaves those TextViews with the layout's text. Both formatters divide the stored
 * integer by 100 and print two decimals.
 */
package com.galbevo.merchantlogin.ui.manager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.subscribeWithTransform
import app.ui.base.BaseFragment
import com.galbevo.commonbusiness.entity.AgentDetailBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.merchantlogin.R
import com.galbevo.merchantlogin.net.MerchantNetWork
import h.n.b.network.BaseObserver
import h.n.b.network.RequestBodyFactory
import java.util.Locale

/**
 * 服务商的成本（详情第 2 步）：各支付方式的费率成本和笔数成本。服务商管理里叫"结算成本"，
 * 我的资料里（isProfileMode）叫"本级成本"。
 * 费率按新增服务商时的存法，是费率×10000（38 即 0.38%）；笔数成本以分计（35 即 0.35 元/笔）。
 */
class MerchantCostFragment : BaseFragment() {

    /**
     * The reply arrives asynchronously and writes to the views through this reference; setText
     * uses safe calls on it.
     */
    private var root: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.merchant_fragment_merchant_cost, container, false)
        root = view
        // A missing Bundle or flag falls back to false, which gives the settlement-cost heading
        // used in provider management.
        val profile = arguments?.getBoolean(ARG_PROFILE) ?: false
        view.findViewById<TextView>(R.id.tvCostTitle).text = if (profile) "本级成本" else "结算成本"
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadCost()
    }

    /**
     * Example: a stored 125 gives 125 / 100.0 = 1.25, printed as "1.25%". Locale.US keeps the
     * decimal separator a dot whatever the device locale is.
     */
    private fun rate(value: Long) = String.format(Locale.US, "%.2f%%", value / 100.0)

    /**
     * Fen to yuan per trade: 200 prints "2.00元/笔" and 5 prints "0.05元/笔".
     */
    private fun perTrade(value: Long) = String.format(Locale.US, "%.2f元/笔", value / 100.0)

    private fun setText(id: Int, value: String) {
        root?.findViewById<TextView>(id)?.text = value
    }

    private fun loadCost() {
        val map = HashMap<String, Any>()
        map["step"] = 2
        // A missing id is sent as an empty string, not left out of the body.
        map["id"] = arguments?.getString(ARG_ID) ?: ""
        val observable = MerchantNetWork.getMerchantApi().getAgentDetail(RequestBodyFactory.buildRequestBody(map))
        observable.subscribeWithTransform(this, object : BaseObserver<ResponseInfo<AgentDetailBean>>(this) {
            override fun onNext(t: ResponseInfo<AgentDetailBean>) {
                val config = t.data?.stepTwo?.costRateConfig
                // A failed result, or a reply without stepTwo.costRateConfig, changes nothing on
                // screen.
                if (t.isSuccessResult && config != null) {
                    config.rateConfig?.let {
                        setText(R.id.tvRateQuick, rate(it.quick))
                        setText(R.id.tvRateUnionPayBig, rate(it.unionPayBigQrCode))
                        setText(R.id.tvRateUnionPay, rate(it.unionPayQrCode))
                        setText(R.id.tvRateAlipay, rate(it.alipay))
                        setText(R.id.tvRateWeChat, rate(it.weChat))
                    }
                    config.sConfig?.let {
                        setText(R.id.tvCostQuick, perTrade(it.sQuick))
                        setText(R.id.tvCostUnionPayBig, perTrade(it.sUnionPayBigQrCode))
                        setText(R.id.tvCostUnionPay, perTrade(it.sUnionPayQrCode))
                        setText(R.id.tvCostAlipay, perTrade(it.sAlipay))
                        setText(R.id.tvCostWeChat, perTrade(it.sWeChat))
                    }
                }
            }
        })
    }

    companion object {
        private const val ARG_ID = "id"
        private const val ARG_PROFILE = "isProfileMode"

        /** [id] is the service provider's id; [isProfileMode] is true for one's own profile. */
        @JvmStatic
        fun newInstance(id: String, isProfileMode: Boolean): MerchantCostFragment = MerchantCostFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_ID, id)
                putBoolean(ARG_PROFILE, isProfileMode)
            }
        }
    }
}
