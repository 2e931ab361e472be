/*
 * Holds one merchant MCC entry so it can be listed as a picker option.
 */
package com.galbevo.auth.entity

import com.contrarywind.interfaces.IPickerViewData

/**
 * @Description 获取商户MCC
 */
data class MerchantMccBean(
    val parent: Int,
    val name: String,
    val id: Int,
    val mcc: String,
    val special_flag: Boolean
) : IPickerViewData {
    /**
     * The picker label is only the name, without the mcc code or id.
     */
    override fun getPickerViewText(): String {
        return this.name
    }
}
