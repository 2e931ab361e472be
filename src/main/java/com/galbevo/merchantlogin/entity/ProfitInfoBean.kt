/*
 * Holds three read-only Long amounts: cashed, total and balance.
 */
package com.galbevo.merchantlogin.entity

data class ProfitInfoBean(val cashedAmount: Long, val totalAmount: Long, val balanceAmount: Long)
