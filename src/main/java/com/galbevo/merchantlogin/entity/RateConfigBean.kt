/*
 * Holds five mutable Long settings, each zero by default, so RateConfigBean() needs no arguments.
 */
package com.galbevo.merchantlogin.entity

data class RateConfigBean(var quick: Long = 0, var unionPayQrCode: Long = 0, var unionPayBigQrCode: Long = 0, var alipay: Long = 0, var weChat: Long = 0)
