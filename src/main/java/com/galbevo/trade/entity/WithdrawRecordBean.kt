/*
 * Holds summary fields of one withdrawal, each also present in WithdrawDetail with the same name
 * and type.
 */
package com.galbevo.trade.entity

import com.galbevo.commonbase.entity.CommonEnum

data class WithdrawRecordBean(
    val cashOrderNo: String,
    val createDate: String,          //创建日期
    val settleBankCardNo: String,    //提现到账银行卡号
    val settleBankName: String,      //提现到账银行卡名称
    val tradeAmount: Long,           //提现金额
    val tradeStatus: CommonEnum      //提现状态
)
