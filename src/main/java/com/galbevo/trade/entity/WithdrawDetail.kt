/*
 * Holds one withdrawal order's details: Long amounts and fees, settlement bank card, status, and
 * nullable remark and payment date.
 */
package com.galbevo.trade.entity

import com.galbevo.commonbase.entity.CommonEnum

data class WithdrawDetail(
    val actualTradeAmount: Long,
    val cashOrderNo: String,
    val createDate: String,
    val manageFee: Long,
    val settleBankCardNo: String,
    val settleBankName: String,
    val tradeAmount: Long,
    val tradeFee: Long,
    val tradeStatus: CommonEnum,
    val remark: String?,
    val paymentDate: String?,
)
