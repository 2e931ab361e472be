/*
 * Pairs an agent id with the cost rate configuration for it.
 */
package com.galbevo.commonbusiness.entity

data class StepTwo(
    val agentId: String,
    val costRateConfig: RateConfig
)
