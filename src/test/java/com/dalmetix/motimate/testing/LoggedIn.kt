package com.dalmetix.motimate.testing

import backend.BackendServer
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.login.AuthToken
import com.dalmetix.motimate.model.utils.JsonProvider
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Stores a logged-in account the way the login screen does: a token the backend stand-in issued on its
 * oauth/token password grant, handed with the organization and profile to the app's own account service.
 */
object LoggedIn {
    val accountService: AccountService
        get() = DependencyInjector.getAccountServiceProvider().provideAccountService()

    fun store(backend: BackendServer, organization: String, email: String, password: String): AuthToken {
        val org = fetch(backend, "GET", "api/organizations/$organization", Organization::class.java)
        // Each value is URL-encoded as UTF-8, so a username or password containing + or & still
        // reaches the grant intact.
        val form = listOf("grant_type" to "password", "username" to email, "password" to password, "client_id" to "android")
            .joinToString("&") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" }
        val token = fetch(backend, "POST", "oauth/token", AuthToken::class.java, form, "Organization-Identifier" to organization)
        // The Authorization header is the issued token type and access token joined by a space.
        val profile = fetch(backend, "GET", "api/profile", AuthenticatedUserProfile::class.java, null,
            "Authorization" to "${token.tokenType} ${token.accessToken}")
        accountService.createAccount().organization(org).apply()
        // The organization screen starts the account; the login screen completes it.
        accountService.createAccount().organization(org).apply()
        accountService.login(org, profile, token, email)
        return token
    }

    /**
     * Sends at most one extra header, and with a form it writes the body as URL-encoded form data.
     * Any answer other than 200, including other 2xx codes, fails with the method, path and code.
     * The body is parsed as JSON into [type].
     */
    private fun <T> fetch(backend: BackendServer, method: String, path: String, type: Class<T>, form: String? = null,
                          header: Pair<String, String>? = null): T {
        val connection = URL(backend.baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        header?.let { connection.setRequestProperty(it.first, it.second) }
        if (form != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(form.toByteArray()) }
        }
        check(connection.responseCode == 200) { "$method $path answered ${connection.responseCode}" }
        return connection.inputStream.reader().use { JsonProvider.json.fromJson(it, type) }
    }
}
