package com.galbevo.merchantlogin.entity

/**
 * The cost settings sent as "costRateConfig" when a service provider is added: per-transaction
 * costs (sConfig) and rates (rateConfig). Same shape as the read side
 * com.galbevo.commonbusiness.entity.RateConfig.
 */
data class SaveBean(val sConfig: ConfigBean, val rateConfig: RateConfigBean)
