/*
 * Read-only record of a device type, posId, sn and an isAchieve flag.
 */
package com.galbevo.machine.entity

import com.galbevo.commonbase.entity.CommonEnum

data class RewardPosInfo(
    val deviceType: CommonEnum,
    val isAchieve: Boolean,
    val posId: String,
    val sn: String
)
