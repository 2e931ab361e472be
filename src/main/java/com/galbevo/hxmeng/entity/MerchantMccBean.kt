/*
 * Holds one merchant category entry and supplies its name as the text shown in a picker row.
 */
package com.galbevo.hxmeng.entity

import com.contrarywind.interfaces.IPickerViewData

data class MerchantMccBean(
    val parent: Int,
    val name: String,
    val id: Int,
    val mcc: String,
    val special_flag: Boolean
) : IPickerViewData {
    override fun getPickerViewText() = name
}
