/*
 * Mutable record whose name, ordinal and id may each be null.
 */
package com.galbevo.hxmeng.entity

data class VipType(
    var name: String?,
    var ordinal: Int?,
    var id: Int?
)
