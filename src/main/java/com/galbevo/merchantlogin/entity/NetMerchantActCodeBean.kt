/*
 * Groups four Long totals with a mutable list of MerchantActCodeBean entries, and every field can
 * be reassigned.
 */
package com.galbevo.merchantlogin.entity

data class NetMerchantActCodeBean(
    var totalNotActNum: Long,
    var agentLaveNum: Long,
    var totalActNum: Long,
    var totalActCode: Long,
    var agentActCodeVo: MutableList<MerchantActCodeBean>
)
