package com.dalmetix.motimate.login

import android.content.Intent
import android.net.Uri
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.activities.main.MotimateActivity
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
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Organization-Identifier", "acme")
            outputStream.use { it.write("""{"identifier_value":"carla@acme.example"}""".toByteArray()) }
            check(responseCode == 201) { "reset request answered $responseCode" }
        }
        val code = backend.passwordResetCode("acme", "carla@acme.example")
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("training://acme/reset_password/$code"))
            .setClass(RuntimeEnvironment.getApplication(), MotimateActivity::class.java)
        activity = launch(link).get()
        // The link's organization is filled in on the organization screen; the user goes on.
        assertEquals("acme", screen.requireView().findViewById<TextInputLayout>(R.id.organization_input)!!.editText!!.text.toString().lowercase())
        tap(R.id.submit_button)
        idleUntil { screen is NewPasswordFragment }
        assertTrue("$screen ${shown()}", screen is NewPasswordFragment)

        type(R.id.password_input, "carla-new-pass-9")
        type(R.id.repeat_password_input, "carla-new-pass-9")
        tap(R.id.submit_button)
        idleUntil { accountService.isSelectedAccountLoggedIn }

        assertTrue("$screen ${shown()}", accountService.isSelectedAccountLoggedIn)
        assertEquals("carla@acme.example", accountService.selectedAccount?.userProfile?.email)
    }
}
