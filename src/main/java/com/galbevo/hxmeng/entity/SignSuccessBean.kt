package com.galbevo.hxmeng.entity

/**
 * 签到成功-数据对象
 */
data class SignSuccessBean(
        val amount: Long
)
