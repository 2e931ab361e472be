/*
 * Describes a device type by name, ordinal, id and KqType; all four are nullable.
 */
package com.galbevo.merchantlogin.entity

data class DeviceType(
    var name: String?,
    var ordinal: Int?,
    var id: Int?,
    var kqType: KqType?
)
