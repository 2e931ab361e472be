/*
 * Holds a device type's name, ordinal, id and KqType; note ordinal precedes id positionally.
 */
package com.galbevo.hxmeng.entity

data class DeviceType(
    var name: String?,
    var ordinal: Int?,
    var id: Int?,
    var kqType: KqType?
)
