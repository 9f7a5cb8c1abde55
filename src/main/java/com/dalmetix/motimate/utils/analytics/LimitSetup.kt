package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.LimitBuilder

/**
 * Sets up the event data limit.
 */
internal object LimitSetup : (LimitBuilder) -> Unit {

    /**
     * @param limit The builder to return event data limits for flavors.
     */
    override fun invoke(limit: LimitBuilder)  {
        // Each flavor gets its own limit object. IgnoredEventMessage looks these up by build
        // flavor.
        limit.staging   (StagingLimit   )
        limit.production(ProductionLimit)
    }

}
