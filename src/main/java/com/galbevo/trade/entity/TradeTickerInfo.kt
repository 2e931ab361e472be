/*
 * Wraps one mutable ticket URL, which stays empty unless it is set at construction or later.
 */
package com.galbevo.trade.entity

data class TradeTickerInfo(
    var merTradeTicketUrl: String = ""
)
