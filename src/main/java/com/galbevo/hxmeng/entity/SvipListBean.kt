/*
 * Describes one purchasable membership plan that serves as both a multi-type list item and a tab
 * entry. Every plan reports item type 1, so all plans share one list layout. The tab title comes
 * from the plan name, and neither tab icon is set.
 */
package com.galbevo.hxmeng.entity

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.flyco.tablayout.listener.CustomTabEntity

/**
 * 商品列表
 */
data class SvipListBean(
        /**
         * 开启设备
         */
        var deviceType: DeviceType?,
        /**
         * 普通会员
         */
        var vipBzConfigId: String?,

        /**
         * 超级会员
         */
        var vipYhConfigId: String?,

        /**
         * 套餐名
         */
        var vipName: String?,

        /**
         * ot会员
         */
        var vipSurfeeConfigId: String?,

        /**
         * 时间
         */
        var vipPeriod: Int?,

        /**
         * 售价
         */
        var vipPrice: Long,
        /**
         * 开始时间
         */
        var startTime: Long?,
        /**
         * 结束时间
         */
        var endTime: Long?,
        var id: String,
        /**
         * 开通会员
         */
        var vipType: VipType?

) : MultiItemEntity, CustomTabEntity {

    override val itemType: Int get() = 1

    override fun getTabTitle(): String {
        // Null or empty names give an empty title. Otherwise only the text before the first middle
        // dot is kept, so "Gold·12 months" becomes "Gold", and a name without a dot is returned
        // whole.
        return if (TextUtils.isEmpty(vipName))
            ""
        else
            vipName?.substringBefore("\u00b7") ?: ""
    }

    override fun getTabSelectedIcon(): Int {
       return 0
    }

    override fun getTabUnselectedIcon(): Int {
       return 0
    }

}
