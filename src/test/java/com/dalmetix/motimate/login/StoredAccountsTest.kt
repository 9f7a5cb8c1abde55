package com.dalmetix.motimate.login

import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.testing.LoggedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A8: stored accounts, the disabled-push setting included, survive a restart of the process. */
@RunWith(RobolectricTestRunner::class)
class StoredAccountsTest : LoginTest() {
    @Test
    fun accountsSurviveARestart() {
        LoggedIn.store(backend, "acme", "alice@acme.example", "alice-pass-1")
        accountService.updateAccount().pushEnabled(false).apply()

        // A new process: the providers are made again from what was stored.
        DependencyInjector::class.java.declaredFields.filter { it.name.endsWith("ProviderInstance") }
            .forEach { it.isAccessible = true; it.set(null, null) }
        DependencyInjector.initialize()

        val account = accountService.selectedAccount!!
        assertTrue(account.isLoggedIn)
        assertEquals("alice@acme.example", account.userProfile?.email)
        assertFalse(account.isPushEnabled)
        start()
        assertFalse(screen.javaClass.name.contains(".login."))
    }
}
