/*
 * Mutable holder of two optional plan lists and a boolean flag.
 */
package com.galbevo.machine.entity

data class BindActivityInfo(
        var configFreeMarket: Boolean,
        var depositMarketList: List<BindActivityTypeBean>?,
        var firstDealMarketList: List<BindActivityTypeBean>?
)
