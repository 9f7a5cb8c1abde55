package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.FlavorLimits
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.Iteration

/**
 * Sets up the event data limit for Staging flavor.
 */
internal object StagingLimit : (FlavorLimits) -> Unit {

    /**
     * @param staging The builder of the limits to apply to the Staging flavor app.
     */
    override fun invoke(staging: FlavorLimits) {
        // Staging takes its limit from Iteration.latest() instead of a fixed value, unlike
        // Production.
        staging.iteration(Iteration.latest())
    }

}
