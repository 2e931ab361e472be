/*
 * Holds the data for adding a cashier as one mutable record: business license details, the
 * settlement bank account, region and bank-branch codes with their names, merchant category, and
 * photos, several of which come as a pair of a stored key and a display URL.
 */
package com.galbevo.auth.entity

/**
 * Every parameter has a default, so the class can be built with no arguments and then filled in
 * field by field. Text fields start as empty strings, principalType starts at 100 and settleType
 * at false. As a data class, copy, equals and hashCode cover every field.
 */
data class AddCashierBean(
    var person: String = "",
    var principalType: Int = 100, //默认100
    var licenseValidTime: String = "",
    var licenseName: String = "",
    var licenseRegNo: String = "",
    var licenseRegTime: String = "",
    var licenseAddress: String = "",
    var licenseOcrId: String = "",
    var licenseImg: String = "", //营业执照oss图片ossKey
    var licenseImgUrl: String = "", //营业执照图片url

    var businessLicenseCapital: String = "",
    var businessScope: String = "",
    var agreeSignPhoto: String = "", //协议照片
    var bankCode: String = "",
    var bankCardNo: String = "",

    var zBankName: String = "",
    var bankDistrictName: String = "",
    var bankName: String = "",

    var bankProvCode: String = "",
    var bankPhone: String = "",
    var bankProvName: String = "",
    var bankCardImgUrl: String = "", //银行卡图片
    var bankCardImg: String = "", //银行卡图片

    var bankDistrictCode: String = "",
    var zBankCode: String = "",
    var bankCityName: String = "",
    var settleType: Boolean = false,
    var bankCityCode: String = "",
    var districtCode: String = "",
    var provinceCode: String = "",
    var cityCode: String = "",
    var mccCode: String = "",
    var address: String = "", //收银台地址
    var districtName: String = "",
    var cashierDeskPhoto: String = "",
    var protocolPhoto: String = "", //协议图片

    var merName: String = "", //商家名称
    var cityName: String = "",
    var mccName: String = "",
    var provinceName: String = "",
    var shopHeadPhoto: String = "", //商家门头照片
    var shopPhoto: String = "", //商家室内照片
    var shopPhotoUrl: String = "", //商家室内照片
    var shopHeadPhotoUrl: String = "", //商家门头照片

    var cashierDeskPhotoUrl: String = "", //收银台照片
    var handHeldCertPhoto: String = "", //手持照片
    var handHeldCertPhotoUrl: String = "" //手持照片
)
