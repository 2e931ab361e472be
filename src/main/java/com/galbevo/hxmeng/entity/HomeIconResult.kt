package com.galbevo.hxmeng.entity

import java.io.Serializable

//列表数据
data class HomeIconResult(
    var iconList: List<IconInfoBean> = ArrayList()
) : Serializable
