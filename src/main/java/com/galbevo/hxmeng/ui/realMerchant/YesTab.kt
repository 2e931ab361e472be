/*
 * Supplies the first entry of the yes/no tab bar, titled "是", with both icon getters returning 0.
 */
package com.galbevo.hxmeng.ui.realMerchant

import com.flyco.tablayout.listener.CustomTabEntity

class YesTab : CustomTabEntity {
    override fun getTabSelectedIcon(): Int {
        return 0
    }

    override fun getTabTitle(): String {
        return "是"
    }

    override fun getTabUnselectedIcon(): Int {
        return 0
    }
}
