/*
 * Pairs a page of account data with overall and today's success totals.
 */
package com.galbevo.trade.entity

data class PageDataBean(
    val pageData: AccountDataBean,
    val successAmount: Long,
    val successNo: Long,
    val todaySuccessAmount: Long,
    val todaySuccessNo: Long
)
