/*
 * Describes one VIP tier; every field is nullable, so callers must null-check.
 */
package com.galbevo.merchantlogin.entity

data class VipType(var name: String?, var ordinal: Int?, var id: Int?)
