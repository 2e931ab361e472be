/*
 * Carries one order's amount, payment time and type, merchant order number and integer status.
 */
package com.galbevo.trade.entity

data class BtoCOrderDetail(
        var amount: Long,
        var orderMsg: String,
        var payOrderTime: String,
        var payType: Int,
        var outTradeNo: String,/*商户订单编号*/
        var orderStatus: Int

)
