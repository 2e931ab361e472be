package com.galbevo.commonbase.entity

/**
 * Whether the merchant has signed the withdrawal agreement, and the page where it is signed.
 */
data class ProfitSignBean(var isSign: Boolean = false, var signUrl: String? = null)
