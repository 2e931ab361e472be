/*
 * Read-only holder of five Long values, one per payment channel field.
 */
package com.galbevo.commonbusiness.entity

data class Rate(val quick: Long, val unionPayQrCode: Long, val alipay: Long, val weChat: Long, val unionPayBigQrCode: Long)
