package com.galbevo.auth.entity

/**
 * @Description  营业执照OCR识别
 */
data class LicenseOrcResult(
    val licenseName: String,
    val personName: String,
    val licenseImg: String,
    val licenseRegNo: String,
    val license_address: String,
    val license_reg_time: String,
    val license_valid_time: String,
    val licenseOcrId: String,
    val businessScope: String,
    val businessLicenseCapital: String
)
