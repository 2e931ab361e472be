/*
 * Immutable device record implementing Serializable, so serializing it also requires its
 * CommonEnum values to be serializable.
 */
package com.galbevo.machine.entity

import com.galbevo.commonbase.entity.CommonEnum
import java.io.Serializable

data class PosInfo(
    val batchId: Long,
    val bindTime: Long,
    val createTime: Long,
    val deviceType: CommonEnum,
    val employeeId: String,
    val id: String,
    val isBind: Boolean,
    val merchantId: String,
    val model: Int,
    val orgId: String,
    val sn: String,
    val terminalStatus: CommonEnum?
) : Serializable {
}
