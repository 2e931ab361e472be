/*
 * Immutable pair of a backForm string and an integer bindStatus, both required.
 */
package com.galbevo.auth.entity

data class BindSettleCardResult(val backForm: String, val bindStatus: Int)
