/*
 * Holds a content type's name, id and ordinal, each nullable and reassignable.
 */
package com.galbevo.hxmeng.entity

data class ContentType(
    var name: String?,
    var id: Int?,
    var ordinal: Int?
)
