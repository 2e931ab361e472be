/*
 * Pairs a T0Rate with a Rate; neither property is nullable or reassignable.
 */
package com.galbevo.commonbusiness.entity

data class RateConfig(val sConfig: T0Rate, val rateConfig: Rate)
