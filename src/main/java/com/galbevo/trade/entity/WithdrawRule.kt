/*
 * Holds withdrawal limits, fee rate and minimum fee; amounts are Long, while the rate and
 * isCashAmount are Double.
 */
package com.galbevo.trade.entity

data class WithdrawRule(
    val beforeArrivalTime: String,  //提现预计到账时间
    val isCashAmount: Double,       //是否以结算金额做计算
    val lowAmount: Long,            //最低提现金额
    val manageRate: Double,         //提现管理费率
    val maxAmount: Long,            //最大提现金额
    val tradeFee: Long              //提现最低手续费
)
