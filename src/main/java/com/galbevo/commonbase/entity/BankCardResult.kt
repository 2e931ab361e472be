/*
 * Mutable holder of five bank card strings, all defaulting to empty.
 */
package com.galbevo.commonbase.entity

data class BankCardResult(
    var bankId: String = "",
    var bankName: String = "",
    var bankcardNo: String = "",
    var binNum: String = "",
    var bankCode: String = ""
)
