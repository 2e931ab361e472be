/*
 * Holds one immutable record of a small merchant applicant: personal identity, bank card and
 * settlement bank, business category and location, and a set of photo entries. It has no behaviour
 * of its own. As a data class it gets equality, hashing, copy and destructuring over every field.
 */
package com.galbevo.auth.entity

/**
 * Every property is a non-null String with no default, so each construction must supply all of
 * them, and null cannot be stored. Codes come paired with names, and each image field has a
 * matching Url field, but nothing here checks that a pair agrees.
 */
data class MicroSmallBean(
        val realName: String,
        val cashierId: String,
        val gender: String,
        val idCardNo: String,
        val idCardValidRange: String,
        val bankCardNo: String,
        val bankPhone: String,
        val bankName: String,
        val bankCode: String,
        val zBankCode: String,
        val zBankName: String,
        val bankProvCode: String,
        val bankProvName: String,
        val bankCityCode: String,
        val bankCityName: String,
        val bankDistrictCode: String,
        val bankDistrictName: String,
        val merName: String,
        val mccCode: String,
        val mccName: String,
        val provinceCode: String,
        val provinceName: String,
        val cityCode: String,
        val cityName: String,
        val districtCode: String,
        val districtName: String,
        val address: String,
        val certificateAddress: String,
        val idCardFrontImg: String,
        val idCardFrontImgUrl: String,
        val idCardBackImg: String,
        val idCardBackImgUrl: String,
        val bankCardImg: String,
        val bankCardImgUrl: String,
        val shopPhoto: String,
        val shopPhotoUrl: String,
        val shopHeadPhoto: String,
        val shopHeadPhotoUrl: String,
        val cashierDeskPhoto: String,
        val cashierDeskPhotoUrl: String,
        val agreeSignPhoto: String,
        val agreeSignPhotoUrl: String
)
