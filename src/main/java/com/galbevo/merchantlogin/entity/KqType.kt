/*
 * Record of a name, ordinal and id, all three nullable.
 */
package com.galbevo.merchantlogin.entity

data class KqType(var name: String?, var ordinal: Int?, var id: Int?)
