package com.galbevo.hxmeng.entity

/**
 * 营业执照识别返回营业执照信息
 */
data class BizLicenseOcrBean(
        val personName: String,
        val licenseName: String,
        val licenseRegNo: String,
        val isSelf: Boolean
)
