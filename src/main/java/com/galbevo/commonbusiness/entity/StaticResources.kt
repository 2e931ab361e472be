/*
 * Holds the static content lists, such as agreements, carousel and earning rules, as
 * StaticCommonBean lists in one Serializable object.
 */
package com.galbevo.commonbusiness.entity

import java.io.Serializable

data class StaticResources(
    // 协议
    var protocolList: List<StaticCommonBean> = arrayListOf(),
    // 首页轮播
    var homePageCarouselList: List<StaticCommonBean>?,
    // 我赚钱规则
    var descList: List<StaticCommonBean> = arrayListOf(),
    //app首页图标
    var appHomeIconList: List<StaticCommonBean> = arrayListOf(),
    //首页我要赚钱
    var homeToMakeMoneyList: List<StaticCommonBean> = arrayListOf(),
    //赚钱图文
    var pictureList: List<StaticCommonBean> = arrayListOf(),
    //终端图标
    var terCodeIconList: List<StaticCommonBean> = arrayListOf(),
) : Serializable
