/*
 * Carries a settlement card number, its bank name and an account balance.
 */
package com.galbevo.merchantlogin.entity

/**
 * Every property has a default, so it can be built with no arguments.
 */
data class AccountInfo(
        /**
         * 结算卡卡号
         */
        var settleBankCardNo: String = "",
        /**
         * 结算卡银行名称
         */
        var settleBankName: String = "",
        /**
         * 账号余额
         */
        var balanceAmount: Long = 0
)
