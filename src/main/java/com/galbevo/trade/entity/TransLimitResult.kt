/*
 * Mutable limit result with per-payment maximum and minimum amounts, a daily start and end time,
 * and an integer channel, all required.
 */
package com.galbevo.trade.entity

data class TransLimitResult(
    var singlePayTransLimitAmount: Long,
    var singlePayTransLimitMinAmount: Long,
    var singleDayTransLimitStartTime: Long,
    var singleDayTransLimitEndTime: Long,
    var payChannel: Int)
