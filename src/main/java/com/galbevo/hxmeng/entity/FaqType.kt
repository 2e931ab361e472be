/*
 * Mutable holder of a name, id and ordinal, each nullable, with no defaults.
 */
package com.galbevo.hxmeng.entity

data class FaqType(
    var name: String?,
    var id: Int?,
    var ordinal: Int?
)
