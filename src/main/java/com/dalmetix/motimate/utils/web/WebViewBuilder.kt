/*
 * Configures an Android WebView through a chain of setter calls and keeps a swipe-refresh
 * indicator, a load timeout and error alerts in step with page loading. Callers set handlers and
 * clients, optionally link a view model through autoUpdate and source, then call applyTo. applyTo
 * installs settings, clients and a JavaScript bridge named Android, and returns an Updater for
 * lifecycle and back navigation. HTML from the view model is pushed into the stored WebView and a
 * timeout is armed; it is cancelled when the page posts a rendercompleted message or the source
 * fails. Pages post colon-separated strings to JSInterface.postMessage, and the app answers
 * through send, which runs window.postMessage on the main thread.
 */
package com.dalmetix.motimate.utils.web

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.LifecycleOwner
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.AppInfoConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.MobileFeaturesConsumer
import com.dalmetix.motimate.components.dependencies.RetrofitConsumer
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.extensions.openUri
import com.dalmetix.motimate.model.utils.Message
import com.dalmetix.motimate.networking.api.OneAppApi
import com.dalmetix.motimate.ui.App
import com.dalmetix.motimate.ui.activities.main.helpers.BackNavigationHandler
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.execute
import com.dalmetix.motimate.utils.onBackground
import com.dalmetix.motimate.utils.onMain
import com.dalmetix.motimate.utils.safeLet
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.utils.web.updateRefreshView as updateRefreshViewOnMain

import java.util.Timer

/**
 * Given the complexity of building the [WebView] properly including all the settings,
 * this class ensures all required steps are properly done and simplifies the setup.
 */
class WebViewBuilder: WebViewAutoUpdateBuilder {

    //region - Properties
    //---------------------------------------------------------------------------------------------

    internal var tag: String = WebViewBuilder::class.java.simpleName
    /**
     * Set by applyTo and read later by source, send and the Updater, so all of them act on the
     * last view passed to applyTo, or on null if applyTo got null.
     */
    private var webView: WebView? = null
    private var customWebViewClient: WebViewClient? = null
    private var customWebChromeClient: WebChromeClient? = null
    /**
     * Owned by the caller; the builder disables it on attach and enables it only after an error,
     * so pull-to-refresh becomes available as a retry.
     */
    internal var refreshView: SwipeRefreshLayout? = null
    private var loadTimeoutPeriod: Long? = null
    /**
     * Holds the pending load timeout; new data, a source error and a rendercompleted message each
     * cancel and clear it before doing anything else.
     */
    internal var loadTimeoutTimer: Timer? = null
    private var loadTimeoutListener: ((OpenTimeoutData) -> Unit)? = null
    private var settingsHandler: ((WebSettings) -> Unit)? = null
    /**
     * Returns true when the uri was handled outside the WebView, which stops the WebView from
     * navigating; never null after construction because init installs a default.
     */
    private var uriHandler: ((Uri) -> Boolean)? = null
    private var errorHandler: ((Error) -> Unit)? = null
    /**
     * Created up front with the default tag; javascriptInterface(...) replaces it and must come
     * before applyTo, which registers whatever instance is set at that moment.
     */
    private var javascriptInterface: JSInterface = JSInterface(this)
    private var mobileFeatures: MobileFeatures? = null
    /**
     * Shared by every Error created from this builder, so at most one alert from it is on screen
     * at a time.
     */
    private var isAlertShowing: Boolean = false
    /**
     * When false, onPageFinished leaves the spinner running so the caller can stop it later, for
     * example through Updater.hideRefreshIndicator.
     */
    private var isRefreshUpdatedAfterLoad: Boolean = true
    //---------------------------------------------------------------------------------------------
    //endregion

    //region - Initialization
    //---------------------------------------------------------------------------------------------

    init {
        // Default uri handling: every link the page tries to follow is opened in the in-app
        // browser and reported as handled, so the WebView itself does not navigate; a later
        // onHandleUriManually call replaces this.
        onHandleUriManually { true.also { App.context().openUri(this, useInAppBrowser = true) } }
    }

    //---------------------------------------------------------------------------------------------
    //endregion

    //region - Public API
    //---------------------------------------------------------------------------------------------

