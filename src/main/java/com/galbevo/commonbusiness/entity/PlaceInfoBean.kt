/*
 * Address data for a place; province and city are required, district may be null.
 */
package com.galbevo.commonbusiness.entity

data class PlaceInfoBean(
        var adCode: String,
        var address: String,
        var city: ZoneInfo,
        var formattedAddress: String,
        var district: ZoneInfo?,
        var prov: ZoneInfo
)
