/*
 * Lets the user pick an organization and a share type for sharing, then passes the choice on. A
 * Builder copies flags and callbacks into fields of a new dialog, and those fields seed the view
 * model and decide which buttons appear when the views are bound; values set later change neither.
 * Tapping a selector opens a popup built from a view model list and sends the chosen index back.
 * LiveData observers then refresh texts, visibility and whether next is enabled. Next asks for
 * media or document permissions, and only after they are granted hands the selection to the
 * publish handler and dismisses.
 */
package com.dalmetix.motimate.utils.share

import android.content.Context
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.helpers.AccountData
import com.dalmetix.motimate.databinding.FragmentShareDestinationChooserBinding
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseDialogFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.utils.share.DestinationChooserViewModel.ShareType
import com.dalmetix.motimate.utils.ui.PermissionsRequester
import com.dalmetix.motimate.view.control.RoundedCornersButton

/**
 * A dialog fragment that lets the user choose the organization and share type to share to.
 */
class DestinationChooserDialogFragment : BaseDialogFragment<DestinationChooserViewModel,
        FragmentShareDestinationChooserBinding>(BaseDialogFragment.DialogSize.FILL_WIDTH_WRAP_HEIGHT, R.style.AppTheme_DialogFragment_Rounded) {

    companion object {
        /**
         * Used as the fragment tag when the dialog is shown.
         */
        private const val TAG = "DestinationChooserDialogFragment"

        /**
         * Creates a new chooser dialog builder with given [fragmentManager].
         */
        fun create(fragmentManager: FragmentManager): Builder {
            // Each call builds a new dialog instance, so separate builders never share arguments.
            return Builder(fragmentManager, DestinationChooserDialogFragment())
        }
    }

    /**
     * Builder for [DestinationChooserDialogFragment].
     */
    class Builder internal constructor(
            private val fragmentManager: FragmentManager,
            private val dialog: DestinationChooserDialogFragment
    ) {
        /**
         * Sets whether tasks are allowed; passed on to the view model.
         */
        fun tasksAllowed(allowed: Boolean): Builder = apply { dialog.tasksAllowed = allowed }

        /**
         * Indicates if the attachments state is in error or not. If so, the error title is shown
         * and the state is passed on to the view model.
         */
        fun hasAttachmentsError(hasError: Boolean): Builder = apply { dialog.hasAttachmentsError = hasError }

        /**
         * Sets the [handler] to be called with the selected account and share type on publishing.
         */
        fun onPublish(handler: (AccountData?, ShareType?) -> Unit): Builder = apply { dialog.publishHandler = handler }

        /**
         * Sets the [handler] to be called on cancellation.
         */
        fun onCancel(handler: () -> Unit): Builder = apply { dialog.cancellationHandler = handler }

        /**
         * Shows the dialog.
         */
        fun show(): DialogFragment {
            dialog.show(fragmentManager, TAG)
            // Returns the same instance that was shown, so the caller can dismiss it later.
            return dialog
        }
    }

    // Arguments:

    private var tasksAllowed: Boolean = true
    /**
     * Read at view model creation and when the error title is bound.
     */
    private var hasAttachmentsError: Boolean = false
    /**
     * When null, the cancel button is hidden.
     */
    private var cancellationHandler: (() -> Unit)? = null
    /**
     * When null, the next button is hidden, so publishing cannot be triggered.
     */
    private var publishHandler: ((AccountData?, ShareType?) -> Unit)? = null

    // Helpers:

    private val permissionsRequester by lazy { PermissionsRequester() }

    // Setup:

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        // Registers the lazily created requester with this fragment before the next button can
        // call request on it.
        permissionsRequester.register(this)
    }

    /**
     * The Builder arguments reach the view model only here, when it is created.
     */
    override fun onCreateViewModel(): DestinationChooserViewModel =
            DestinationChooserViewModel(accountService, tasksAllowed, hasAttachmentsError)

    override fun onConfigureViewModel(viewModel: DestinationChooserViewModel) {
        observeNeedsOrganizationSelector(viewModel)
        observeSelectedOrganization(viewModel)
        observeSelectedShareType(viewModel)
        observeSubmitAllowed(viewModel)
    }

    // Views:

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentShareDestinationChooserBinding {
        // The layout is not attached to the container here; the base class receives the binding
        // and keeps it as binding.
        val views = FragmentShareDestinationChooserBinding.inflate(inflater, container, false)

        views.organizationSelectorView.setupAsOrganizationSelectorView()
        views.shareTypeSelectorView.setupAsShareTypeSelectorView()
        views.errorTitleView.setupAsErrorView()
        views.nextAction.setupAsNextButton()
        views.cancelAction.setupAsCancelButton()

        return views
    }

    private fun RoundedCornersButton.setupAsOrganizationSelectorView(): RoundedCornersButton {
        setOnClickListener {
            // The index given to updateOrganization is the item's position in the list that
            // organizations() returned when this menu opened.
            presentMenu(context, this, viewModel.organizations()) { index ->
                viewModel.updateOrganization(index)
            }
        }
        return this
    }

    private fun RoundedCornersButton.setupAsShareTypeSelectorView(): RoundedCornersButton {
        setOnClickListener {
            presentMenu(context, this, viewModel.shareTypes()) { index ->
                viewModel.updateShareType(index)
            }
        }
        return this
    }

    private fun TextView.setupAsErrorView(): TextView {
        // Set once at bind time from hasAttachmentsError; no observer changes it afterwards.
        visibility = if (hasAttachmentsError) View.VISIBLE else View.GONE
        return this
    }

    private fun RoundedCornersButton.setupAsNextButton(): RoundedCornersButton {
        // Visibility depends only on whether a publish handler was set before the views were
        // bound.
        visibility = if (publishHandler != null) View.VISIBLE else View.GONE
        setOnClickListener {
            // A new request is made on each click; the listener handles only the granted and
            // permanently denied outcomes, so any other result leaves the dialog open.
            permissionsRequester.request(PermissionsRequester.Request.MediaOrDocuments(context),
                    object : PermissionsRequester.Listener {
                        override fun onPermissionsGranted(permissions: PermissionsRequester.Permissions) {
                            // Interpolates the selectedShareType property itself, not the value
                            // returned by selectedShareType().
                            Log.i(fragmentName) { "Dispatching to ${viewModel.selectedShareType}" }
                            // Account and share type are read when permission is granted, not when
                            // the button was tapped.
                            publishHandler?.invoke(viewModel.selectedAccount(), viewModel.selectedShareType())
                            dismiss()
                        }
                        override fun onPermissionsPermanentlyDenied(permissions: PermissionsRequester.Permissions) {
                            // Opens an alert that points to the app settings, because the
                            // permission cannot be asked for again.
                            permissions.showAlertAppSettings()
                        }
                    })
        }
        return this
    }

    private fun RoundedCornersButton.setupAsCancelButton(): RoundedCornersButton {
        visibility = if (cancellationHandler != null) View.VISIBLE else View.GONE
        setOnClickListener {
            // The handler runs before the dialog is dismissed; when it is null, only the dismiss
            // happens.
            cancellationHandler?.invoke()
            dismiss()
        }
        return this
    }

    private fun presentMenu(context: Context, anchor: View, items: List<StringResource>, selectionHandler: (index: Int) -> Unit) {
        val menu = PopupMenu(context, anchor)
        // Each item's id is its list index, and group and order are NONE, so items appear in list
        // order; with three items the ids are 0, 1, 2, and tapping the second passes 1.
        items.forEachIndexed { i, item -> menu.menu.add(Menu.NONE, i, Menu.NONE, item.toString(context)) }
        menu.setOnMenuItemClickListener {
            selectionHandler(it.itemId)
            // Returning true marks the click as handled.
            true
        }
        menu.show()
    }

    // Observing:

    private fun observeNeedsOrganizationSelector(viewModel: DestinationChooserViewModel) {
        viewModel.needsOrganizationSelector.observe(viewLifecycleOwner) { shouldShowSelector ->
            Log.d(fragmentName) { "Should show organization selector changed to $shouldShowSelector" }
            // Binding is null when the view is gone, and then the update is skipped.
            binding?.let {
                it.organizationTitleView.visibility = if (shouldShowSelector) View.VISIBLE else View.GONE
                // Title and selector are shown or hidden together.
                it.organizationSelectorView.visibility = if (shouldShowSelector) View.VISIBLE else View.GONE
            }
        }
    }

    private fun observeSelectedOrganization(viewModel: DestinationChooserViewModel) {
        viewModel.selectedOrganization.observe(viewLifecycleOwner) { organization ->
            Log.d(fragmentName) { "Organization changed to $organization" }
            // Skipped when the fragment has no context; a null organization or title shows the
            // shareSheetNoneSelected text.
            context?.run { binding?.organizationSelectorView?.text = (organization?.title?.toString(this)
                    ?: R.string.shareSheetNoneSelected.toString(this)) }
        }
    }

    private fun observeSelectedShareType(viewModel: DestinationChooserViewModel) {
        viewModel.selectedShareType.observe(viewLifecycleOwner) { shareType ->
            Log.d(fragmentName) { "Share type changed to $shareType" }
            // Works like the organization observer: a null share type or title falls back to the
            // none-selected text.
            context?.run { binding?.shareTypeSelectorView?.text = (shareType?.title?.toString(this)
                    ?: R.string.shareSheetNoneSelected.toString(this)) }
        }
    }

    private fun observeSubmitAllowed(viewModel: DestinationChooserViewModel) {
        viewModel.isSubmitAllowed.observe(viewLifecycleOwner) { allowed ->
            Log.d(fragmentName) { "Submit allowed changed to $allowed" }
            // Next is enabled only while the view model allows submitting.
            binding?.nextAction?.isEnabled = allowed
        }
    }
}
