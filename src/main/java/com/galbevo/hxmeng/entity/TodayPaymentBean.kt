/*
 * Pairs a Long success amount with an Int success count.
 */
package com.galbevo.hxmeng.entity

data class TodayPaymentBean(
    val todaySuccessAmount: Long,
    val todaySuccessNo: Int
)
