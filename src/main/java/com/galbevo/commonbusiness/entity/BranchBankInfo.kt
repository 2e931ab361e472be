/*
 * Describes a bank branch record that can be serialized and shown as an entry in a picker view.
 * Every field has a default, so an instance can be built with no arguments.
 */
package com.galbevo.commonbusiness.entity

import com.contrarywind.interfaces.IPickerViewData
import java.io.Serializable

data class BranchBankInfo(
    val bank: Int = 0,
    val bankCode: String = "",
    val bankName: String = "",
    val cityCode: String = "",
    val isUse: Boolean = false,
    val provCode: String = "",
    var zbankCode: String = "",
    val zbankFullName: String = "",
    var zbankName: String = ""
) : Serializable, IPickerViewData {

    /**
     * The picker shows zbankName. Because that field is mutable, the shown text follows any later
     * change to it.
     */
    override fun getPickerViewText(): String {
        return zbankName
    }
}
