/*
 * Holds a brand's name, id and ordinal, each nullable and reassignable.
 */
package com.galbevo.hxmeng.entity

data class BrandType(
    var name: String?,
    var id: Int?,
    var ordinal: Int?
)
