/*
 * Immutable record of one profit entry, with ids, a Long amount, remark, time and two CommonEnum
 * kinds.
 */
package com.galbevo.trade.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * Every field is required and non-null.
 */
data class ProfitListBean(
        val id: String,
        val merchantId: String,
        val transRecordNo: String,
        val trans_type: CommonEnum,
        val amount: Long,
        val remark: String,
        val createTime: String,
        val accType: CommonEnum
)
