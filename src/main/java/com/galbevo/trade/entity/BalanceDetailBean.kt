/*
 * Holds one balance record, with a CommonEnum title, a Long amount, an integer type and an
 * optional sn.
 */
package com.galbevo.trade.entity

import com.galbevo.commonbase.entity.CommonEnum

data class BalanceDetailBean (
        val createDate : String,
        val title : CommonEnum,
        val tradeAmount : Long,
        val type : Int,
        val sn : String?
)
