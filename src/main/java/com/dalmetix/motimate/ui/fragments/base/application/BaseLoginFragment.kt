package com.dalmetix.motimate.ui.fragments.base.application

import android.view.View

import androidx.viewbinding.ViewBinding

import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.utils.Message
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.view.helpers.ViewModelStateEnabler
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

/**
 * Base class for the login fragments.
 * All these screens have no title bar.
 * The background uses the main color of the selected organization, if there is one.
 */
abstract class BaseLoginFragment<VM: BaseViewModel<*>, B: ViewBinding> : BaseFragment<VM, B>() {

    /** The view shown to the user to inform him if a request to the backend is ongoing. */
    private var loadingIndicatorView: View? = null

    /** Enabler used in different fragments to update the enabled state of the views. */
    protected val viewEnabler: ViewModelStateEnabler by lazy { ViewModelStateEnabler() }

    /**
     * Basic settings for all the login fragments.
     * --> No title bar, standalone mode and the organization background color.
     */
    override fun onSetup(settings: Fragments.Settings) {
        // The parent setup runs first, so the login values below take precedence over it.
        super.onSetup(settings)
        settings.isTitleBarVisible = false
        // Always standalone, whatever mode the parent setup chose.
        settings.fragmentMode = BaseFragment.Mode.STANDALONE
        // Without a selected organization main color, the default background stays in place.
        settings.applyOrganizationBackgroundColor(accountService)
    }

    /** Disable the expandable action bar. */
    override fun onResume() {
        super.onResume()
        mainNavigation.requestExpandableActionBar(false)
    }

    /** Avoid memory leaks */
    override fun onDestroyView() {
        super.onDestroyView()
        // Once this is cleared, later upload states leave the indicator alone until a new view
        // calls setupAsLoadingIndicator().
        loadingIndicatorView = null
    }

    /**
     * Configure the loading indicator view to be shown when the user send the information to
     * perform a login or register operation.
     * This extension function is intended to be used inside the onViewCreated() event.
     */
    protected fun View.setupAsLoadingIndicator(): View {
        // Starts hidden, so it only appears once an Uploading state is observed.
        visibility = View.GONE
        // Only one indicator is tracked, so calling this on a second view replaces the first.
        loadingIndicatorView = this
        return this
    }

    /**
     * Connect the view model upload state with the loading indicator.
     * --> If the upload is in progress, the indicator is showed.
     * --> If the upload end with an error, an error message is shown.
     * --> If the upload succeed, the organization subsequent actions.
     */
    protected fun BaseViewModel<*>.observeUploadState() {
        // Tied to the view lifecycle, so states stop arriving after onDestroyView, when the
        // indicator reference is cleared.
        uploadState.observe(viewLifecycleOwner) { state ->
            Log.d(fragmentName) { "State changed to $state" }
            when (state) {

                // Show the loading indicator when the operation is in progress.
                is BaseViewModel.UploadState.Uploading ->
                    loadingIndicatorView?.visibility = View.VISIBLE

                // Notify the error when the operation end without success.
                is BaseViewModel.UploadState.Error -> {
                    loadingIndicatorView?.visibility = View.GONE
                    // This is null when the fragment has no context. The error then stays the raw
                    // reason, and no message is presented.
                    val message = context?.let { Message.ErrorMessage(it, state.reason) }
                    val description = message?.description
                    // Wrapping puts the user-facing description in the logged throwable and keeps
                    // the original reason as its cause.
                    val error: Throwable = if (description != null) {
                        Throwable(description.toString(), state.reason)
                    } else {
                        state.reason
                    }
                    context?.let { Message.from(it, error, message).parent(view).present() }
                    Log.remote(this@BaseLoginFragment).warn("failed") { throwable(error) }
                    // The subclass callback only runs when an organization is selected. Otherwise
                    // the failure is only shown and logged.
                    accountService.selectedAccount?.organization?.let {
                        onUploadFailed(it, error)
                    }
                }

                // Some actions if the operation completed correctly.
                is BaseViewModel.UploadState.Completed -> {
                    loadingIndicatorView?.visibility = View.GONE
                    Log.remote(this@BaseLoginFragment).info("completed")
                    // Requires a selected organization, but the user profile passed along may
                    // still be null.
                    accountService.selectedAccount?.organization?.let {
                        onUploadCompleted(it, accountService.selectedAccount?.userProfile)
                    }
                }

                // Other states need no action.
                else -> {}
            }
        }
    }

    /** Actions to perform when the upload completed successfully. */
    protected open fun onUploadCompleted(organization: Organization, userProfile: AuthenticatedUserProfile?) { }

    /** Actions to perform when the upload completed with an error. */
    protected open fun onUploadFailed(organization: Organization, error: Throwable) { }
}
