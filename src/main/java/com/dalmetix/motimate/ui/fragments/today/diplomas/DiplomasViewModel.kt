/*
 * Supplies the HTML data for the diplomas web view. loadArguments stores an optional url taken
 * from the navigation arguments. onLoad then resolves a url, either that explicit one or one
 * derived from the selected account's organization, and builds HtmlData from it with the account
 * service.
 */
package com.dalmetix.motimate.ui.fragments.today.diplomas

import android.net.Uri
import android.os.Bundle
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.extensions.appendSubPath
import com.dalmetix.motimate.extensions.baseUrl
import com.dalmetix.motimate.utils.web.WebHtmlBuilder
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

class DiplomasViewModel(
    private val accountService: AccountService
) : BaseViewModel<WebHtmlBuilder.HtmlData>() {

    private var url: String? = null

    override suspend fun onLoad(
        data: (WebHtmlBuilder.HtmlData?) -> Unit,
        error: (Throwable) -> Unit
    ) {
        try {
            // If no url can be resolved, it returns without calling data or error, so nothing is
            // delivered.
            val urn = url() ?: return

            data(
                WebHtmlBuilder()
                    .urn(urn)
                    .accountService(accountService)
                    .get()
            )
        } catch (e: Throwable) {
            // Failures from resolving the url, including parsing, and from building the HTML go to
            // error instead of propagating.
            error(e)
        }
    }

    fun loadArguments(
        bundle: Bundle?
    ) {
        // A null bundle keeps any url stored earlier.
        bundle?.let {
            val args = DiplomasFragmentArgs.fromBundle(it)

            url = args.url
        }
    }

    private fun url(): String? {
        // An empty string is treated like null and falls through to the derived url.
        if (!this.url.isNullOrEmpty()) {
            return this.url
        }

        // Without an explicit url, fall back to the organization's diplomas page
        return accountService.selectedAccount?.organization?.let {
            // With no selected account, no organization or no insightsUrl, the result is null. For
            // an identifierName of "acme", "acme/training/diplomas" is appended to the base of
            // insightsUrl.
            val insights = it.insightsUrl ?: return null
            val baseUrl = Uri.parse(insights).baseUrl()

            return baseUrl.appendSubPath("${it.identifierName}/training/diplomas")
        }
    }
}