    override fun source(viewModel: BaseViewModel<*>, lifecycleOwner: LifecycleOwner) {
        // Maps each view model state onto the refresh view, the web content, the timeout listener
        // and the error handler; the observer is bound to lifecycleOwner.
        viewModel.state.observe(lifecycleOwner) { state ->
            Log.d(tag) { "State changed to $state" }
            when {
                // Loading only starts the spinner and leaves the enabled flag untouched.
                state is BaseViewModel.State.Loading<*> -> updateRefreshView(true)
                // Data whose payload is not HtmlData is ignored entirely, so the spinner and any
                // running timer stay as they are.
                state is BaseViewModel.State.Data<*> -> (state.data as? WebHtmlBuilder.HtmlData)?.let { data ->
                    loadTimeoutTimer?.cancel()
                    loadTimeoutTimer = null
                    // The old timer is cancelled first so a timeout armed for earlier content
                    // cannot fire for this one; a new one is then armed through safeLet from the
                    // period, the listener and a LoadTimeoutScheduler for this state.
                    safeLet(loadTimeoutPeriod, loadTimeoutListener, LoadTimeoutScheduler(this, state))
                    // HTML is written into the WebView stored by applyTo, so data arriving before
                    // applyTo goes to a null view.
                    data.applyTo(webView)
                }
                state is BaseViewModel.State.Error -> {
                    Log.w(tag, state.reason) {
                        "Source data has thrown an error"
                    }
                    loadTimeoutTimer?.cancel()
                    loadTimeoutTimer = null
                    // A source failure is reported through the timeout listener at once rather
                    // than after the period; url is the urn when the failure is an
                    // HtmlBuilderError, otherwise an empty string, and localStorage is null.
                    loadTimeoutListener?.invoke(OpenTimeoutData(
                        url = when (state.reason) {
                            is HtmlBuilderError -> state.reason.urn
                            else -> ""
                        },
                        localStorage = null,
                        reason = state.reason
                    ))
                    // Stops the spinner and enables pull-to-refresh so the user can trigger a
                    // reload.
                    updateRefreshView(false, true)
                    // code is null because a source failure has no WebView error code; the reason
                    // is what Error.show later passes to Message.
                    errorHandler?.invoke(Error(
                        code = null,
                        reason = state.reason,
                        builder = this@WebViewBuilder
                    ))
                }
                else -> updateRefreshView(false, false)
            }
        }
    }

    override fun refreshView(value: SwipeRefreshLayout?) {
        refreshView = value
        // The refresh view starts disabled; only the error paths enable it again.
        refreshView?.isEnabled = false
    }

    override fun updateRefreshViewAfterLoad(value: Boolean) {
        isRefreshUpdatedAfterLoad = value
    }

    /**
     * Prefixes the log tag with the owner's class name, e.g. an owner of class HomeFragment gives
     * HomeFragment/WebViewBuilder; JSInterface copies the tag when built, so the default bridge
     * keeps the old tag.
     */
    fun owner(value: Any) = builder { tag = "${value::class.java.simpleName}/${WebViewBuilder::class.java.simpleName}" }

    fun localFeatures(value: MobileFeatures) = builder { mobileFeatures = value }

    /**
     * Runs handler with this builder typed as WebViewAutoUpdateBuilder, exposing the auto-update
     * members such as source and refreshView.
     */
    fun autoUpdate(handler: WebViewAutoUpdateBuilder. () -> Unit) = builder { handler(this) }

    /**
     * A custom client replaces DefaultWebViewClient, so uri handling, error reporting and spinner
     * updates on page start and finish happen only if that client does them itself.
     */
    fun webViewClient(value: WebViewClient) = builder { customWebViewClient = value }

    fun webChromeClient(value: WebChromeClient) = builder { customWebChromeClient = value }

    /**
     * The factory receives this builder so the bridge can reach the WebView and the timeout timer;
     * it must run before applyTo.
     */
    fun javascriptInterface(handler: (WebViewBuilder) -> JSInterface) = builder { javascriptInterface = handler(this) }

    /**
     * The listener is still invoked on source errors even when period is null.
     */
    fun onLoadTimeout(period: Long?, handler: ((OpenTimeoutData) -> Unit)?) = builder {
        loadTimeoutPeriod = period
        loadTimeoutListener = handler
    }

