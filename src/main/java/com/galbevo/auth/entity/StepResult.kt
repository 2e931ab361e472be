/*
 * Groups a principal type, defaulting to 1, with required micro-small data and an optional
 * business license.
 */
package com.galbevo.auth.entity

data class StepResult(
        var principalType: Int = 1,
        val microSmall: MicroSmallBean, //小微企业
        val businessLicense: BusinessLicenseBean? //营业执照
)
