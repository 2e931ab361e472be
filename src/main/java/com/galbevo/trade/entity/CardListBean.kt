/*
 * Holds one settlement bank card's number, bank name and two ids, all as strings.
 */
package com.galbevo.trade.entity

data class CardListBean(
    var settleBankCardNo : String = "",
    var settleBankName : String = "",
    var bankId : String = "",
    var bankCardId : String = ""

)
