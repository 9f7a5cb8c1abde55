package com.dalmetix.motimate.links

import android.util.Log
import host.AppRunner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

/** A22: analytics events reach Amplitude (the stand-in's HTTP API here) and remote log entries reach Datadog's logger. */
@RunWith(AppRunner::class)
class AnalyticsTest : LinksTest() {
    /** A22: opening Today uploads "Today Screen Opened" for alice's user id through the Amplitude channel. */
    @Test
    fun todayOpenedReachesAmplitude() {
        launchAsAlice()
        assertTrue(backend.analyticsEvents("101").toString(), idleUntil { "Today Screen Opened" in backend.analyticsEvents("101") })
    }

    /** A22: a remote log entry (a link not recognized) reaches the Datadog logger, under the app's service name. */
    @Test
    fun remoteEntryReachesDatadog() {
        launchAsAlice()
        controller.newIntent(link("training://acme/some/thing"))
        idle()
        val entries = ShadowLog.getLogs().filter { it.tag.startsWith("android-") }
        assertTrue(entries.map { it.msg }.toString(),
            entries.any { it.type == Log.WARN && it.msg == "Deep link: ignored: not recognized training://acme/some/thing" })
    }
}
