/*
 * Runs an external sign-in screen. It clears the WebView's cache, history, cookies and storage,
 * then loads the view model's auth URL into the WebView, or into a custom tab in a browser package
 * when the auth strategy does not use the WebView. Redirects come back in two ways: the WebView
 * client catches page loads, and a new-intent listener on the activity catches links the system
 * delivers. Both ways check for an authentication URL, parse it into the view model and call
 * load(). The view model's state then drives the spinner, WebView visibility, error messages,
 * analytics and remote logs. consumeAppInfo must run before the view is bound or the view model is
 * created, because both read the lateinit appInfo.
 */
package com.dalmetix.motimate.ui.fragments.login.authentication.external

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.util.Consumer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.AppInfoConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.databinding.FragmentLoginAuthenticationExternalBinding
import com.dalmetix.motimate.extensions.customTabsPackageName
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.model.app.authentication.MotimateMfaAuthMechanism
import com.dalmetix.motimate.model.utils.Message
import com.dalmetix.motimate.ui.fragments.base.application.BaseLoginFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMainAfter
import com.dalmetix.motimate.utils.web.WebViewBuilder
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.extensions.lifecycleActivity

class ExternalAuthenticationFragment: BaseLoginFragment<ExternalAuthenticationViewModel, FragmentLoginAuthenticationExternalBinding>(),
        AppInfoConsumer
{
    /**
     * Properties
     */

    internal val refreshView: SwipeRefreshLayout? get() = binding?.refreshView
    private val webView: WebView? get() = binding?.webView

    // Lateinit, so reading it before consumeAppInfo has run throws
    // UninitializedPropertyAccessException.
    private lateinit var appInfo: AppInfo
    override fun consumeAppInfo(info: AppInfo) {
        appInfo = info
    }

    // Kept in a field so that onDestroy can remove the same instance that onSetup added.
    private var newIntentListener: Consumer<Intent>? = null
    // Set to true just before a custom tab is launched, and set back to false when the launched
    // activity returns.
    private var isShowingCustomTabs = false
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    companion object {
        /**
         * Lives in the companion, so one cached value is shared by every instance in the process.
         * A null lookup result is stored but does not stop the next lookup.
         */
        private var customTabsPackageName: String? = null
    }

    /**
     * Base Overrides
     */

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        super.remoteLogSetup(builder)
        builder.domain("User auth")
    }

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        // The callback ignores the result code and only marks the custom tab as closed.
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            isShowingCustomTabs = false
        }
        // Every intent the activity receives goes to processUrl, and its Boolean result is dropped
        // here.
        newIntentListener = Consumer<Intent> { processUrl(it) }
        newIntentListener?.let { lifecycleActivity?.addOnNewIntentListener(it)}
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentLoginAuthenticationExternalBinding {
        return FragmentLoginAuthenticationExternalBinding.inflate(inflater, container, false)
        .apply {
            // The spinner starts on at inflation and stays on until onPageFinished turns it off.
            refreshView.setupForRefreshView()
            webView.setupForExternalAuthentication()
        }
    }

    // Reads appInfo, so consumeAppInfo must already have run.
    override fun onCreateViewModel(): ExternalAuthenticationViewModel =
            ExternalAuthenticationViewModel(retrofitProvider, accountService, appInfo)

    override fun onConfigureViewModel(viewModel: ExternalAuthenticationViewModel) {
        observeState(viewModel)
        observeAuthURL(viewModel)
    }

    override fun onDestroy() {
        // Removing the listener stops the activity from sending intents to this fragment once it
        // is destroyed.
        newIntentListener?.let { newIntentListener ->
            lifecycleActivity?.removeOnNewIntentListener(newIntentListener)
        }

        super.onDestroy()
    }

    /**
     * RefreshView Setup
     */

    private fun SwipeRefreshLayout.setupForRefreshView(): SwipeRefreshLayout {
        isRefreshing = true
        return this
    }

    /**
     * WebView Setup
     */

    @SuppressLint("SetJavaScriptEnabled")
    private fun WebView.setupForExternalAuthentication(): WebView {
        fun clearCookies() {
            CookieManager.getInstance()?.removeAllCookies(null)
            CookieManager.getInstance()?.flush()
        }
        fun clearStorage() {
            WebStorage.getInstance()?.deleteAllData()
        }

        // All four clears run before the client and settings are set, so the login page starts
        // with no cookies, cache or storage from an earlier session.
        clearCache(true)
        clearHistory()
        clearCookies()
        clearStorage()

        webViewClient = ExternalAuthenticationWebClient()
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            // Replaces the whole user agent string with the app name.
            userAgentString = appInfo.name
        }
        // Exposes the interface object to page scripts under the name "Android".
        addJavascriptInterface(ExternalAuthenticationJavascriptInterface(), "Android")

        // Remote debugging of WebView content is switched on only for debug builds.
        if (appInfo.isDebug) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        return this
    }

    /**
     * WebView Client
     */

    inner class ExternalAuthenticationWebClient: WebViewClient() {
        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.v(fragmentName) { "shouldOverrideUrlLoading($url)" }

            return viewModel.run {
                // Returning true cancels the WebView load. An auth redirect is consumed here and
                // handed to the view model instead of being shown.
                if (isAuthenticationUrl(url)) {
                    parseAuthenticationUrl(url)
                    load()
                    true
                } else {
                    // Example: if authStrategy is null, then null == true is false, so this
                    // returns true and blocks every non-auth navigation.
                    if (authStrategy?.isUsingWebView() == true) {
                        super.shouldOverrideUrlLoading(view, url)
                    } else {
                        true
                    }
                }
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            Log.v(fragmentName) { "shouldOverrideUrlLoading(${request?.url})" }

            return viewModel.run {
                if (isAuthenticationUri(request?.url)) {
                    parseAuthenticationUri(request?.url)
                    load()
                    true
                } else {
                    if (authStrategy?.isUsingWebView() == true) {
                        super.shouldOverrideUrlLoading(view, request)
                    } else {
                        true
                    }
                }
            }
        }

        /**
         * Fires for each finished page, but only the first one changes anything visible.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            Log.v(fragmentName) { "onPageFinished($url)" }
            super.onPageFinished(view, url)

            // Turns the spinner off and disables pull-to-refresh, so the user cannot reload the
            // login page.
            refreshView?.run {
                isRefreshing = false
                isEnabled = false
            }
        }
    }

    /**
     * JS Interface
     */

    private inner class ExternalAuthenticationJavascriptInterface: WebViewBuilder.JSInterface() {
        /**
         * Supplies the interface's dependencies as soon as it is constructed.
         */
        init {
            DependencyInjector.inject(this)
        }
    }

    /**
     * URL Processing
     */

    private fun processUrl(intent: Intent?): Boolean {
        if (intent?.action != Intent.ACTION_VIEW) {
            return false
        }
        if (!viewModel.isAuthenticationUrl(intent.dataString)) {
            return false
        }

        viewModel.run {
            parseAuthenticationUrl(intent.dataString)
            load()
        }

        return true
    }

    /**
     * Other
     */

    private fun customTabsPackageName(context: Context): String? {
        // Example: on the first call the cache is null, so the context lookup runs and its result
        // is stored. Later calls return the stored name without a lookup, unless that name was
        // null.
        return customTabsPackageName
                ?: context.customTabsPackageName().also { packageName ->
                    customTabsPackageName = packageName
                }
    }

    /**
     * View Model Observers
     */

    private fun observeState(viewModel: ExternalAuthenticationViewModel) {
        viewModel.state.observe(viewLifecycleOwner) { state ->
            Log.d(fragmentName) { "State changed to $state" }

            // While loading, the spinner is shown only if the state has no data yet, and the
            // WebView is hidden.
            if (state is BaseViewModel.State.Loading<*>) {
                showLoadingIndicator(!state.hasData)
                showWebView(viewModel,false)
            } else if (state is BaseViewModel.State.Error) {
                showLoadingIndicator(false)
                showWebView(viewModel, true)

                val errorMessage = context?.let { Message.ErrorMessage(it, state.reason) }
                // When a context is available, the reason is wrapped in a Throwable whose message
                // is the user-facing description. Otherwise the raw reason is used.
                val throwable = errorMessage?.description?.let { Throwable(it.toString(), state.reason) } ?: state.reason
                Log.remote(this).warn("failed") { throwable(throwable) }

                // Login-failure analytics are skipped for organisations that use the MFA
                // mechanism.
                accountService.selectedAccount?.organization?.let { org ->
                    if (org.authMechanism !is MotimateMfaAuthMechanism) {
                        Analytics.userLoginFailed(org, throwable)
                    }
                }

                // requireContext throws if the fragment is detached. The message is anchored to
                // the fragment's root view.
                Message.from(requireContext(), throwable, errorMessage)
                    .parent(view)
                    .present()
            } else if (state is BaseViewModel.State.Data<*>) {
                showLoadingIndicator(false)

                Log.remote(this).info("completed")

            } else {
                showLoadingIndicator(false)
                showWebView(viewModel, true)
            }
        }
    }

    private fun showLoadingIndicator(show: Boolean) {
        // The update is deferred through onMainAfter. refreshView is read again when the update
        // runs, so if the binding is gone by then, nothing happens.
        onMainAfter(250) {
            refreshView?.isRefreshing = show
        }
    }

    private fun showWebView(viewModel: ExternalAuthenticationViewModel, show: Boolean) {
        // The WebView's visibility changes only when artifact prevention is enabled. Otherwise it
        // stays as it is.
        if (viewModel.isArtifactPreventionEnabled()) {
            webView?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    private fun observeAuthURL(viewModel: ExternalAuthenticationViewModel) {
        viewModel.authURL.observe(viewLifecycleOwner) { authURL ->
            Log.d(fragmentName) { "Logging user in at $authURL" }

            // The auth URL is loaded into the WebView before the strategy is checked, so this
            // happens for both strategies.
            webView?.loadUrl(authURL)

            // If custom tabs are present launch the Chrome custom tab activity for the URL
            lifecycleActivity?.let { activity ->
                if (this.viewModel.authStrategy?.isUsingWebView() == true) {
                    // A WebView strategy stops here, so the custom tab is only for other
                    // strategies.
                    return@let
                }
                // A custom tab opens only if a browser package is found and the strategy supplies
                // an authCodeUrl. If either is null, no tab is launched.
                customTabsPackageName(activity)?.let { packageName ->
                    this.viewModel.authStrategy?.authCodeUrl()?.let { authCodeUrl ->
                        isShowingCustomTabs = true

                        // Both toolbar colours come from the same resource and are used as the
                        // default scheme.
                        val darkParams = CustomTabColorSchemeParams.Builder()
                                .setToolbarColor(R.color.background_light.toColor(activity))
                                .setSecondaryToolbarColor(R.color.background_light.toColor(activity))
                                .build()
                        val customTabsIntent = CustomTabsIntent.Builder()
                                .setDefaultColorSchemeParams(darkParams)
                                .setShowTitle(true)
                                .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
                                .build()

                        // Pinning the package makes the intent open in the resolved browser. The
                        // tab opens authCodeUrl, not authURL.
                        customTabsIntent.intent.setPackage(packageName)
                        customTabsIntent.intent.data = Uri.parse(authCodeUrl)
                        // Launching through the result launcher lets the callback in onSetup reset
                        // the flag when the tab returns.
                        activityResultLauncher?.launch(customTabsIntent.intent)
                    }
                }
            }
        }
    }
}
