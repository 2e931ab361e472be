/*
 * Supplies a location Criteria asking for fine accuracy and low power, allowing cost and requiring
 * no altitude, speed or bearing. As a function object, it can be passed directly to lazy, as
 * LocationService2 does.
 */
package com.galbevo.commonbusiness.services

import android.location.Criteria

internal object CriteriaProvider : () -> Criteria {
    override fun invoke(): Criteria {
        return Criteria().apply {
            accuracy = Criteria.ACCURACY_FINE
            isCostAllowed = true
            isAltitudeRequired = false
            isSpeedRequired = false
            isBearingRequired = false
            powerRequirement = Criteria.POWER_LOW
        }
    }
}
