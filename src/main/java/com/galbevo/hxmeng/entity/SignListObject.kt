package com.galbevo.hxmeng.entity

/**
 * 签到列表-数据对象
 */
data class SignListObject(
        val week: String,//星期 如：MON

        val signStatus: Int,//签到状态 0：未签到（未到该日期不显示，由灰色处理） 1：已签到 2：已过期

        val redAmount: Int,//当天红包奖励，单位：元

        val signDate: String,//签到时间 yyyy-MM-dd HH:mm:ss
        val relativeType: Int,
        val packStatus: Int//红包领取状态 0.未领取（显示金额）；1、已领取（提示文字）；2、已过期（提示文字）；

)
