package com.galbevo.merchantlogin.event

/**
 * Posted (EventBus) by MerchantMainActivity right after it switched to the achievement tab, carrying
 * the extra of the tab-switch event: the period to show (0 today, 1 this month) when it is an Int.
 */
data class AchievementEvent(val extra: Any?)
