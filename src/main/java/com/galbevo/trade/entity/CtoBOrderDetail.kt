package com.galbevo.trade.entity

import com.galbevo.commonbase.entity.CommonEnum
import java.io.Serializable

/**
 * No field has a default, so all eleven must be supplied to construct it; it is Serializable so it
 * can be passed whole between screens.
 */
data class CtoBOrderDetail (
    //交易金额
    var amount: Long,
    //支付时间
    var payOrderTime: String,
    //支付类型
    var payType: Int,
    //交易类型
    var transType: Int,
    //支付二维码地址
    var payQrCodeUrl: String,
    //商户订单号
    var outTradeNo: String,
    //系统订单号
    var orderNo: String,
    //失败原因
    val orderMsg: String,
    //卡状态
    val cardStatus: String,
    //银行名称
    val bankName: String,
    //支付状态
    val transStatus: CommonEnum
) : Serializable
