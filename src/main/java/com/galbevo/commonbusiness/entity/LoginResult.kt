/*
 * Holds mutable login result fields. isExistReferrer has no default, so every construction must
 * pass it.
 */
package com.galbevo.commonbusiness.entity

data class LoginResult(
        var token: String = "",
        var id: String = "",
        var code: String = "",
        var isExistReferrer: Boolean,
        var shopId: String = "",
        var status: Int = 0
)
