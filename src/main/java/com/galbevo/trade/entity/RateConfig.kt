/*
 * Holds one immutable set of fee rates, fee caps and transaction quotas as Long values. The rates
 * come in normal and discounted (capped) pairs for cloud pay, credit card, debit card and
 * WeChat/Alipay. The quotas are per-day, per-month and per-payment limits for card repayment, scan
 * collection and all transactions.
 */
package com.galbevo.trade.entity

/**
 * Every one of the twenty fields is a constructor val, so a changed rate needs copy(). No value is
 * checked, and zero or negative numbers pass through as given.
 */
data class RateConfig(
        // 封顶费率
		val discountCloudRate: Long,
        // 贷记卡封顶费率
		val discountCreditRate: Long,
        // 借记卡封顶费率
		val discountDebitRate: Long,
        // 封顶费
		val discountTop: Long,
        // 云闪付费率
		val normalCloudRate: Long,
        // 贷记卡费率
		val normalCreditRate: Long,
        // 借记卡费率
		val normalDebitRate: Long,
        // 封顶费
		val normalTop: Long,
        // 信用卡单日最高还款金额
		val payCardDayQuota: Long,
        // 信用卡单月最高还款金额
		val payCardMonthQuota: Long,
        // 信用卡单次最高还款金额
		val payCardSingleQuota: Long,
        // 单日扫码收款总限额
		val scanDayQuota: Long,
        // 单月扫码收款总限额
		val scanMonthQuota: Long,
        // 单日交易总限额
		val transDayQuota: Long,
        // 单月交易总限额
		val transMonthQuota: Long,
        // 微信-支付宝费率
		val normalWxAliRate: Long,
        // 微信-支付宝封顶费率
		val discountWxAliRate: Long,
        val debitCreditNowAmount: Long,
        val wxAliNowAmount: Long,
        val quickQrcodeNowAmount: Long

)
