/*
 * Carries an id, a success flag and error text, and all three are required.
 */
package com.galbevo.merchantlogin.entity

data class AddServiceResult(
        val id: String,
        val success: Boolean,
        val error: String
)
