package com.galbevo.hxmeng.entity

/**
 * 签到列表-数据对象
 */
data class SignListBean(
        val signDay: Int,

        val btnStatus: Int,//按钮状态 0:未签到 1:已签到 2:已过期

        val signDates: List<SignListObject>
)
