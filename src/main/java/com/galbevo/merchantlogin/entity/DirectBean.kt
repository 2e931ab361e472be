/*
 * Holds one agent's id, name, notAuth, reg and auth counts, numSum, the profit and amtSum totals
 * as Longs, and mon; it is Serializable.
 */
package com.galbevo.merchantlogin.entity

import java.io.Serializable

data class DirectBean(
    var agentId: String,
    var notAuth: Int,
    var reg: Int,
    var auth: Int,
    var numSum: Int,
    var profit: Long,
    var amtSum: Long,
    var agentName: String,
    var mon: Int
) : Serializable
