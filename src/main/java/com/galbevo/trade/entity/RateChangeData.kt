/*
 * Pairs a name and integer id with a TransCollect list; all properties are reassignable.
 */
package com.galbevo.trade.entity

data class RateChangeData(var name: String, var id: Int, var list: List<TransCollect>)
