package com.dalmetix.motimate.today

import com.dalmetix.motimate.ui.fragments.profile.ProfileFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Alice's own profile. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest : TodayScreens() {
    /** D12: the profile shows the account's name, e-mail, phone number and employee number from the server. */
    @Test
    fun ownProfileShowsTheAccount() {
        start()
        openFromMenu("Alice Andersen")
        assertTrue("$screen", screen is ProfileFragment)
        idleUntil { shown().contains("alice@acme.example") }
        assertTrue(shown().toString(), shown().containsAll(listOf("Alice Andersen", "alice@acme.example", "+4791000101", "A-101")))
    }
}
