package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.FlavorLimits
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.Iteration

/**
 * Sets up the event data limit for Production flavor.
 */
internal object ProductionLimit : (FlavorLimits) -> Unit {

    /**
     * @param production The builder of the limits to apply to the Production flavor app.
     */
    override fun invoke(production: FlavorLimits) {
        // Production is pinned to V1. Events with a higher iteration are reported as ignored.
        production.iteration(Iteration.V1)
    }

}
