/*
 * Describes the limits, fees and D0 rates for one transaction type. Only transType is required,
 * and every other field defaults to zero or empty, so callers can pass just the values they have.
 */
package com.galbevo.trade.entity

data class TransCollect(
    val transType: TransType,
    val payChannel: String = "",
    val payProduct: String = "",
    val singleDayTransLimitAmount: Long = 0L,
    val singleMonthTransLimitAmount: Long = 0L,
    val singlePayTransLimitAmount: Long = 0L,
    val settleFee: Long = 0L,
    val principalType: Int = 0,
    /** 标准云产品费率展示（D0扣率） */
    val normalCloudRate: Long = 0L,
    /** 微支付宝 D0手续费率 */
    val discountWxAliRate: Long = 0L,
    /** D0快捷扣率*/
    val rate: Long = 0L,
    /** D0最低结算价*/
    val minLimitAmount: Long = 0L,
    /** D0微信 支付宝 日额 */
    val wxAliNowAmount: Long = 0L,
    /** D0快捷 扫码 日额 */
    val quickQrcodeNowAmount: Long = 0L
)
