/*
 * Holds one record of bank card, branch, region and settlement fields as mutable properties.
 */
package com.galbevo.auth.entity

/**
 * Every property has a default, so a no-argument constructor exists, and the generated equals and
 * copy cover all sixteen fields.
 */
data class StepThree(
    var bankCode: String = "",
    var bankCardNo: String = "",
    var zBankName: String = "",
    var bankDistrictName: String = "",
    var licenseName: String = "",
    var bankName: String = "",
    var bankProvCode: String = "",
    var bankPhone: String = "",
    var bankProvName: String = "",
    var bankCardImgUrl: String = "",
    var bankCardImg: String = "",
    var bankDistrictCode: String = "",
    var zBankCode: String = "",
    var bankCityName: String = "",
    var settleType: Boolean = false,
    var bankCityCode: String = ""
)
