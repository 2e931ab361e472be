/*
 * Serializable icon entry; isCanUse defaults to true, other fields to empty or zero.
 */
package com.galbevo.commonbase.entity

import java.io.Serializable

data class CommonIconBean(
    var name: String = "",
    var icon: String = "",
    var supportPayType: String = "",
    var id: Int = 0,
    var isCanUse: Boolean = true
) : Serializable
