/*
 * Read-only record of a name with two Long values, id and ordinal.
 */
package com.galbevo.commonbusiness.entity

data class SettleMode(val name: String, val id: Long, val ordinal: Long)
