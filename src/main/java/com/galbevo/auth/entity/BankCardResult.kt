/*
 * Immutable bank card record whose five string fields all default to empty.
 */
package com.galbevo.auth.entity

data class BankCardResult(
    val bankId: String = "",
    val bankName: String = "",
    val bankcardNo: String = "",
    val binNum: String = "",
    val backForm: String = ""
)
