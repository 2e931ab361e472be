/*
 * Mutable record: nullable string fields plus a non-null, mutable list of Operation entries.
 */
package com.galbevo.merchantlogin.entity

data class MerchantInfoTradeBean(
    var site: String?,
    var code: String?,
    var createTime: String?,
    var merName: String?,
    var id: String?,
    var operation: MutableList<Operation>
)
