/*
 * Mutable holder of five Long values, each defaulting to 0L, so an instance can be built with no
 * arguments and updated field by field.
 */
package com.galbevo.merchantlogin.entity

data class ConfigBean(var sQuick: Long = 0L,
                      var sUnionPayQrCode: Long = 0L,
                      var sUnionPayBigQrCode: Long = 0L,
                      var sAlipay: Long = 0L,
                      var sWeChat: Long = 0L)