    /**
     * Runs against webView.settings inside applyTo; applyDefaultSettings is a ready-made body for
     * it.
     */
    fun onSettings(handler: WebSettings.() -> Unit) = builder { settingsHandler = handler }

    fun onError(handler: Error. () -> Unit) = builder { errorHandler = handler }

    fun onHandleUriManually(handler: Uri.() -> Boolean) = builder { uriHandler = handler }

    /**
     * Returns an Updater bound to this builder, or null when webView is null; with null nothing is
     * installed, but the spinner still starts and the stored view becomes null.
     */
    fun applyTo(webView: WebView?): WebViewBuilder.Updater? {
        var isInjected = false

        fun applySettings(webView: WebView, builder: WebViewBuilder) {
            builder.settingsHandler?.let { settingsHandler ->
                settingsHandler(webView.settings)
            }
        }

        fun setupWebViewClient(webView: WebView, builder: WebViewBuilder) {
            // uriHandler is always set by init, so hasHandlers is true and DefaultWebViewClient is
            // installed whenever no custom client was given.
            val hasHandlers = builder.uriHandler != null || builder.errorHandler != null
            val newWebViewClient: WebViewClient? = builder.customWebViewClient
                ?: if (hasHandlers) DefaultWebViewClient(builder) else null
            // With no client chosen the WebView keeps its current one.
            newWebViewClient?.let { webView.webViewClient = it }
        }

        fun setupWebChromeClient(webView: WebView, builder: WebViewBuilder) {
            builder.customWebChromeClient?.let { webView.webChromeClient = it }
        }

        fun setupDebuggingMode(builder: WebViewBuilder) {
            fun applyDebugMode(mobileFeatures: MobileFeatures) {
                // Web contents debugging is a process-wide switch for all WebViews and follows
                // AppInfo.applicationIsDebug.
                WebView.setWebContentsDebuggingEnabled(AppInfo.applicationIsDebug)
            }
            // Without features given through localFeatures, debug mode is applied from a consumer
            // callback registered with DependencyInjector together with the bridge.
            builder.mobileFeatures?.let { applyDebugMode(it) } ?: run {
                DependencyInjector.inject(builder.javascriptInterface, object: MobileFeaturesConsumer {
                    override fun consumeMobileFeatures(features: MobileFeatures) = applyDebugMode(features)
                })
                isInjected = true
            }
        }

        Log.d(tag) { "Applying to web view" }
        // Hands the bridge to DependencyInjector so it can receive app info, account service and
        // Retrofit provider through its consume methods.
        if (!isInjected) {
            DependencyInjector.inject(javascriptInterface)
            isInjected = true
        }
        webView?.let {
            setupDebuggingMode(builder = this)
            setupWebViewClient(it, builder = this)
            setupWebChromeClient(it, builder = this)
            applySettings(it, builder = this)
            // Exposes the bridge to page scripts as the global Android, so pages call
            // Android.postMessage(...).
            it.addJavascriptInterface(javascriptInterface, "Android")
        }
        // Starts the spinner right away; it stops on page finish, on an error or through
        // hideRefreshIndicator.
        updateRefreshView(true)
        this.webView = webView
        // The Updater holds the builder rather than the view, so it follows the view stored by
        // later applyTo calls.
        return webView?.let { UpdaterImplementation(builder = this) }
    }
    //---------------------------------------------------------------------------------------------
    //endregion

    //region - Actions
    //---------------------------------------------------------------------------------------------

    private fun onWebLoadingCompleted() {
        Log.d(tag) { "Web loading completed" }
        // Reached when the page posts rendercompleted; cancelling here keeps the timeout listener
        // from firing for a page that did render.
        loadTimeoutTimer?.cancel()
        loadTimeoutTimer = null
    }
    //---------------------------------------------------------------------------------------------
    //endregion

    //region - Interfaces
    //---------------------------------------------------------------------------------------------

    interface Updater {
        /**
         * Gives hosts the bridge so they can send commands to the page.
         */
        val javascriptInterface: JSInterface
        fun onPause()
        fun onResume()
        /**
         * Returns true when web history consumed the back action.
         */
        fun onBackNavigation(trigger: BackNavigationHandler.BackNavigationTrigger): Boolean
        fun hideRefreshIndicator()
    }
    //---------------------------------------------------------------------------------------------
    //endregion

