/*
 * Holds a name, id and ordinal; each is nullable, so any may be absent.
 */
package com.galbevo.merchantlogin.entity

data class ContentType(
   var name: String?,
   var id: Int?,
   var ordinal: Int?
)
