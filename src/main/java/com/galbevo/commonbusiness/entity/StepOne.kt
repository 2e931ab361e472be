/*
 * Holds an agent's contact details, settlement mode, parent agent and unaudited count.
 */
package com.galbevo.commonbusiness.entity

data class StepOne(
    val name: String,
    val agentId: String,
    val phone: String,
    val settleMode: SettleMode,
    val unauditedNum: Long,
    val passTime: String,
    val agentName: String,
    val parAgentId: String
)
