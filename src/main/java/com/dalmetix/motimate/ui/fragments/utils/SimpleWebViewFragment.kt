/*
 * Shows HTML data from SimpleWebViewViewModel in a WebView, together with a refresh view.
 * onFragmentReady builds a WebViewBuilder updater that takes its content from the view model. It
 * then loads the navigation arguments into the view model and starts the load. Resume, pause and
 * back navigation are passed on to the updater, which is released when the view is destroyed.
 */
package com.dalmetix.motimate.ui.fragments.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalmetix.motimate.databinding.FragmentSimpleWebViewBinding
import com.dalmetix.motimate.ui.activities.main.helpers.BackNavigationHandler
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.utils.web.WebViewBuilder
import com.dalmetix.motimate.utils.web.applyDefaultSettings
import com.dalmetix.motimate.extensions.lifecycleActivity

class SimpleWebViewFragment
    : BaseApplicationFragment<SimpleWebViewViewModel, FragmentSimpleWebViewBinding>(), BackNavigationHandler {

    private var webViewUpdater : WebViewBuilder.Updater? = null

    private val refreshView get() = binding?.refreshView

    private val webView get() = binding?.webView

    // With no updater, which is the case before onFragmentReady or after onDestroyView, this
    // returns false and reports the back event as not handled.
    override fun handleBackNavigation(trigger: BackNavigationHandler.BackNavigationTrigger) =
                webViewUpdater?.onBackNavigation(trigger) ?: false

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        // Reloading on resume and after a dialog is dismissed is switched off, so the only load
        // call is the one in onFragmentReady.
        settings.loadOnResumeAllowed = false
        settings.loadOnDialogDismissAllowed = false
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?) =
                FragmentSimpleWebViewBinding.inflate(inflater, container, false)

    override fun onCreateViewModel() = SimpleWebViewViewModel()

    override fun onFragmentReady(configuration: Fragments.Configuration<SimpleWebViewViewModel>) {
        super.onFragmentReady(configuration)

        webViewUpdater = WebViewBuilder()
                    .owner(this)
                    .onError { show(lifecycleActivity) }
                    .onSettings { applyDefaultSettings() }
                    .autoUpdate {
                        // Binds the view model as the content source, scoped to the view lifecycle
                        // rather than the fragment's.
                        source(configuration.viewModel, viewLifecycleOwner)
                        refreshView(this@SimpleWebViewFragment.refreshView)
                    }
                    .applyTo(webView)

        // The arguments must be read before load(), because onLoad builds the HTML from the url
        // and contents stored here.
        configuration.viewModel.loadArguments(arguments)
        configuration.viewModel.load()
    }

    override fun onResume() {
        super.onResume()

        webViewUpdater?.onResume()
    }

    override fun onPause() {
        super.onPause()

        webViewUpdater?.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference turns handleBackNavigation, onResume and onPause into no-ops
        // until onFragmentReady runs again.
        webViewUpdater = null
    }
}
