/*
 * Bundles two Long amounts and an Int count as one immutable value.
 */
package com.galbevo.hxmeng.entity

data class MergeSumBean(val amount: Long, val settleAmount: Long, val count: Int)
