/*
 * Produces the HTML data for the insights page. onLoad picks a url, builds the data with
 * WebHtmlBuilder and the account service, and reports the result or the failure through its
 * callbacks. loadArguments must run before load so that a url from the arguments wins.
 */
package com.dalmetix.motimate.ui.fragments.today.insights

import android.os.Bundle
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.utils.web.WebHtmlBuilder
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

/***************************************************************************************************
 ** CLASS
 ***************************************************************************************************/
class InsightsViewModel(private val accountService: AccountService): BaseViewModel<WebHtmlBuilder.HtmlData>() {

    /**
     * Set only from fragment arguments, and when it is null, onLoad falls back to the selected
     * account's organization url.
     */
    private var url: String? = null

    /***********************************************************************************************
     ** BaseViewModel
     ***********************************************************************************************/
    override suspend fun onLoad(data: (WebHtmlBuilder.HtmlData?) -> Unit,
                                error: (Throwable) -> Unit) {
        try {
            // If there is no argument url and no selected account, organization or insightsUrl,
            // the method returns without calling either data or error.
            val url = url ?: accountService.selectedAccount?.organization?.insightsUrl ?: return
            data(WebHtmlBuilder().urn(url).accountService(accountService).get())
        } catch (throwable: Throwable) {
            // Any failure, including one thrown while building the HTML, reaches the error
            // callback instead of propagating.
            error(throwable)
        }
    }

    /***********************************************************************************************
     ** General
     ***********************************************************************************************/
    fun loadArguments(bundle: Bundle?) {
        // A null bundle leaves any previously stored url untouched.
        bundle ?: return
        url = InsightsFragmentArgs.fromBundle(bundle).url
    }
}
