/*
 * Runs a full-screen dialog where the user changes their password. Edits in the three fields are
 * passed to ChangePasswordViewModel. LiveData from the view model comes back to enable the submit
 * button, move keyboard focus, show strength and match hints, and drive an upload progress dialog.
 * The view model is built with the AppInfo received through consumeAppInfo, so if that callback
 * has not run first, the view model gets null. Submission starts from the header action button or
 * the Done key on the repeat field. On completion a confirmation toast is shown, unless the view
 * model reports an MFA organization logout, and the dialog dismisses itself.
 */
package com.dalmetix.motimate.ui.fragments.settings

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.textfield.TextInputLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.AppInfoConsumer
import com.dalmetix.motimate.databinding.FragmentChangePasswordBinding
import com.dalmetix.motimate.extensions.addOnTextChangedListener
import com.dalmetix.motimate.extensions.hideSoftKeyboard
import com.dalmetix.motimate.extensions.lowercaseDefault
import com.dalmetix.motimate.extensions.showSoftKeyboard
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseDialogFragment
import com.dalmetix.motimate.ui.fragments.utils.ProgressDialog
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMainAfterLoad
import com.dalmetix.motimate.utils.ui.TextInputLayoutHandler
import com.dalmetix.motimate.view.buildingblock.ModalHeaderEditorView

