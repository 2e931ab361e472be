/*
 * Holds an agent's name, id and parAgentId, and is Serializable so it can be written to a Java
 * stream.
 */
package com.galbevo.merchantlogin.entity

import java.io.Serializable

data class AgentListBean(
        var name: String = "",

        var id: String = "",

        var parAgentId: String = "") : Serializable
