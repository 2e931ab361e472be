/*
 * Holds a nullable name, id and ordinal for one Faq type entry.
 */
package com.galbevo.merchantlogin.entity

data class FaqType(
    var name: String?,
    var id: Int?,
    var ordinal: Int?
)
