/*
 * Serializable, mutable icon description whose fields all default to zero or empty strings.
 */
package com.galbevo.hxmeng.entity

import java.io.Serializable

data class IconInfoBean @JvmOverloads constructor(
    var platform: Int = 0,
    var iconUrl: String = "",
    var iconName: String = "",
    var property: Int = 0,
    var noticeFlagMsg: String = "",
    var skipUrl: String = "",
    var sortNum: Int = 0,
    var noticeFlag: Int = 0,
    var iconType: Int = 0,
    var iconLocation: Int = 0
) : Serializable
