/*
 * Mutable record of a name, an id and an ordinal, each nullable, so any of them may be absent.
 */
package com.galbevo.merchantlogin.entity

data class BrandType(var name: String?, var id: Int?, var ordinal: Int?)
