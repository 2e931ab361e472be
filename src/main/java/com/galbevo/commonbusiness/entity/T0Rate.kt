/*
 * Holds one Long rate for each payment channel, from quick pay to WeChat.
 */
package com.galbevo.commonbusiness.entity

data class T0Rate(
    val sQuick: Long,
    val sUnionPayQrCode: Long,
    val sUnionPayBigQrCode: Long,
    val sAlipay: Long,
    val sWeChat: Long
)
