/*
 * Mutable nullable name, ordinal and id, all passed explicitly with no defaults.
 */
package com.galbevo.hxmeng.entity

data class KqType(
    var name: String?,
    var ordinal: Int?,
    var id: Int?
)
