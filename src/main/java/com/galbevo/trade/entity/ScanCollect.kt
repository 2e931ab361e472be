/*
 * Describes the daily, monthly and single-payment amount limits for one scan-payment channel and
 * product pair.
 */
package com.galbevo.trade.entity

/**
 * Equality compares both strings and all three limits.
 */
data class ScanCollect(
        // 支付渠道
        val payChannel: String,
        // 支付产品
		val payProduct: String,
        // 单日交易总限额
		val singleDayTransLimitAmount: Long,
        // 单月交易总限额
		val singleMonthTransLimitAmount: Long,
        // 单笔交易限额
		val singlePayTransLimitAmount: Long
)
