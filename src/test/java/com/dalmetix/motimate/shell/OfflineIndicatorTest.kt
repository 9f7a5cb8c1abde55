package com.dalmetix.motimate.shell

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import com.dalmetix.motimate.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/** A10: the offline indicator shows when the device loses its network. */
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
    }
}
