/*
 * Holds one act record: its text, banner and refer URLs, status and type codes, an effect date
 * range, a product type and counters.
 */
package com.galbevo.merchantlogin.entity

/**
 * The dates stay as strings, and productType is a String here, unlike the Int in ActProductInfo.
 */
data class ActDetail(
        var acDetail: String = "",
        var actBannerUrl: String = "",
        var actCode: String = "",
        var actName: String = "",
        var actReferUrl: String = "",
        var actStatus: Int = 0,
        var actStatusMsg: String = "",
        var actType: Int = 0,
        var effectEndDate: String = "",
        var effectStarDate: String = "",
        var productType: String = "",
        var readNum: Int = 0,
        var sortNum: Int = 0,
        var extendColumn: String = ""
)
