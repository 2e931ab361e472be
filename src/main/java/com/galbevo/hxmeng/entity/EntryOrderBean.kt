/*
 * Holds one transaction record with Long amounts, string times and ids, and CommonEnum statuses.
 */
package com.galbevo.hxmeng.entity

import com.galbevo.commonbase.entity.CommonEnum

data class EntryOrderBean(
    val tradeAmount: Long,
    val transTime: String,
    val orderNo: String,
    val transType: CommonEnum?,
    val tradeType: CommonEnum?,
    val transStatus: CommonEnum?,
    val orderId: String,
    val amount: Long,
    val inComeTime: String,//到账时间
    val createTime: String,
    val paychannel: CommonEnum,
    val code: String,
    val transId: String,
    val transCardNo: String,
    val settleAmount: Long,
    val txnId: String,
    val month: String,
    val intoWalletFlag: Boolean,
    var check: Boolean = false
) {

}
