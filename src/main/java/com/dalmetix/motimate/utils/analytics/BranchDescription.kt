package com.dalmetix.motimate.utils.analytics

import com.amplitude.android.Amplitude
import com.dalmetix.motimate.components.dependencies.AppInfo

/**
 * Describes the Amplitude tracking plan branch and the iteration events are limited to.
 */
internal class BranchDescription(
    private val amplitude: Amplitude,
    private val channel: AmplitudeAnalyticsChannel,
) : () -> String {

    /**
     * @return The tracking plan branch (or "master" when none is set) and the limiting iteration.
     */
    override fun invoke(): String {
        // A missing plan and a missing branch both fall back to "master", so the description never
        // shows null.
        val branch = amplitude.configuration.plan?.branch ?: "master"
        val iteration = amplitudeIteration(channel)
        return "Branch $branch | limiting to $iteration"
    }

}

/**
 * The iteration the channel's limits allow for the current build flavor, or null without limits.
 */
internal fun amplitudeIteration(channel: AmplitudeAnalyticsChannel): AmplitudeAnalyticsChannel.Iteration? =
    channel.flavorLimits[AppInfo.buildFlavor()]?.iteration
