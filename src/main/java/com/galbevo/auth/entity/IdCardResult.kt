/*
 * Holds identity card fields as mutable strings, each defaulting to empty.
 */
package com.galbevo.auth.entity

data class IdCardResult(
        var name: String = "",
        var idcard: String = "",
        var validDate: String = "",
        var address: String = "",
        var sex: String = ""
)
