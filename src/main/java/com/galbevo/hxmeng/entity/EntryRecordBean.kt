/*
 * Immutable record of one trade and its settlement, Serializable so it can go through Java object
 * serialization.
 */
package com.galbevo.hxmeng.entity

import com.galbevo.commonbase.entity.CommonEnum
import java.io.Serializable

/**
 * Only mergeSettleStatus may be null; settleStatus must always be given.
 */
data class EntryRecordBean(
    val tradeAmount: Long,
    val orderNo: String,
    val mergeSettleStatus: CommonEnum?,
    val createTime: String,
    val orderId: String,
    val settleBankCardNo: String,
    val settleBankName: String,
    val shopName: String,
    val drawOrderNo: String,
    val settleAmount: Long,
    val settleStatus: CommonEnum
) : Serializable
