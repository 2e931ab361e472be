/*
 * Supplies the second entry of the yes/no tab bar, titled "否", with both icon getters returning 0.
 */
package com.galbevo.hxmeng.ui.realMerchant

import com.flyco.tablayout.listener.CustomTabEntity

class NoTab : CustomTabEntity {
    override fun getTabSelectedIcon(): Int {
        return 0
    }

    override fun getTabTitle(): String {
        return "否"
    }

    override fun getTabUnselectedIcon(): Int {
        return 0
    }
}
