/*
 * Hosts the settings list screen: it receives AppInfo and UserPreferences through the consumer
 * callbacks, builds its view model from them, and turns the view model's observable events into UI
 * actions. The consumer calls must run before onBindView and onCreateViewModel, because both read
 * the lateinit fields. onConfigureViewModel attaches observers that route delimiter ranges to the
 * divider decoration, language changes to a locale switch, password and acknowledgment selections
 * to dispatchers, and upload states to a progress dialog handler.
 */
package com.dalmetix.motimate.ui.fragments.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.AppInfoConsumer
import com.dalmetix.motimate.components.dependencies.UserPreferences
import com.dalmetix.motimate.components.dependencies.UserPreferencesConsumer
import com.dalmetix.motimate.databinding.FragmentSettingsBinding
import com.dalmetix.motimate.extensions.removeVerticalPadding
import com.dalmetix.motimate.ui.dispatch.today.AcknowledgmentsDispatcher
import com.dalmetix.motimate.ui.dispatch.today.ChangePasswordDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.utils.ProgressDialog
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.LanguageUtils
import com.dalmetix.motimate.view.helpers.InsetDividerItemDecoration
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel

class SettingsFragment : BaseApplicationFragment<SettingsViewModel, FragmentSettingsBinding>(),
    AppInfoConsumer, UserPreferencesConsumer {

    /**
     * Read by setupAsVersionInfo and onCreateViewModel; reading either lateinit field before its
     * consume call throws UninitializedPropertyAccessException.
     */
    private lateinit var appInfo: AppInfo
    private lateinit var userPreferences: UserPreferences

    /**
     * Built on first use via requireContext, so it must first be touched while the fragment is
     * attached; the one instance is reused by every view and mutated by observeDelimiterRanges.
     */
    private val dividerItemDecorator by lazy {
        InsetDividerItemDecoration.Builder(requireContext())
            .get()
    }

    private var versionInfoTextView: TextView? = null

    override fun consumeAppInfo(info: AppInfo) {
        appInfo = info
    }

    override fun consumeUserPreferences(preferences: UserPreferences) {
        userPreferences = preferences
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentSettingsBinding {
        // A new lazy for each view means the handler is built again later with this view and child
        // manager, not with ones captured from an earlier, destroyed view.
        uploadDialogHandlerHolder = newUploadDialogHandler()
        return FragmentSettingsBinding.inflate(inflater, container, false).apply {
            recyclerView.apply {
                addItemDecoration(dividerItemDecorator)
                removeVerticalPadding()
            }
            // apply returns the same TextView after its text is set.
            versionInfoTextView = versionInfoView.setupAsVersionInfo()
        }
    }

    override fun onCreateViewModel(): SettingsViewModel {
        return SettingsViewModel(
            retrofitProvider,
            accountService, mobileFeatures,
            userPreferences,
            appInfo
        )
    }

    /**
     * run makes the view model the receiver for the extension observers; each one observes with
     * viewLifecycleOwner, so it is dropped with the view and re-added for the next one.
     */
    override fun onConfigureViewModel(viewModel: SettingsViewModel) = viewModel.run {
        observeDelimiterRanges()
        observeLanguageSelectionChange()
        observePasswordChangeSelection()
        observeAcknowledgmentsSelection()
        observeUploadState()
    }

    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel {
        return RecyclerViewModel.create()
            .owner(this)
            .rootView(view)
            .emptyViewBuilder {
                configuration {
                    info().description(R.string.settingsEmptyTitle).apply()
                }
            }.get()
    }

    /**
     * Built on the first upload state of each view, so the fragment's view and child manager are
     * read then rather than at construction.
     */
    private var uploadDialogHandlerHolder = newUploadDialogHandler()

    private val uploadDialogHandler get() = uploadDialogHandlerHolder.value

    private fun newUploadDialogHandler() = lazy {
        // Captures the view current when the lazy is first evaluated, which is the first upload
        // state after onBindView.
        ProgressDialog.IndeterminateHandler(childFragmentManager, view, object : ProgressDialog.HandlerListener {
            override fun onProgressDialogHandlerCompleted(identifier: Int?) {
                Log.remote(this@SettingsFragment).info("completed")
            }

            override fun onProgressDialogHandlerFailed(identifier: Int?, reason: Throwable): Boolean {
                Log.remote(this@SettingsFragment).warn("failed") {
                    throwable(reason)
                }
                // The return value comes from the listener interface's default.
                return super.onProgressDialogHandlerFailed(identifier, reason)
            }
        })
    }

    /**
     * With name "App", versionName "1.2" and versionCode 34 the text is "App v1.2 (34)"; debug or
     * staging builds add a second line with the Android identifier.
     */
    private fun TextView.setupAsVersionInfo() = apply {
        buildString {
            with(appInfo) {
                append(name)
                append(" v")
                append(versionName)
                append(" (")
                append(versionCode)
                append(')')
            }
            // Debug and staging builds also show the Android identifier
            if (appInfo.isDebug || appInfo.isStaging) {
                append('\n')
                append(appInfo.androidIdentifier)
            }
            // text resolves to the TextView, while toString() resolves to the StringBuilder, the
            // innermost receiver.
            text = toString()
        }
    }

    private fun SettingsViewModel.observeDelimiterRanges() {
        this.delimiterRanges.observe(viewLifecycleOwner) { ranges ->
            Log.d(fragmentName) { "Delimiter ranges = $ranges" }
            // The shared decorator takes whatever ranges the view model last emitted.
            dividerItemDecorator.validRanges = ranges
        }
    }

    private fun SettingsViewModel.observeLanguageSelectionChange() {
        this.languageSelectionChanged.observe(viewLifecycleOwner) { tag ->
            Log.d(fragmentName) { "Language changed to ${tag ?: "'use system language'"}" }
            // A null tag means the system language, as the log message shows.
            LanguageUtils.changeLocale(tag, activity)
        }
    }

    private fun SettingsViewModel.observePasswordChangeSelection() {
        this.changePasswordSelected.observe(viewLifecycleOwner) { settings ->
            ChangePasswordDispatcher(this@SettingsFragment).settings(settings).dispatch()
        }
    }

    private fun SettingsViewModel.observeAcknowledgmentsSelection() {
        this.acknowledgmentsSelected.observe(viewLifecycleOwner) {
            // The asset path is fixed; the event's value is ignored.
            AcknowledgmentsDispatcher(this@SettingsFragment).asset("info/licenses.html").dispatch()
        }
    }

    private fun SettingsViewModel.observeUploadState() {
        this.uploadState.observe(viewLifecycleOwner) { state ->
            Log.d(fragmentName) { "Upload state changed to $state" }
            // The first state for each view builds the handler here.
            uploadDialogHandler.handleState(state)
        }
    }
}
