/*
 * Mutable record linking a card and its bank to a shop; every field has a default, so it can be
 * built with no arguments.
 */
package com.galbevo.auth.entity

data class BankInfo(
    var bankName: String = "",
    var bank: String = "",
    var cardNo: String = "",             // 账户信息
    var bankId: String = "",               //  银行  开户行id
    var shopId: String = "",
    var shopName: String = "",
    var cardStatus: String = "",            // 银行卡状态

    var settleType: Boolean = false,
    var id: Long = 0
)
