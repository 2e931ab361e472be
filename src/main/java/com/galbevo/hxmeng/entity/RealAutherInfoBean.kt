/*
 * Immutable value: an integer result with title and content text.
 */
package com.galbevo.hxmeng.entity

data class RealAutherInfoBean(
        val res:Int,
        val title:String,
        val content:String
)
