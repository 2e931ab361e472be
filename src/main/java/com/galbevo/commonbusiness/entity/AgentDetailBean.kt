/*
 * Holds a step number plus two optional parts that start as null, and either part can be set
 * later.
 */
package com.galbevo.commonbusiness.entity

data class AgentDetailBean(
    val step: Long,
    var stepTwo: StepTwo? = null,
    var stepOne: StepOne? = null
)
