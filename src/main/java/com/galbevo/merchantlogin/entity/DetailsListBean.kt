/*
 * Pairs one trade type with its summed amount as a Long and its count as an Int.
 */
package com.galbevo.merchantlogin.entity

import com.galbevo.commonbase.entity.CommonEnum

data class DetailsListBean(
   val tradeType: CommonEnum,
   val amtSum: Long,
   val numSum: Int
)
