/*
 * Immutable record pairing an application with its consignee, courier and audit details.
 */
package com.galbevo.machine.entity

import com.galbevo.commonbase.entity.CommonEnum

data class ApplyCodeBean(
        val cashierId: String,
        val sn: String,
        val num: String,
        val auditStatus: CommonEnum?,
        val consigneeName: String,
        val consigneePhone: String,
        val consigneeAddress: String,
        val courierName: String,
        val courierNumber: String,
        val remark: String,
        val createTime: String,
        val auditTime: String
)
