/*
 * Read-only merchant summary row: id, name, Long creation time and two Long sums.
 */
package com.galbevo.merchantlogin.entity

data class MerchantListBean(
    val merId: String,
    val merName: String,
    val createTime: Long,
    val tradeAmtSum: Long,
    val regNumSum: Long
)
