/*
 * Carries an apply status, as a CommonEnum, with its error message.
 */
package com.galbevo.hxmeng.entity

import com.galbevo.commonbase.entity.CommonEnum

data class UpLoadRealName(
        val applyErrorMsg: String,
        val applyStatus: CommonEnum
)
