/*
 * Pairs an activity product type code with its display name.
 */
package com.galbevo.hxmeng.entity

data class ActProductInfo(
        var productType: Int = 0, // 活动产品编码
        var productName: String = ""
)
