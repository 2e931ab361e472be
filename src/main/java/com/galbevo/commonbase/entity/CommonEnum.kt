/*
 * Serializable name-and-id pair; defaults give an empty name and zero.
 */
package com.galbevo.commonbase.entity

import java.io.Serializable

data class CommonEnum(var name: String = "", var id: Int = 0) : Serializable