class ChangePasswordFragment : BaseDialogFragment<ChangePasswordViewModel, FragmentChangePasswordBinding>(
    BaseDialogFragment.DialogSize.FILL_WIDTH_FILL_HEIGHT
), AppInfoConsumer {

    /**
     * Stays null until consumeAppInfo is called, and is read only when the view model is created.
     */
    private var appInfo: AppInfo? = null
    /**
     * Lazy, so the handler is built on the first upload-state emission, when the fragment's view
     * exists. Building it at construction would pass a null view.
     */
    private val uploadDialogHandler: ProgressDialog.IndeterminateHandler by lazy { createUploadDialogHandler() }

    /**
     * These getters re-read the binding on each access, so they yield null once the binding is
     * gone, and every caller goes through safe calls.
     */
    private val headerView: ModalHeaderEditorView?
        get() = binding?.headerView

    private val oldPasswordView: TextInputLayout?
        get() = binding?.oldPasswordView

    private val newPasswordView: TextInputLayout?
        get() = binding?.newPasswordView

    private val repeatPasswordView: TextInputLayout?
        get() = binding?.repeatPasswordView

    private val messageView: TextView?
        get() = binding?.messageView

    override fun consumeAppInfo(info: AppInfo) {
        this.appInfo = info
    }

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        super.remoteLogSetup(builder)
        builder
            .domain("Password change")
    }

    /**
     * Each setup extension runs on the freshly inflated views inside apply, so listeners are
     * attached before the binding is handed back.
     */
    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?) = FragmentChangePasswordBinding.inflate(inflater, container, false).apply {
        headerView.setupAsHeaderView()
        oldPasswordView.setupAsOldPasswordView()
        newPasswordView.setupAsNewPasswordView()
        repeatPasswordView.setupAsRepeatPasswordView()
        TextInputLayoutHandler().apply(inputContainer)
    }

    override fun onCreateViewModel() = ChangePasswordViewModel(
        retrofitProvider,
        appInfo,
        accountService
    )

    /**
     * The observers are tied to viewLifecycleOwner and are registered before the arguments are
     * loaded into the view model.
     */
    override fun onConfigureViewModel(viewModel: ChangePasswordViewModel) {
        observeSubmitAllowed(viewModel)
        observePasswordFocus(viewModel)
        observeNewPasswordInfo(viewModel)
        observeRepeatPasswordInfo(viewModel)
        observeUploadState(viewModel)

        viewModel.loadArguments(arguments)
    }

    private fun createUploadDialogHandler() = ProgressDialog.IndeterminateHandler(
        childFragmentManager,
        view,
        object : ProgressDialog.HandlerListener {
            override fun onProgressDialogHandlerWillShow(identifier: Int?) {
                hideSoftKeyboard()
            }

            override fun onProgressDialogHandlerCompleted(identifier: Int?) {
                // The toast is skipped when the view model flags that the change logged out an
                // organization account using MFA. The remote log, keyboard hiding and dismissal
                // still happen in that case.
                if (!viewModel.wasLoggedOutOrganizationUsingMfa) {
                    context?.let { Toast.makeText(it, R.string.settingsChangePasswordConfirmation, Toast.LENGTH_LONG).show() }
                }
                Log.remote(this@ChangePasswordFragment).info("completed")
                hideSoftKeyboard()
                dismiss()
            }

            // Logs the failure remotely, then returns whatever the interface's default
            // implementation decides.
            override fun onProgressDialogHandlerFailed(identifier: Int?, reason: Throwable): Boolean {
                Log.remote(this@ChangePasswordFragment).warn("failed") { throwable(reason) }
                return super.onProgressDialogHandlerFailed(identifier, reason)
            }

            // The progress dialog cannot be cancelled, so the user must wait for the upload to
            // finish or fail.
            override fun isCancellable(identifier: Int?) = false
        }
    )

    private fun ModalHeaderEditorView.setupAsHeaderView() = apply {
        // Starts disabled. observeSubmitAllowed enables it only when isSubmitAllowed emits true.
        enableActionButton(false)
        setOnCancelClickListener {
            Log.i(fragmentName) { "Closing" }
            // The explicit receiver makes this call the View extension on the header, not the
            // fragment's own method that hides the keyboard for all three fields.
            this@apply.hideSoftKeyboard()
            dismiss()
        }
        setOnActionClickListener {
            Log.i(fragmentName) { "Submitting password change" }
            viewModel.submit()
        }
    }

    private fun TextInputLayout.setupAsOldPasswordView() = apply {
        editText?.let {
            it.addOnTextChangedListener { text ->
                Log.i(fragmentName) { "Old Password changed" }
                viewModel.updateOldPassword(text)
            }
            // Focus the first field once the dialog has loaded
            onMainAfterLoad {
                it.showSoftKeyboard()
            }
        }
    }

    private fun TextInputLayout.setupAsNewPasswordView() = apply {
        editText?.addOnTextChangedListener { text ->
            Log.i(fragmentName) { "New Password changed" }
            viewModel.updateNewPassword(text)
        }
    }

    private fun TextInputLayout.setupAsRepeatPasswordView() = apply {
        editText?.let {
            it.addOnTextChangedListener { text ->
                Log.i(fragmentName) { "Repeat Password changed" }
                viewModel.updateRepeatPassword(text)
            }
            // Done on the last field submits just as the header button does. Returning true
            // consumes the action, while any other action returns false and keeps its default
            // handling.
            it.setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        Log.i(fragmentName) { "Submitting password change" }
                        viewModel.submit()
                        true
                    }
                    else -> false
                }
            }
        }
    }

    private fun observeSubmitAllowed(viewModel: ChangePasswordViewModel) {
        viewModel.isSubmitAllowed.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Submit allowed changed to $it" }
            // A null value counts as not allowed, so the button stays disabled.
            headerView?.enableActionButton(it == true)
        }
    }

    private fun observePasswordFocus(viewModel: ChangePasswordViewModel) {
        viewModel.passwordFocus.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Password focus changed to $it" }
            // Any value other than OLD or NEW, including null, focuses the repeat field.
            when (it) {
                ChangePasswordViewModel.PasswordField.OLD -> oldPasswordView?.editText?.let { editText ->
                    editText.showSoftKeyboard()
                }
                ChangePasswordViewModel.PasswordField.NEW -> newPasswordView?.editText?.let { editText ->
                    editText.showSoftKeyboard()
                }
                else -> repeatPasswordView?.editText?.let { editText ->
                    editText.showSoftKeyboard()
                }
            }
        }
    }

    private fun observeNewPasswordInfo(viewModel: ChangePasswordViewModel) {
        viewModel.newPasswordInfo.observe(viewLifecycleOwner) { info ->
            Log.d(fragmentName) { "New password info changed to $info" }
            newPasswordView?.apply {
                // The suffix shows the strength label in lowercase. If info or its strength is
                // null, the suffix is cleared and the colour falls back to standard_blue.
                suffixText = info?.strength?.suggestedStringId?.toString(context)?.lowercaseDefault()
                setSuffixTextColor(ColorStateList.valueOf((info?.suggestedColorId ?: R.color.standard_blue).toColor(context)))
            }
            messageView?.apply {
                // Suggestions are joined one per line; for example, two suggestions give two lines
                // and the view is shown. If info is null, the text is set to null, which a
                // TextView shows as empty, so the view is hidden.
                text = info?.suggestions?.joinToString("\n") { it.suggestedStringId.toString(context) }
                visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
                // The background colour falls back to background_dark when info is null.
                setBackgroundColor((info?.suggestedColorId ?: R.color.background_dark).toColor(context))
            }
        }
    }

    private fun observeRepeatPasswordInfo(viewModel: ChangePasswordViewModel) {
        viewModel.repeatPasswordInfo.observe(viewLifecycleOwner) { info ->
            Log.d(fragmentName) { "Repeat password info changed to $info" }
            repeatPasswordView?.apply {
                // Works like the new-password suffix, but the label comes from the match status
                // between the new and repeated passwords.
                suffixText = info?.status?.suggestedStringId?.toString(context)?.lowercaseDefault()
                setSuffixTextColor(ColorStateList.valueOf((info?.suggestedColorId ?: R.color.standard_blue).toColor(context)))
            }
        }
    }

    private fun observeUploadState(viewModel: ChangePasswordViewModel) {
        viewModel.uploadState.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Upload state changed to $it" }
            // The first emission is what creates the lazy handler, and every later state is passed
            // to that same instance.
            uploadDialogHandler.handleState(it)
        }
    }

    /**
     * Hides the keyboard from each field in turn, since focus could be in any of them. It runs
     * before the progress dialog shows and again on completion.
     */
    private fun hideSoftKeyboard() {
        oldPasswordView?.editText?.let { it.hideSoftKeyboard() }
        newPasswordView?.editText?.let { it.hideSoftKeyboard() }
        repeatPasswordView?.editText?.let { it.hideSoftKeyboard() }
    }
}
