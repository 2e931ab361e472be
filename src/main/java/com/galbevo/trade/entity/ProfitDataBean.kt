/*
 * Immutable set of three Long amounts: cashed, total and balance.
 */
package com.galbevo.trade.entity

data class ProfitDataBean(
        val cashedAmount: Long,
        val totalAmount: Long,
        val balanceAmount: Long
)
