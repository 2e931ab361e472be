/*
 * Holds one trade record as an immutable data class, so equality, hashing and copy() cover every
 * field.
 */
package com.galbevo.trade.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * Four categorical fields share CommonEnum, while the amount and both times are plain Long values.
 */
data class TradeInfo(
    val amount: Long,
    val cardNum: String,
    val channel: CommonEnum,
    val createTime: Long,
    val entryMode: CommonEnum,
    val id: String,
    val orderNo: String,
    val shopName: String,
    val isDeduct: Boolean,
    val isSuccess: Int,
    val settleType: Int,
    val transStatus: CommonEnum,
    val transMode: CommonEnum,
    val transTime: Long,
    val isSVipTrans: Boolean
)
