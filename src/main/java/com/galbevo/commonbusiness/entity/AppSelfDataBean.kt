/*
 * Holds one mutable Long settle amount, which starts at zero.
 */
package com.galbevo.commonbusiness.entity

data class AppSelfDataBean(var settleAmount: Long = 0)
