/*
 * Holds bank card details as mutable strings. Each defaults to empty, so the class can be built
 * with no arguments.
 */
package com.galbevo.auth.entity

data class DebitCardBean(
        var cardNo: String = "",
        var cardImg: String = "",
        var cardImgUrl: String = "",
        var cardName: String = "",
        var cardCity: String = "",
        var cardZBank: String = "",
        var cardPhone: String = ""
)
