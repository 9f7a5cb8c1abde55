/*
 * Shows a web page inside a WebView whose content comes from InsightsViewModel, with
 * swipe-to-refresh and back navigation routed through a WebViewBuilder.Updater. onFragmentReady
 * builds the updater and wires errors, settings, scheme handling and auto-update from the view
 * model into it, then reads the arguments and starts the load. After that, the fragment's resume,
 * pause and back events drive the updater, and onDestroyView drops it, so every use of it goes
 * through a null check.
 */
package com.dalmetix.motimate.ui.fragments.today.insights

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalmetix.motimate.databinding.FragmentInsightsBinding
import com.dalmetix.motimate.ui.activities.main.helpers.BackNavigationHandler
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.utils.web.WebViewBuilder
import com.dalmetix.motimate.utils.web.applyDefaultSettings
import com.dalmetix.motimate.view.patched.NestedScrollingWebView
import com.dalmetix.motimate.extensions.lifecycleActivity

class InsightsFragment : BaseApplicationFragment<InsightsViewModel, FragmentInsightsBinding>(), BackNavigationHandler {

    /**
     * Set in onFragmentReady and cleared in onDestroyView, so it is null before the first and
     * after the second.
     */
    private var webViewUpdater: WebViewBuilder.Updater? = null

    /**
     * Both view getters read through the binding and yield null whenever the binding is null.
     */
    private val refreshView: SwipeRefreshLayout?
        get() = binding?.refreshView

    private val webView: NestedScrollingWebView?
        get() = binding?.webView

    /***********************************************************************************************
     ** BackNavigationHandler
     ***********************************************************************************************/
    override fun handleBackNavigation(trigger: BackNavigationHandler.BackNavigationTrigger): Boolean =
        webViewUpdater?.onBackNavigation(trigger) ?: false

    /***********************************************************************************************
     ** Fragment / BaseApplicationFragment
     ***********************************************************************************************/
    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        // Both flags are switched off here, and loading is requested explicitly at the end of
        // onFragmentReady.
        settings.loadOnResumeAllowed = false
        settings.loadOnDialogDismissAllowed = false
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?):
            FragmentInsightsBinding = FragmentInsightsBinding.inflate(inflater, container, false)

    override fun onCreateViewModel(): InsightsViewModel =
        InsightsViewModel(accountService)

    override fun onFragmentReady(configuration: Fragments.Configuration<InsightsViewModel>) {
        super.onFragmentReady(configuration)

        // Configure WebView.
        webViewUpdater = WebViewBuilder()
            .owner(this)
            .onError {
                show(lifecycleActivity)
            }
            .onSettings {
                applyDefaultSettings()
            }
            .onHandleUriManually {
                // A null scheme gives false, and any scheme containing the text as a substring,
                // such as motimate or xmotimatey, gives true.
                scheme?.contains("motimate") == true
            }
            .autoUpdate {
                source(configuration.viewModel, viewLifecycleOwner)
                // The qualified name picks the fragment's SwipeRefreshLayout property rather than
                // the builder's refreshView function, which is in scope inside this lambda.
                refreshView(this@InsightsFragment.refreshView)
            }
            .applyTo(webView)

        // Configure ViewModel. Also, initialise loading process for resource.
        configuration.viewModel
            .loadArguments(arguments)
        // Must follow loadArguments, because onLoad reads the url that the arguments set.
        configuration.viewModel
            .load()
    }

    override fun onResume() {
        super.onResume()
        // Forwards only while the updater exists, so a resume outside the window between
        // onFragmentReady and onDestroyView does nothing here.
        webViewUpdater?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webViewUpdater?.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released along with the view, so until onFragmentReady runs again, back navigation
        // returns false and the resume and pause calls are skipped.
        webViewUpdater = null
    }
}
