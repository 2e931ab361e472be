/*
 * Mutable entry pairing a plan id with a numeric type and description.
 */
package com.galbevo.machine.entity

data class BindActivityTypeBean(
        var planId: String,
        var type: Int,
        var desc: String
)
