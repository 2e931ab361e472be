/*
 * Holds one merchant category entry and shows its name as the text a picker view displays.
 */
package com.galbevo.merchantlogin.entity

import com.contrarywind.interfaces.IPickerViewData

data class MerchantMccBean(
    val parent: Int,
    val name: String,
    val id: Int,
    val mcc: String,
    val special_flag: Boolean) : IPickerViewData {
    override fun getPickerViewText(): String {
        return name
    }
}
