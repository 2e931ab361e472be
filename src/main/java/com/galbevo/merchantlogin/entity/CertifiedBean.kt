/*
 * Read-only record that pairs a phone number and a creation time with a merchant status from
 * CommonEnum.
 */
package com.galbevo.merchantlogin.entity

import com.galbevo.commonbase.entity.CommonEnum

data class CertifiedBean(
        val phone: String,
        val createTime: String,
        val merStatus: CommonEnum
)
