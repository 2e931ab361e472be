/*
 * Holds limit amounts, rates, types and a time window as one immutable value; times stay strings
 * and amounts stay Long.
 */
package com.galbevo.hxmeng.entity

data class PayLimitBean(
    val singleDayTransLimitStartTime: String,
    val transType: Int,
    val singlePayTransLimitAmount: Long,
    val singlePayTransLimitMinAmount: Long,
    val singleDayTransLimitEndTime: String,
    val settleAmount: Long,
    val feeRate: Long,
    val principalType: Int
)