    //region - Nested classes
    //---------------------------------------------------------------------------------------------

    /**
     * Wraps an error that occurred while building the HTML source for the given urn.
     */
    class HtmlBuilderError(val urn: String, val inner: Throwable): Throwable(inner.message, inner)

    /**
     * Data handed to the load timeout listener: the opened url, its local storage data
     * and an optional reason of the failure.
     */
    data class OpenTimeoutData(
        val url: String,
        val localStorage: Map<String, String>?,
        val reason: Throwable?
    )

    /**
     * Wraps a loading error together with an optional error code and reason.
     */
    data class Error(
        val code: Int?,
        val reason: Throwable?,
        private val builder: WebViewBuilder
    ) {
        /**
         * Shows nothing when activity is null, finishing or destroyed, or when another alert from
         * the same builder is still up; confirming the alert clears the shared flag.
         */
        fun show(activity: Activity?) {
            activity?.let {
                when {
                    it.isFinishing() -> {}
                    it.isDestroyed() -> {}
                    !builder.isAlertShowing -> {
                        builder.isAlertShowing = true
                        // Without a reason, as for WebView error codes, a generic
                        // network-unavailable text is shown.
                        if (reason != null) {
                            Message.from(it, reason)
                                .onConfirm {
                                    builder.isAlertShowing = false
                                }
                                .present()
                        } else {
                            Message.from(it, R.string.errorNetworkUnavailable)
                                .onConfirm {
                                    builder.isAlertShowing = false
                                }
                                .present()
                        }
                    }
                }
            }
        }
    }

