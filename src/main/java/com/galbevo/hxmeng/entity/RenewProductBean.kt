package com.galbevo.hxmeng.entity

/**
 * **@Description 续费套餐
 */
data class RenewProductBean(
        var vipName: String,
        var merchantId: String,
        var nextDate: Int,
        var nextPrice: Int,
        var vipPeriod: Int
)
