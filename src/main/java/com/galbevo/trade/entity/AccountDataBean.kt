/*
 * Holds one page of TradeInfo records, with the total record count, the total page count and the
 * page position.
 */
package com.galbevo.trade.entity

data class AccountDataBean(
        val data : List<TradeInfo> = mutableListOf(),
        val dataTotal : Int,
        val pageTotal : Int,
        val pageIndex : Int,
        val pageSize : Int
){

}
