/*
 * Immutable carrier of a single url string; equality compares that url.
 */
package com.galbevo.commonbase.entity

data class SignEvent(val url: String)
