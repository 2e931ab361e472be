/*
 * Holds a name and a Long rewardAmount, with data-class equality and hashing over both.
 */
package com.galbevo.merchantlogin.entity

data class OperateBarChartBean(val name: String, val rewardAmount: Long)
