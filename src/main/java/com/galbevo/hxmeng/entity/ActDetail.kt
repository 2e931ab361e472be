package com.galbevo.hxmeng.entity

// 活动详情
data class ActDetail(
        var acDetail: String = "", // 活动详情
        var actBannerUrl: String = "", // 活动Banner地址
        var actCode: String = "", // 活动编码
        var actName: String = "", // 活动名称
        var actReferUrl: String = "", // 活动引荐地址
        var actStatus: Int = 0, // 活动状态
        var actStatusMsg: String = "", // 活动状态描述
        var actType: Int = 0, // 活动类型
        var effectEndDate: String = "", // 活动结束日期
        var effectStarDate: String = "", // 活动开始日期
        var productType: String = "", // 产品类型
        var readNum: Int = 0, // 阅读次数
        var sortNum: Int = 0, // 排序号
        var extendColumn: String = "" // 扩展字段
)
