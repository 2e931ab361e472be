/*
 * Holds one trade's record as a single data class: amounts and fees, card and bank details,
 * settlement data, status enums and the fields for frozen, deducted and SVip trades.
 */
package com.galbevo.trade.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * No parameter has a default, so all 29 values must be passed. Only terminal may be null. Because
 * every property is a var and equals and hashCode cover them all, changing a field changes the
 * object's hash.
 */
data class TradeDetail(
        var amount: Long,
        var bank: String,
        var cardLastNum: String,
        var cardNum: String,
        var channel: CommonEnum,//通道
        var deductCardFee: Long,
        var errMsg: String,
        var fee: Long,
        var isDeduct: Boolean,
        var merTradeTicketUrl: String,
        var orderNo: String,
        var rsErrMsg: String,
        var settleAmount: Long,
        var settleBankCardNo: String,
        var settleBankName: String,
        var settleStatus: CommonEnum,
        var settleType: Int,
        var terminal: String?,
        var transStatus: CommonEnum,
        var transMode: CommonEnum,
        //冻结交易的属性值
        var isUnFreeze: Boolean,
        var transTime: Long,
        var deductStartTime: Long,
        var deductEndTime: Long,
        var deductAmt: Long,
        var isSVipTrans: Boolean,
        var sVipDeductAmount: Long,
        var sVipDay: Int,
        var packageDealType: Int//套餐生效规则
)
