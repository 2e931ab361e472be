/*
 * Immutable pair of nullable strings; callers must null-check both.
 */
package com.galbevo.machine.entity

data class BindSnBean(
        val tips: String?,
        val sn: String?
)
