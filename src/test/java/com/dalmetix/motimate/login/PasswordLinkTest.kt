/*
 * Covers the two ways a reset link reaches the app: as the launch intent of a cold start, and as a
 * new intent while the app waits on the sent screen. Either way the link carries the code the
 * backend issued. The new-password screen must appear, and saving a password must log the user in.
 * The first test requests the reset over HTTP, and the second goes through the forgot-password
 * screens.
 */
package com.dalmetix.motimate.login

import android.content.Intent
import android.net.Uri
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.activities.main.MotimateActivity
import com.dalmetix.motimate.ui.fragments.login.authentication.motimate.MotimateAuthenticationFragment
import com.dalmetix.motimate.ui.fragments.login.password.forgot.ForgotPasswordSentFragment
import com.dalmetix.motimate.ui.fragments.login.password.reset.NewPasswordFragment
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL

/** L5 reset the password from the link of the reset e-mail. */
@RunWith(RobolectricTestRunner::class)
class PasswordLinkTest : LoginTest() {
    @Test
    fun resetLinkSetsTheNewPasswordAndLogsIn() {
        (URL(backend.baseUrl() + "api/reset_password_requests").openConnection() as HttpURLConnection).run {
            // The reset request goes straight to the API as JSON, with the organization in a
            // header. Only 201 passes, so a code exists before the link is built.
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Organization-Identifier", "acme")
            outputStream.use { it.write("""{"identifier_value":"carla@acme.example"}""".toByteArray()) }
            check(responseCode == 201) { "reset request answered $responseCode" }
        }
        // The link is the launch intent. The activity is kept so that screen can find its
        // fragments.
        activity = launch(resetLink("acme", "carla@acme.example")).get()
        // The link's organization is filled in on the organization screen; the user goes on.
        assertEquals("acme", screen.requireView().findViewById<TextInputLayout>(R.id.organization_input)!!.editText!!.text.toString().lowercase())
        tap(R.id.submit_button)
        setNewPassword("carla@acme.example", "carla-new-pass-9")
    }

    @Test
    fun resetLinkOpenedWhileTheAppRunsOpensNewPassword() {
        // The controller is kept so the link can be handed in later as a new intent.
        val controller = launch()
        activity = controller.get()
        type(R.id.organization_input, "harbor")
        tap(R.id.submit_button)
        idleUntil { screen is MotimateAuthenticationFragment }
        tap(R.id.forgot_password)
        type(R.id.identifier_input, "kari@harbor.example")
        type(R.id.reset_identifier_input, "kari@harbor.example")
        tap(R.id.submit_button)
        idleUntil { screen is ForgotPasswordSentFragment }

        // The user taps the link in the mail.
        controller.newIntent(resetLink("harbor", "kari@harbor.example"))
        setNewPassword("kari@harbor.example", "kari-new-pass-3")
    }

    private fun resetLink(organization: String, email: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse("training://$organization/reset_password/${backend.passwordResetCode(organization, email)}"))
            .setClass(RuntimeEnvironment.getApplication(), MotimateActivity::class.java)

    /** On "Create a new password": sets [password] and is logged in as [email]. */
    private fun setNewPassword(email: String, password: String) {
        idleUntil { screen is NewPasswordFragment }
        assertTrue("$screen ${shown()}", screen is NewPasswordFragment)

        type(R.id.password_input, password)
        type(R.id.repeat_password_input, password)
        tap(R.id.submit_button)
        // Both password fields must match. The wait ends once the selected account is logged in,
        // and the assertions report the screen if it never is.
        idleUntil { accountService.isSelectedAccountLoggedIn }

        assertTrue("$screen ${shown()}", accountService.isSelectedAccountLoggedIn)
        assertEquals(email, accountService.selectedAccount?.userProfile?.email)
    }
}
