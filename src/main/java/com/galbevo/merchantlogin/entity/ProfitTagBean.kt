/*
 * Pairs a title with a check flag that can be changed in place.
 */
package com.galbevo.merchantlogin.entity

data class ProfitTagBean(val title: String, var isCheck: Boolean)
