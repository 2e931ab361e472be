/*
 * Holds one bank's single-day and single-payment transaction limits with its id and name.
 */
package com.galbevo.fastpay.entity

data class PayLimitBean(val bankId: String, val singleDayTransLimit: Long, val bankName: String, val singlePayTransLimit: Long)
