package com.dalmetix.motimate

import com.dalmetix.motimate.extensions.currentFragment
import com.dalmetix.motimate.testing.AppTest
import com.dalmetix.motimate.ui.fragments.login.organization.OrganizationFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A1: the first start, with no stored account, opens the login graph on the organization screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    @Test
    fun firstStartShowsOrganizationScreen() {
        val activity = launch().get()
        val fragment = activity.currentFragment()
        assertTrue("current fragment: $fragment", fragment is OrganizationFragment)
        assertTrue(texts(fragment!!.requireView()).contains(activity.getString(R.string.loginCompany)))
    }
}
