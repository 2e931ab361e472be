package com.galbevo.trade.entity

/**
 * describe :储存筛选信息的实体类
 */
data class TransType(val name: String, val id: Int)
