/*
 * Declares one mutable data holder for identity, address and bank card fields, with no behaviour
 * beyond what a data class generates.
 */
package com.galbevo.auth.entity

/**
 * Every property is a var with no default, so callers must pass all of them; only bankCardNo,
 * zBankCode, bankName, bankCode and zBankName accept null, and the bank region codes are Long
 * while the other region codes are String.
 */
data class AuthInfoBean(
        var districtCode: String,
        var address: String,
        var gender: String,
        var idCardBackImgUrl: String,
        var idCardValidRange: String,
        var bankCardNo: String?,
        var provinceCode: String,
        var cityCode: String,
        var idCardNo: String,
        var idCardFrontImg: String,
        var bankProvCode: Long,
        var bankCardImgUrl: String,
        var realName: String,
        var bankPhone: String,
        var idCardFrontImgUrl: String,
        var bankCardImg: String,
        var idCardBackImg: String,
        var bankDistrictCode: Long,
        var certificateAddress: String,
        var zBankCode: String?,
        var bankName: String?,
        var bankCode: String?,
        var bankProvName: String,
        var bankCityName: String,
        var zBankName: String?,
        var bankDistrictName: String,
        var bankCityCode: Long
)
