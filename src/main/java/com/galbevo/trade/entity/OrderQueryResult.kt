/*
 * Serializable, mutable result of an order query, where orderStatus and payType are plain Int
 * codes.
 */
package com.galbevo.trade.entity

import java.io.Serializable

data class OrderQueryResult (
    var payOrderTime: String,
    var amount: Long,
    var payMsg: String,
    var outTradeNo: String,
    //订单状态
    var orderStatus: Int,
    var paySuccessTime: String,
    var payType: Int,
    var id: Long
) : Serializable
