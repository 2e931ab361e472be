/*
 * Holds license and business details as mutable strings, each defaulting to empty, so an instance
 * can be created without arguments and filled later.
 */
package com.galbevo.auth.entity

/**
 * Generated equals, hashCode and copy use all eleven fields.
 */
data class StepTwo(
        var person: String = "",
        var licenseValidTime: String = "",
        var licenseName: String = "",
        var licenseRegNo: String = "",
        var licenseRegTime: String = "",
        var licenseAddress: String = "",
        var licenseOcrId: String = "",
        var licenseImg: String = "",
        var licenseImgUrl: String = "",
        var businessLicenseCapital: String = "",
        var businessScope: String = ""
)
