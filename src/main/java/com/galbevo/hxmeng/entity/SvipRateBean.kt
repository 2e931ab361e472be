package com.galbevo.hxmeng.entity

/**
 * 获取是否显示费率动态计算
 */
data class SvipRateBean(
        /**
         * 是否显示
         */
        var rateConfig: RateConfig?
)
