/*
 * Cash-withdrawal rule settings: amounts are held as Long, while the ratio limit and tax rate are
 * kept as text.
 */
package com.galbevo.trade.entity

/**
 * Every field has a default, so an instance can be built with no arguments.
 */
data class CashRuleBean(
    /**
     * 取现手续费
     */
    var cashFee: Long = 0,

    /**
     * 取现冻结金额
     */
    var cashFreezeAmt: Long = 0,

    /**
     * 取现比例限制
     */
    var cashRatioLimit: String = "",

    /**
     * 最小结算金额
     */
    var minSettleAmount: Long = 0,

    /**
     * 税点费率
     */
    var taxPointRate: String = ""
)
