/*
 * Describes one profit record with identifiers, a transaction type, a Long amount, a remark and a
 * creation time.
 */
package com.galbevo.merchantlogin.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * Every property is read-only and non-null.
 */
data class ProfitListBean(
    val id: String,
    val merchantId: String,
    val transRecordNo: String,
    val trans_type: CommonEnum,
    val amount: Long,
    val remark: String,
    val createTime: String
)
