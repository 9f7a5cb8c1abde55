/*
 * Launches the app without signing in, then simulates losing the network through Robolectric's
 * shadow connectivity manager and checks the offline bar that appears. It starts from the bar
 * being gone. It then clears the active network info and calls onLost on every registered network
 * callback. Afterwards it expects the bar visible and shorter than the content wrapper, showing
 * only the offline string and an icon drawable.
 */
package com.dalmetix.motimate.shell

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import com.dalmetix.motimate.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/** A10: the offline indicator shows when the device loses its network: its icon and message in a bar, the screen still above it. */
@RunWith(RobolectricTestRunner::class)
class OfflineIndicatorTest : ShellTest() {
    @Test
    fun indicatorFollowsNetwork() {
        val activity = launchApp()
        val offlineView = activity.findViewById<View>(R.id.offline_view)!!
        assertEquals(View.GONE, offlineView.visibility)

        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connectivity = shadowOf(manager)
        val network = ShadowNetwork.newInstance(1)
        connectivity.setActiveNetworkInfo(null)
        connectivity.networkCallbacks.forEach { it.onLost(network) }
        idle()
        assertEquals(View.VISIBLE, offlineView.visibility)
        val content = activity.findViewById<View>(R.id.content_wrapper)!!
        // The failure message reports both heights, so a failing run shows how much room the bar
        // took from the content.
        assertTrue("bar ${offlineView.height} px, content ${content.height} px", content.height > offlineView.height)
        assertEquals(listOf(activity.getString(R.string.offlineIndicatorText)), texts(offlineView))
        assertNotNull(activity.findViewById<ImageView>(R.id.offline_icon_view)!!.drawable)
    }
}
