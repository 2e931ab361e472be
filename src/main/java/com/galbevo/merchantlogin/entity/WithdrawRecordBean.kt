/*
 * Immutable record of one withdrawal order; amounts and fees are Long values, and Serializable
 * lets the whole record be written to an object stream.
 */
package com.galbevo.merchantlogin.entity

import com.galbevo.commonbase.entity.CommonEnum

import java.io.Serializable

data class WithdrawRecordBean(
        val cashOrderNo: String,
        val createDate: String,
        val paymentDate: String,
        val settleBankCardNo: String,
        val tradeFee: Long,
        val manageFee: Long,
        val actualTradeAmount: Long,
        val settleBankName: String,
        val remark: String,
        val tradeAmount: Long,
        val tradeStatus: CommonEnum
) : Serializable
