/*
 * Covers two login-screen flows. The forgot-password form, filled in and sent, must reach its sent
 * screen and leave a reset code at the backend. The privacy-policy link must leave the app for a
 * browser.
 */
package com.dalmetix.motimate.login

import android.content.Intent
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.fragments.login.authentication.motimate.MotimateAuthenticationFragment
import com.dalmetix.motimate.ui.fragments.login.password.forgot.ForgotPasswordFragment
import com.dalmetix.motimate.ui.fragments.login.password.forgot.ForgotPasswordSentFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** L4 forgot password, L9 the privacy-policy link. */
@RunWith(RobolectricTestRunner::class)
class PasswordHelpTest : LoginTest() {
    @Test
    fun forgotPasswordSendsAResetRequest() {
        start()
        type(R.id.organization_input, "acme")
        tap(R.id.submit_button)
        idleUntil { screen is MotimateAuthenticationFragment }
        tap(R.id.forgot_password)
        // tap already idles, so the forgot-password screen is checked without idleUntil.
        assertTrue(screen is ForgotPasswordFragment)

        // Both identifier fields get the same address before the form is submitted.
        type(R.id.identifier_input, "bob@acme.example")
        type(R.id.reset_identifier_input, "bob@acme.example")
        tap(R.id.submit_button)
        idleUntil { screen is ForgotPasswordSentFragment }

        assertTrue("$screen ${shown()}", screen is ForgotPasswordSentFragment)
        assertNotNull(backend.passwordResetCode("acme", "bob@acme.example"))
    }

    @Test
    fun privacyPolicyOpensInTheBrowser() {
        start()
        tap(R.id.eula_view)

        // The link starts an outside activity. nextStartedActivity takes the intent Robolectric
        // recorded for it, and the checks read its path and the local backend's host.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!, intent.dataString!!.endsWith("/privacy-policy"))
        assertTrue(intent.dataString!!, intent.dataString!!.contains("localhost:8089"))
    }
}
