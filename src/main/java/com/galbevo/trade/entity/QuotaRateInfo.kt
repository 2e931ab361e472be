/*
 * Bundles one RateConfig with ScanCollect and TransCollect lists as read-only properties.
 */
package com.galbevo.trade.entity

data class QuotaRateInfo(val rateConfig: RateConfig, val scanCollect: List<ScanCollect>, val transCollect: List<TransCollect>)
