/*
 * Shows an external logout page in a WebView and closes the screen when the flow ends. The view
 * model reads the URL from the navigation arguments, and the fragment loads it once observed.
 * JavaScript is on, and the cache and history are cleared. When context and URL are present, each
 * navigation the page attempts goes to UriDispatcher instead of the WebView and marks the URL as
 * loaded. The fragment pops itself when the activity gets a VIEW intent that parses as a
 * TodayDeepLink, or when it resumes after a pause once loading began. The new-intent listener is
 * added in onSetup and removed in onDestroy.
 */
package com.dalmetix.motimate.ui.fragments.login.authentication.external

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.util.Consumer
import androidx.navigation.fragment.findNavController
import com.dalmetix.motimate.databinding.FragmentLoginAuthenticationExternalBinding
import com.dalmetix.motimate.ui.dispatch.generic.UriDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseLoginFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.deeplink.DeepLink
import com.dalmetix.motimate.utils.deeplink.TodayDeepLink
import com.dalmetix.motimate.extensions.lifecycleActivity

class ExternalLogoutFragment : BaseLoginFragment<ExternalLogoutViewModel, FragmentLoginAuthenticationExternalBinding>() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onBindView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentLoginAuthenticationExternalBinding {
        return FragmentLoginAuthenticationExternalBinding.inflate(inflater, container, false).apply {
            webView.asLogoutWebView()
        }
    }

    override fun onCreateViewModel(): ExternalLogoutViewModel {
        return ExternalLogoutViewModel()
    }

    override fun onConfigureViewModel(viewModel: ExternalLogoutViewModel) {
        observeUrl(viewModel)
        // A null arguments bundle leaves the URL unset, so the WebView loads nothing.
        viewModel.loadArguments(arguments)
    }

    /**
     * Set by the web client when a page starts or a URL is dispatched, and read in onResume to
     * decide whether to leave.
     */
    private var isUrlLoaded = false

    private val webView: WebView?
        get() {
            return binding?.webView
        }

    /**
     * Kept so the same listener instance can be removed in onDestroy.
     */
    private var newIntentListener: Consumer<Intent>? = null

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        val listener = Consumer { intent: Intent ->
            processUrl(intent)
        }
        lifecycleActivity?.addOnNewIntentListener(listener)
        newIntentListener = listener
    }

    override fun onDestroy() {
        newIntentListener?.let { listener ->
            lifecycleActivity?.removeOnNewIntentListener(listener)
        }
        super.onDestroy()
    }

    private fun processUrl(intent: Intent?) {
        val action = intent?.action
        // Ignores intents that are null or whose action is not VIEW.
        if (action != Intent.ACTION_VIEW) {
            return
        }
        val deepLink = DeepLink.fromDeepLinkUrn(intent.dataString)
        // Any other link type, or data that does not parse as a TodayDeepLink, leaves the screen
        // open.
        if (deepLink !is TodayDeepLink) {
            return
        }
        exitFragment()
    }

    private fun exitFragment() {
        findNavController().popBackStack()
    }

    private fun observeUrl(viewModel: ExternalLogoutViewModel) {
        viewModel.url.observe(viewLifecycleOwner) { url ->
            Log.d(this@ExternalLogoutFragment.fragmentName) { "Url changed to $url" }
            this.webView?.loadUrl(url)
        }
    }

    override fun onResume() {
        super.onResume()
        // If the url was already loaded and this is not the first time the screen is shown,
        // just end the fragment.
        if (!isFirstLoad && isUrlLoaded) {
            exitFragment()
        }
    }

    /**
     * Cleared on the first pause, so onResume exits only on a resume that follows a pause.
     */
    private var isFirstLoad = true

    override fun onPause() {
        super.onPause()
        isFirstLoad = false
    }

    private inner class ExternalLogoutWebClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            isUrlLoaded = true
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Returning true stops the WebView from loading the URL itself. The super call runs
            // only when processUrl returns false because the context or URL is null.
            return processUrl(view?.context, request?.url?.toString())
                || super.shouldOverrideUrlLoading(view, request)
        }

        /**
         * Older overload that is called by WebView on platform versions before the request-based
         * one existed.
         */
        @Suppress("DEPRECATION")
        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return processUrl(view?.context, url)
                || super.shouldOverrideUrlLoading(view, url)
        }

        private fun processUrl(context: Context?, url: String?): Boolean {
            if (context == null) return false
            if (url == null) return false
            // Counts a dispatched URL as loaded, so the next resume after a pause pops the
            // fragment.
            isUrlLoaded = true
            UriDispatcher(context).url(url).dispatch()
            return true
        }
    }

    private fun WebView.asLogoutWebView(): WebView {
        settings.javaScriptEnabled = true
        // Passing true also clears disk-cached files.
        clearCache(true)
        clearHistory()
        webViewClient = ExternalLogoutWebClient()
        return this
    }
}
