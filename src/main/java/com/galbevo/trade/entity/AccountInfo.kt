/*
 * Holds one settlement card's details, a Long balance and a nullable list of selectable cards,
 * which callers must always pass.
 */
package com.galbevo.trade.entity

data class AccountInfo (
    var settleBankCardNo : String = "",
    var settleBankName : String = "",
    var bankId : String = "",
    var bankCardId : String = "",
    //余额
    var balanceAmount :Long =0,

    var SelectSettleCardList :List<CardListBean>?
)
