/*
 * Holds identity-card details as mutable nullable strings, each starting empty rather than null.
 */
package com.galbevo.auth.entity

data class StepOne(
        var realName: String? = "",
        var gender: String? = "",
        var idCardValidRange: String? = "",

        var idCardFrontImg: String? = "",
        var idCardFrontImgUrl: String? = "",

        var idCardBackImg: String? = "",
        var idCardBackImgUrl: String? = "",

        var idCardNo: String? = "",

        var certificateAddress: String? = ""
)