    /**
     * Connects WebView callbacks to the builder: page start and finish drive the spinner, link
     * loads go to uriHandler and main-frame network errors go to errorHandler.
     */
    private class DefaultWebViewClient(private val builder: WebViewBuilder): WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            Log.v(builder.tag) { "Page started loading $url" }
            super.onPageStarted(view, url, favicon)
            // Every page start, including reloads and later navigations, restarts the spinner.
            builder.updateRefreshView(true, false)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            Log.v(builder.tag) { "Page finished loading $url" }
            super.onPageFinished(view, url)
            if (builder.isRefreshUpdatedAfterLoad) {
                builder.updateRefreshView(false, false)
            }
        }

        /**
         * Returning true cancels the load in the WebView; a null request or url lets it load.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return request?.url?.let { handleUri(it) } ?: false
        }

        @Deprecated("This is only here to support older SDKs")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Older SDKs deliver a string; parsing it lets both paths share handleUri.
            return url?.let { handleUri(Uri.parse(it)) } ?: false
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // Failures of subresources and frames are ignored; a null request counts as a
            // main-frame failure.
            if (request?.isForMainFrame == false) return
            // A null error passes a null code, which handleError drops.
            with(error?.errorCode) { handleError(this) }
        }

        @Deprecated("This is only here to support older SDKs")
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            handleError(errorCode)
        }

        private fun handleUri(uri: Uri): Boolean {
            Log.v(builder.tag) { "Handling uri $uri" }
            // Without a handler the WebView loads the uri itself.
            return builder.uriHandler?.let { handler ->
                handler(uri).also {
                    Log.v(builder.tag) { "Uri handled manually: $it" }
                }
            } ?: false.also {
                Log.v(builder.tag) { "No uri handler available" }
            }
        }

        private fun handleError(code: Int?) {
            // Only connection-type failures are reported; ERROR_TIMEOUT goes on to the handler,
            // while for example ERROR_FAILED_SSL_HANDSHAKE or a null code falls into else and is
            // ignored.
            when (code) {
                WebViewClient.ERROR_HOST_LOOKUP -> {}
                WebViewClient.ERROR_CONNECT -> {}
                WebViewClient.ERROR_IO -> {}
                WebViewClient.ERROR_TIMEOUT -> {}
                WebViewClient.ERROR_BAD_URL -> {}
                WebViewClient.ERROR_FILE_NOT_FOUND -> {}
                else -> return
            }
            Log.w(builder.tag) { "Web view failed with error code $code" }
            builder.errorHandler?.let { it(Error(
                code = code,
                reason = null,
                builder = builder
            )) }
            // Enables pull-to-refresh so the failed page can be reloaded with a swipe.
            builder.updateRefreshView(false, true)
        }
    }

    /**
     * Every call reads builder.webView at call time, so after applyTo(null) the calls do nothing.
     */
    private class UpdaterImplementation(private val builder: WebViewBuilder): Updater {
        override val javascriptInterface: JSInterface
            get() = builder.javascriptInterface

        override fun onPause() {
            Log.v(builder.tag) { "Pausing web view" }
            builder.webView?.onPause()
        }

        override fun onResume() {
            Log.v(builder.tag) { "Resuming web view" }
            builder.webView?.onResume()
        }

        override fun onBackNavigation(trigger: BackNavigationHandler.BackNavigationTrigger): Boolean {
            Log.d(builder.tag) { "Back navigation triggered by $trigger" }
            return when (trigger) {
                // Only BACK_BUTTON walks the web history; any other trigger returns false so the
                // host handles it.
                BackNavigationHandler.BackNavigationTrigger.BACK_BUTTON -> {
                    builder.webView?.let {
                        when {
                            it.canGoBack() -> {
                                // Consumes the back action after stepping one page back.
                                builder.webView?.goBack()
                                true
                            }
                            else -> false
                        }
                    } ?: false
                }
                else -> false
            }
        }

        override fun hideRefreshIndicator() {
            Log.v(builder.tag) { "Hiding refresh indicator" }
            builder.updateRefreshView(false, false)
        }
    }

    /**
     * Bridge object exposed to page scripts: postMessage parses strings from the page into
     * WebMessage values, handleMessage acts on them, and send pushes WebCommand values back.
     * handleMessage is open, so subclasses can take further messages and defer to super for the
     * base ones.
     */
    open class JSInterface: AppInfoConsumer, AccountServiceConsumer,
            RetrofitConsumer {
        //region - Properties
        //-----------------------------------------------------------------------------------------

        private val builder: WebViewBuilder?
        private val tag: String
        /**
         * These stay null until DependencyInjector calls the consume methods; until then the
         * features that need them do nothing or use a fallback.
         */
        private var appInfo: AppInfo? = null
        private var accountService: AccountService? = null
        private var oneAppApi: OneAppApi? = null
        /**
         * Resolved from App on every access rather than captured at construction.
         */
        private val context: Context
            get() {
                return App.context()
            }
        //-----------------------------------------------------------------------------------------
        //endregion

        //region - Initialization
        //-----------------------------------------------------------------------------------------

        private data class MessageComponents(
            val scope: String,
            val command: String?,
            val parameters: List<String>?
        )

        /**
         * Copies the builder's tag at construction, so later owner() calls do not change it.
         */
        constructor(builder: WebViewBuilder) {
            this.tag = builder.tag
            this.builder = builder
        }

        /**
         * Without a builder, send does nothing and rendercompleted cannot cancel a timer.
         */
        constructor() {
            this.tag = this::class.java.simpleName
            this.builder = null
        }
        //-----------------------------------------------------------------------------------------
        //endregion

        //region - Dependencies
        //-----------------------------------------------------------------------------------------

        override fun consumeRetrofitProvider(provider: RetrofitProvider) {
            // Only OneAppApi is kept from the provider; auth revoke needs it to fetch feature
            // flags.
            oneAppApi = provider.apiProvider().oneAppApi()
        }

        override fun consumeAccountService(service: AccountService) {
            this.accountService = service
        }

        override fun consumeAppInfo(info: AppInfo) {
            this.appInfo = info
        }
        //-----------------------------------------------------------------------------------------
        //endregion

        //region - Private API
        //-----------------------------------------------------------------------------------------

        protected open fun handleMessage(message: WebMessage): Boolean {
            // Returns true only for auth revoke, clipboard write and render completed; PdfOpen,
            // audio, editor, QR scanner, full-screen and chapter messages return false unless a
            // subclass handles them.
            when {
                message is WebMessage.AuthRevoke -> {
                    Log.d(tag) { "Auth revoke requested" }
                    // The network work runs in the background; nothing happens when OneAppApi has
                    // not been injected.
                    onBackground {
                        val api = oneAppApi ?: return@onBackground
                        // Refreshes the account's server feature flags before the tokens are
                        // handed back to the page.
                        val featureFlags = execute { api.featureFlags() }
                        accountService?.updateAccount()?.serverFeatures(featureFlags)?.apply()
                        // Tokens are sent only when auth token, refresh token and expiry are all
                        // present; if any is null the page gets no reply.
                        accountService?.selectedAccount?.authToken?.let { authToken ->
                            accountService?.selectedAccount?.refreshToken?.let { refreshToken ->
                                accountService?.selectedAccount?.tokenValidUntil?.let { tokenValidUntil ->
                                    send(WebCommand.AuthRevoke(authToken, refreshToken, tokenValidUntil))
                                }
                            }
                        }
                    }
                    return true
                }
                message is WebMessage.ClipboardWriteText -> {
                    Log.d(tag) { "Writing text to clipboard" }
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Label is the app name, or "data" before AppInfo is injected; the text was
                    // already URI-decoded by parseMessage.
                    val clip = ClipData.newPlainText(appInfo?.name ?: "data", message.text)
                    clipboard.setPrimaryClip(clip)
                    return true
                }
                message is WebMessage.RenderCompleted -> {
                    // Ends the load timeout armed in source.
                    builder?.onWebLoadingCompleted()
                    return true
                }
                else -> return false
            }
        }
        //-----------------------------------------------------------------------------------------
        //endregion

        //region - Public API
        //-----------------------------------------------------------------------------------------

        /**
         * Intercept messages from the web layer.
         */
        @JavascriptInterface
        fun postMessage(raw: String) {
            // Splits a raw message into scope, optional command and comma-separated parameters;
            // blank input yields null.
            fun parseMessageComponents(raw: String): MessageComponents? {
                when {
                    raw.trim().isEmpty() -> {
                        Log.v(tag) { "Empty message ignored" }
                        return null
                    }
                    else -> {
                        val components = raw.split(":(?!//)".toRegex())
                        return when {
                            components.isEmpty() -> {
                                Log.v(tag) { "Message without components ignored" }
                                return null
                            }
                            else -> MessageComponents(
                                scope = components.first().lowercase(),
                                command = components.drop(1).firstOrNull()?.lowercase(),
                                parameters = when {
                                    // Parameters come from the last component whenever there are
                                    // two or more, so with two parts command and parameters share
                                    // the same text: "fullscreenchange:true" gives command "true"
                                    // and parameters ["true"]. Only scope and command are
                                    // lowercased.
                                    components.size >= 2 -> components.last().split(",")
                                    else -> null
                                }
                            )
                        }
                    }
                }
            }

            // Unknown scopes or commands give null and are logged as ignored.
            fun parseMessage(raw: String, components: MessageComponents): WebMessage? {
                return when (components.scope) {
                    "auth" -> when (components.command) {
                        "revoke" -> WebMessage.AuthRevoke
                        else -> null
                    }
                    "clipboard" -> when (components.command) {
                        "writetext" -> {
                            // A missing parameter gives empty text rather than a failure.
                            val text = Uri.decode(components.parameters?.firstOrNull() ?: "")
                            WebMessage.ClipboardWriteText(text)
                        }
                        else -> null
                    }
                    "rendercompleted" -> WebMessage.RenderCompleted
                    "pdf" -> WebMessage.PdfOpen(components.parameters!![0])
                    "audio" -> when (components.command) {
                        "play" -> {
                            // Expects five parameters in order id, url, title, loop flag,
                            // position, e.g.
                            // "audio:play:t1,https%3A%2F%2Fhost%2Fa.mp3,Intro,true,12.5"; fewer
                            // parameters or a non-numeric position throw, and the outer catch logs
                            // and drops the message.
                            val id = Uri.decode(components.parameters!![0])
                            val url = Uri.decode(components.parameters!![1])
                            val title = Uri.decode(components.parameters!![2])
                            // toBoolean never throws: any text other than "true", ignoring case,
                            // gives false.
                            val shouldLoop = components.parameters!![3].toBoolean()
                            val position = components.parameters!![4].toFloat()
                            WebMessage.AudioPlay(id, url, title, position, shouldLoop)
                        }
                        "pause" -> {
                            val id = Uri.decode(components.parameters!![0])
                            WebMessage.AudioPause(id)
                        }
                        else -> null
                    }
                    "editor" -> when (components.command) {
                        "initialized" -> WebMessage.EditorInitialized
                        "dataavailable" -> WebMessage.EditorDataAvailable(
                            components.parameters!![0].toBoolean()
                        )
                        else -> null
                    }
                    "qrscanner" -> when (components.command) {
                        "open" -> WebMessage.QRScannerOpen
                        else -> null
                    }
                    "fullscreenchange" -> WebMessage.FullScreenChange(
                        components.parameters!![0].toBoolean()
                    )
                    "chaptercompleted" -> {
                        val id = Uri.decode(components.parameters!![0])
                        WebMessage.ChapterCompleted(id)
                    }
                    else -> null
                }.also { message ->
                    if (message == null) {
                        Log.i(tag) { "Message ignored $raw" }
                    }
                }
            }

            // Anything thrown while parsing or handling, such as a missing parameter, is caught
            // and logged here rather than reaching the bridge caller.
            try {
                Log.d(tag) { "Received message $raw" }
                parseMessageComponents(raw)?.let { components ->
                    parseMessage(raw, components)?.let { message ->
                        handleMessage(message)
                    }
                }
            }
            catch (thr: Throwable) {
                Log.w(tag, thr) { "Failed to handle message $raw" }
            }
        }

        /**
         * Send a message to the web layer.
         */
        fun send(command: WebCommand) {
            // Commands go nowhere when this bridge has no builder.
            builder?.let {
                try {
                    Log.d(tag) { "Sending command ${command::class.java.simpleName}" }
                    // command.raw sits inside single quotes in the script, so the page receives it
                    // as a string message event from its own origin.
                    val running = "window.postMessage('${command.raw}', location.origin);"
                    // evaluateJavascript must run on the UI thread, while send can be called from
                    // background work such as auth revoke.
                    onMain {
                        try {
                            Log.v(tag) { "Evaluating script for ${command::class.java.simpleName}" }
                            // Uses the builder's current WebView; with none, the command is
                            // dropped without a log.
                            it.webView?.evaluateJavascript(running) { value ->
                                Log.v(tag) { "JS result: $value" }
                            }
                        } catch (thr: Throwable) {
                            Log.w(tag, thr) { "Failed to evaluate script" }
                        }
                    }
                } catch (thr: Throwable) {
                    Log.w(tag, thr) { "Failed to send command ${command::class.java.simpleName}" }
                }
            }
        }
        //-----------------------------------------------------------------------------------------
        //endregion
    }
    //---------------------------------------------------------------------------------------------
    //endregion

    //region - Private API
    //---------------------------------------------------------------------------------------------

    internal fun openTimeoutData(data: WebHtmlBuilder.HtmlData?): OpenTimeoutData {
        // A null data gives url "(UNKNOWN)" and no local storage.
        return OpenTimeoutData(data?.urn ?: "(UNKNOWN)", data?.localStorage, null)
    }

    /**
     * A null argument leaves that property unchanged; callable from any thread because the change
     * is posted to the main thread.
     */
    private fun updateRefreshView(isRefreshing: Boolean? = null, isEnabled: Boolean? = null) {
        Log.d(tag, UpdatingRefreshViewMessage(isRefreshing, isEnabled))
        onMain { updateRefreshViewOnMain(isRefreshing, isEnabled) }
    }

    /**
     * Runs a setter's assignment and returns this so the calls chain.
     */
    private fun builder(handler: () -> Unit): WebViewBuilder {
        handler()
        return this
    }
    //---------------------------------------------------------------------------------------------
    //endregion
}

/**
 * Default settings for the hosted pages: JavaScript and DOM storage on, popups allowed, media may
 * play without a tap, and HTTPS pages may load some HTTP content.
 */
fun WebSettings.applyDefaultSettings() {
    javaScriptEnabled = true
    javaScriptCanOpenWindowsAutomatically = true
    domStorageEnabled = true
    cacheMode = WebSettings.LOAD_DEFAULT
    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    mediaPlaybackRequiresUserGesture = false
    setSupportMultipleWindows(true)
}
