/*
 * Read-only record of two Long amounts, an Int number and a Double ratio.
 */
package com.galbevo.merchantlogin.entity

data class MerDataBean(
    val tradeAmt: Long,
    val merRegNum: Int,
    val tradeProfitAmt: Long,
    val ringRatio: Double
)
