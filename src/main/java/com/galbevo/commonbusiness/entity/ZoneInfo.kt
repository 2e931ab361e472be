/*
 * Administrative zone record with a parent code, its own code and a name; a picker displays the
 * name as the row text.
 */
package com.galbevo.commonbusiness.entity

import com.contrarywind.interfaces.IPickerViewData

data class ZoneInfo constructor(
    var parent: Long = 0,
    var code: Long = 0,
    var name: String = ""
) : IPickerViewData {
    override fun getPickerViewText(): String {
        return name
    }
}
