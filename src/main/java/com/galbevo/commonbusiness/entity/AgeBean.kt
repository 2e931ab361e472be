/*
 * Pairs an integer min with a max; nothing checks that min is at most max.
 */
package com.galbevo.commonbusiness.entity

data class AgeBean(val min: Int, val max: Int)
