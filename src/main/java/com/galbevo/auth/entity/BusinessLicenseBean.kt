/*
 * Groups four step objects for one shop; step defaults to 1 and can be reassigned.
 */
package com.galbevo.auth.entity

data class BusinessLicenseBean(
        var step: Int = 1,
        val shopId: String,
        var stepOne: StepOne,
        var stepTwo: StepTwo,
        var stepThree: StepThree,
        val stepFour: StepFour
)
