/*
 * Holds mutable month and today figures, overall and scan, each as a Double "Per" value, Long sum
 * and Long transaction count, all defaulting to zero.
 */
package com.galbevo.trade.entity

data class QuotaAmountInfo(
        var monthTradePer: Double = 0.0,
        var monthTradeSum: Long = 0,
        var monthTrans: Long = 0,
        var scanMonthTradePer: Double = 0.0,
        var scanMonthTradeSum: Long = 0,
        var scanMonthTrans: Long = 0,
        var scanTodayTradePer: Double = 0.0,
        var scanTodayTradeSum: Long = 0,
        var scanTodayTrans: Long = 0,
        var todayTradePer: Double = 0.0,
        var todayTradeSum: Long = 0,
        var todayTrans: Long = 0
)
