/*
 * Carries one cashier record: audit state, payment channel, shop and merchant identity, card and
 * contact details, and authorization flags. It implements Serializable, so Java serialization
 * succeeds only if CommonEnum is serializable too.
 */
package com.galbevo.auth.entity

import com.galbevo.commonbase.entity.CommonEnum
import java.io.Serializable

/**
 * Only auditStatus, shopId, defaultCashier and shopName lack defaults and must be passed. The five
 * var fields can change after construction, and doing so changes equals and hashCode, since data
 * class equality covers every constructor field.
 */
data class CashiersListBean(

        val auditStatus: CommonEnum,                         // 审核状态
        val payChannel: CommonEnum? = null,                           // 支付通道
        val shopId: String,                              // 店铺id
        val merId: String? = "",
        val realName: String? = "",                      // 商户姓名
        val settleCardNo: String? = "",                  // 卡号
        val phone: String? = "",                         // 手机号
        val type: Int? = 0,
        val supportTradeTypes: String? = "",
        val mccName: String? = "",                       // 经营类目
        var defaultCashier: Boolean,                     // 是否为默认收款
        var isReReporting: Boolean? = false,                         // 是否重新报备
        var reReportingMsg: ArrayList<String>? = null,               // 重新报备信息
        var isWxAuth: Boolean? = false,                              // 是否微信授权
        var isZfbAuth: Boolean? = false,                             // 是否支付宝授权
        val auditMsg: String? = "",                      // 审核失败信息
        val auditMerSignUrl: String? = "",              // 签约地址
        val shopName: String,                            // 店铺名称
        val businessAddress: String? = ""
) : Serializable
