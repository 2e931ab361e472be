/*
 * Pairs one agent's DirectBean summary with an AgentListDataBean; neither may be null.
 */
package com.galbevo.merchantlogin.entity

data class DirectListBean(
    var agentInfo: DirectBean,
    var agentList: AgentListDataBean,
)
