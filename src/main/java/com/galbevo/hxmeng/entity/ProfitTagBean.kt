/*
 * Pairs a tag's name and id with a mutable check flag that starts false.
 */
package com.galbevo.hxmeng.entity

data class ProfitTagBean(val name: String, val id: String, var isCheck: Boolean = false)
