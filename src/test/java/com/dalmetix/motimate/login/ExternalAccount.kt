/*
 * Logs an external-login account in without the login screens. store reads the organization, posts
 * its login form to the authorize endpoint, takes the code from the redirect's Location header and
 * exchanges it at the token endpoint. It then fetches the profile with that token and hands
 * everything to the account service. signInOnPage posts the same form for a page address the app
 * loaded and returns the redirect. get and post are bare HttpURLConnection calls, and post leaves
 * redirects unfollowed so their Location can be read.
 */
package com.dalmetix.motimate.login

import backend.BackendServer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.login.AuthToken
import com.dalmetix.motimate.model.utils.JsonProvider
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Stores an account of an organization with external login, as the app does after the login page
 * redirects: the page's form is posted to the stand-in, the code in its redirect is exchanged.
 */
object ExternalAccount {
    fun store(backend: BackendServer, organization: String, email: String, password: String) {
        // No authorization header is sent, because the organization is read before any token
        // exists. Its auth mechanism builds the redirect URI from the app info, and that same URI
        // goes into both form posts.
        val org = get(backend.baseUrl() + "api/organizations/$organization", null, Organization::class.java)
        val redirect = org.authMechanism.authRedirectUrl(DependencyInjector.getAppInfoProvider().provideAppInfo())
        val location = post(backend.baseUrl() + "oauth/authorize", mapOf("organization" to organization,
            "client_id" to "globex-android", "redirect_uri" to redirect, "username" to email, "password" to password))
            .getHeaderField("Location")
        // Takes the query value of code: "cb?code=abc&state=1" gives "abc". With no later '&', the
        // rest of the string is kept.
        val code = location.substringAfter("code=").substringBefore('&')
        val token = post(backend.baseUrl() + "oauth/token", mapOf("grant_type" to "authorization_code",
            "client_id" to "globex-android", "redirect_uri" to redirect, "code" to code))
            .inputStream.reader().use { JsonProvider.json.fromJson(it, AuthToken::class.java) }
        // The header joins the token's type and value with a space, as in "Bearer abc".
        val profile = get(backend.baseUrl() + "api/profile", "${token.tokenType} ${token.accessToken}",
            AuthenticatedUserProfile::class.java)
        // As the organization screen does for another organization: a new account, then the login.
        DependencyInjector.getAccountServiceProvider().provideAccountService().run {
            createAccount()
            updateAccount().organization(org).apply()
            login(org, profile, token, email)
        }
    }

    /** Signs in on the organization's login page at [pageUrl]; the address the page redirects to. */
    fun signInOnPage(pageUrl: String, email: String, password: String): String {
        // The page's query supplies the organization, client id and redirect URI, and each !!
        // throws if one is absent. The form goes to the page's address with its query cut off.
        val page = android.net.Uri.parse(pageUrl)
        return post(pageUrl.substringBefore('?'), mapOf("organization" to page.getQueryParameter("organization")!!,
            "client_id" to page.getQueryParameter("client_id")!!, "redirect_uri" to page.getQueryParameter("redirect_uri")!!,
            "username" to email, "password" to password)).getHeaderField("Location")
    }

    private fun <T> get(url: String, authorization: String?, type: Class<T>): T {
        val connection = URL(url).openConnection() as HttpURLConnection
        authorization?.let { connection.setRequestProperty("Authorization", it) }
        return connection.inputStream.reader().use { JsonProvider.json.fromJson(it, type) }
    }

    private fun post(url: String, form: Map<String, String>): HttpURLConnection =
        (URL(url).openConnection() as HttpURLConnection).apply {
            // Without this, the connection would follow the 3xx and the Location header the
            // callers read would be lost.
            instanceFollowRedirects = false
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            outputStream.use { out ->
                out.write(form.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }.toByteArray())
            }
            // Reading the code sends the request. A redirect counts as success, and anything
            // outside 200 to 399 throws IllegalStateException.
            check(responseCode in 200..399) { "POST $url answered $responseCode" }
        }
}
