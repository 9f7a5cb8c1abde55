/*
 * Displays the diplomas page in a nested-scrolling web view with swipe-to-refresh, using HTML data
 * from DiplomasViewModel. onFragmentReady builds a WebViewBuilder updater. The updater takes its
 * content from the view model, tied to the view lifecycle, and uses the refresh view. After that
 * the view model reads the fragment arguments and starts loading. Resume, pause and back
 * navigation are passed on to the updater, which is dropped in onDestroyView. The page's PDF-open
 * messages come back through the inner JavaScript interface and are handed to a UriDispatcher.
 */
package com.dalmetix.motimate.ui.fragments.today.diplomas

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalmetix.motimate.databinding.FragmentDiplomasBinding
import com.dalmetix.motimate.ui.activities.main.helpers.BackNavigationHandler
import com.dalmetix.motimate.ui.dispatch.generic.UriDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMain
import com.dalmetix.motimate.utils.web.WebMessage
import com.dalmetix.motimate.utils.web.WebViewBuilder
import com.dalmetix.motimate.utils.web.applyDefaultSettings
import com.dalmetix.motimate.view.patched.NestedScrollingWebView
import com.dalmetix.motimate.extensions.lifecycleActivity

class DiplomasFragment :
    BaseApplicationFragment<DiplomasViewModel, FragmentDiplomasBinding>(),
    BackNavigationHandler {

    /**
     * Set only from onFragmentReady until onDestroyView. While it is null, back handling and
     * resume/pause forwarding do nothing.
     */
    private var webViewUpdater: WebViewBuilder.Updater? = null

    private val refreshView: SwipeRefreshLayout?
        get() = binding?.refreshView

    private val webView: NestedScrollingWebView?
        get() = binding?.webView

    /**
     * Returns false when there is no updater, so the back press is not consumed. Otherwise the
     * updater decides whether it handled the back press.
     */
    override fun handleBackNavigation(trigger: BackNavigationHandler.BackNavigationTrigger) =
        webViewUpdater?.onBackNavigation(trigger) ?: false

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        settings.apply {
            // Loading is started explicitly once in onFragmentReady, so these automatic reload
            // triggers are turned off.
            loadOnResumeAllowed = false
            loadOnDialogDismissAllowed = false
        }
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentDiplomasBinding.inflate(inflater, container, false)

    override fun onCreateViewModel() = DiplomasViewModel(accountService)

    override fun onFragmentReady(configuration: Fragments.Configuration<DiplomasViewModel>) {
        super.onFragmentReady(configuration)

        this.webViewUpdater = WebViewBuilder()
            .owner(this)
            .javascriptInterface {
                DiplomasJavascriptInterface(it)
            }
            .onError { show(lifecycleActivity as Activity) }
            .onSettings { applyDefaultSettings() }
            // App-scheme links are handled by the app instead of the web view
            .onHandleUriManually {
                // A null scheme gives false, as does any scheme without "motimate" in it. "https"
                // stays in the web view; "motimate" is handled manually.
                return@onHandleUriManually scheme?.contains("motimate") == true
            }
            .autoUpdate {
                // The view model is bound with viewLifecycleOwner rather than the fragment, so the
                // binding follows the view's lifetime.
                this.source(
                    configuration.viewModel,
                    viewLifecycleOwner,
                )
                this.refreshView(this@DiplomasFragment.refreshView)
            }
            .applyTo(this.webView)

        // loadArguments must run before load, so that url() in the view model sees the explicit
        // url when there is one.
        configuration.viewModel.run {
            loadArguments(arguments)
            load()
        }
    }

    override fun onResume() {
        super.onResume()

        this.webViewUpdater?.onResume()
    }

    override fun onPause() {
        super.onPause()

        this.webViewUpdater?.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cleared so that no updater from a destroyed view is used after the view is recreated.
        this.webViewUpdater = null
    }

    inner class DiplomasJavascriptInterface(
        webViewBuilder: WebViewBuilder
    ) : WebViewBuilder.JSInterface(webViewBuilder) {

        /**
         * Returns true for PdfOpen once dispatch is scheduled. Every other message type is left to
         * the base interface.
         */
        override fun handleMessage(message: WebMessage): Boolean {
            return when (message) {
                is WebMessage.PdfOpen -> {
                    Log.i(fragmentName) { "Opening PDF ${message.url}" }

                    // If the fragment has no context, nothing is opened, but the message still
                    // counts as handled.
                    this@DiplomasFragment.context?.let {
                        onMain {
                            UriDispatcher(it)
                                .pdf(message.url)
                                .dispatch()
                        }
                    }
                    return true
                }
                else -> super.handleMessage(message)
            }
        }
    }
}
