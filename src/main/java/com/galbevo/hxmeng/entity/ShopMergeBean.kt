package com.galbevo.hxmeng.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * 描述：合并门店bean
 */
data class ShopMergeBean(
    val shopName: String,
    val tradeAmountSum: Long = 0,
    val shopId: String,
    var auditStatus: CommonEnum? = null,
    var isSelect: Boolean = false
)
