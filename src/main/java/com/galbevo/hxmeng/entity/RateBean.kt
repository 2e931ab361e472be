/*
 * Holds plain and VIP rate figures as mutable fields, each defaulting to zero, so a no-argument
 * instance is valid.
 */
package com.galbevo.hxmeng.entity

data class RateBean(
        var plainDebitCreditNowAmount: Int = 0,

        var plainNormalCreditRate: Int = 0,

        var vipNormalCreditRate: Int = 0,

        var vipDebitCreditNowAmount: Int = 0,

        var plainNormalCloudRate: Int = 0,

        var vipNormalCloudRate: Int = 0,

        var vipNormalCloudNowAmount: Long = 0,

        var plainNormalCloudAmount: Long = 0
)
