/*
 * Carries today's successful payment total as a Long and its count as an Int.
 */
package com.galbevo.trade.entity

data class TodayPaymentBean(
    val todaySuccessAmount: Long,
    val todaySuccessNo: Int
)
