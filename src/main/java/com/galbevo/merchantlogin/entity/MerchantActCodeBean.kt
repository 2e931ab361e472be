/*
 * Read-only record of agent identity, three Long counts and its own id.
 */
package com.galbevo.merchantlogin.entity

data class MerchantActCodeBean(
    val agentId: String,
    val totalNum: Long,
    val laveNum: Long,
    val id: String,
    val actNum: Long,
    val agentName: String
)
