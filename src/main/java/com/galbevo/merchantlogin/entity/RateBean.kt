/*
 * Groups rate and amount settings as mutable properties, each zero by default.
 */
package com.galbevo.merchantlogin.entity

/**
 * The two cloud amounts are Long; the rest are Int.
 */
data class RateBean(
    var plainDebitCreditNowAmount: Int = 0,
    var plainNormalCreditRate: Int = 0, var vipNormalCreditRate: Int = 0,
    var vipDebitCreditNowAmount: Int = 0, var plainNormalCloudRate: Int = 0,
    var vipNormalCloudRate: Int = 0, var vipNormalCloudNowAmount: Long = 0,
    var plainNormalCloudAmount: Long = 0
)
