/*
 * Holds a mon label and a Long amtSum, with data-class equality and hashing over both.
 */
package com.galbevo.merchantlogin.entity

data class Operation(val mon: String, val amtSum: Long)
