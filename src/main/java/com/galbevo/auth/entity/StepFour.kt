/*
 * Holds one set of form values as plain strings: province, city and district codes with their
 * names, an MCC code and name, a merchant name, an address, and four photo fields, each paired
 * with a URL field.
 */
package com.galbevo.auth.entity

/**
 * Every one of the eighteen properties is a mutable String that defaults to empty. An instance can
 * therefore be built with no arguments and filled in later. Equality and copy cover all of them.
 */
data class StepFour(
        var districtCode: String = "",
        var provinceCode: String = "",
        var cityCode: String = "",
        var mccCode: String = "",
        var address: String = "",
        var districtName: String = "",
        var cashierDeskPhoto: String = "",
        var agreeSignPhoto: String = "",
        var agreeSignPhotoUrl: String = "",
        var merName: String = "",
        var cityName: String = "",
        var mccName: String = "",
        var provinceName: String = "",
        var shopHeadPhoto: String = "",
        var shopPhoto: String = "",
        var shopPhotoUrl: String = "",
        var shopHeadPhotoUrl: String = "",
        var cashierDeskPhotoUrl: String = ""
)
