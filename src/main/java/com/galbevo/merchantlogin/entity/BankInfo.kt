/*
 * Mutable bank card record in which every field has a default, so an instance can be built with no
 * arguments.
 */
package com.galbevo.merchantlogin.entity

data class BankInfo(
        var bankName: String = "",
        var bank: String = "",
        var cardNo: String = "",
        var bankId: String = "",
        var id: Long = 0)
