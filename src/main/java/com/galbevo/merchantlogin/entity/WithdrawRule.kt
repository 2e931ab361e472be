/*
 * Immutable holder for withdrawal settings: arrival time, limits, rate and fee.
 */
package com.galbevo.merchantlogin.entity

data class WithdrawRule(
    val beforeArrivalTime: String,
    val isCashAmount: Double,
    val lowAmount: Long,
    val manageRate: Double,
    val maxAmount: Long,
    val tradeFee: Long
)
