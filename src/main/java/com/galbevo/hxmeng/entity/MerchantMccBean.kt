package com.galbevo.hxmeng.entity

import pickerview.model.PickerItem

data class MerchantMccBean(
    val parent: Int,
    val name: String,
    val id: Int,
    val mcc: String,
    val special_flag: Boolean
) : PickerItem {
    /**
     * The picker shows this text for each entry, so the list displays the name, not the mcc code.
     */
    override fun getPickerViewText() = name
}
