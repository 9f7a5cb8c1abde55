/*
 * Collects a new password and its repetition for a password reset, and submits them through
 * NewPasswordViewModel. Each change in the two fields is written into the view model. Its password
 * and repeat-password info streams come back as colored suffix text and a suggestion panel, and
 * its isSubmitAllowed stream enables the submit button. Submission starts from the button or from
 * the keyboard's done action on the repeat field. The view model is built with the AppInfo passed
 * to consumeAppInfo, so that call must come before onCreateViewModel, and the reset token is read
 * from the fragment arguments when the view model is configured.
 */
package com.dalmetix.motimate.ui.fragments.login.password.reset

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView

import com.google.android.material.textfield.TextInputLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.AppInfoConsumer
import com.dalmetix.motimate.databinding.FragmentLoginNewPasswordBinding
import com.dalmetix.motimate.extensions.addOnTextChangedListener
import com.dalmetix.motimate.extensions.hideSoftKeyboard
import com.dalmetix.motimate.extensions.lowercaseDefault
import com.dalmetix.motimate.extensions.showSoftKeyboard
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.ui.fragments.base.application.BaseLoginFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.utils.onMainAfterLoad
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.ui.TextInputLayoutHandler
import com.dalmetix.motimate.view.control.RoundedCornersButton

class NewPasswordFragment :
    BaseLoginFragment<NewPasswordViewModel, FragmentLoginNewPasswordBinding>(), AppInfoConsumer {
    /**
     * Set only by consumeAppInfo; because it is lateinit, reading it in onCreateViewModel before
     * that call throws UninitializedPropertyAccessException.
     */
    private lateinit var appInfo: AppInfo

    /**
     * These accessors read through binding on every call, so they return null whenever no binding
     * is held, and every caller uses safe calls.
     */
    private val passwordInput: TextInputLayout?
        get() {
            return binding?.passwordInput
        }

    private val repeatPasswordInput: TextInputLayout?
        get() {
            return binding?.repeatPasswordInput
        }

    private val submitButton: RoundedCornersButton?
        get() {
            return binding?.submitButton
        }

    private val messageView: TextView?
        get() {
            return binding?.messageView
        }

    override fun consumeAppInfo(info: AppInfo) {
        appInfo = info
    }

    /*
     * Lifecycle event callbacks
     */

    override fun onBindView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentLoginNewPasswordBinding {
        // attachToParent is false, so the inflated root is returned without being added to
        // container.
        val binding = FragmentLoginNewPasswordBinding.inflate(inflater, container, false)

        // Setup data entry inputs
        binding.passwordInput
            .setupAsPasswordEntryInput()
        // Besides tracking text, the repeat field is where the keyboard's done action submits the
        // form.
        binding.repeatPasswordInput
            .setupAsRepeatPasswordEntryInput()

        // Setup submit button
        binding.submitButton
            .setupAsSubmitButton()

        // Setup progress loading indicator
        binding.progressBar
            .setupAsLoadingIndicator()

        // Apply input layout handling to the input section
        TextInputLayoutHandler().apply(binding.inputSection)

        return binding
    }

    override fun onCreateViewModel(): NewPasswordViewModel {
        return NewPasswordViewModel(retrofitProvider, accountService, appInfo)
    }

    /**
     * Registers the four observers against viewLifecycleOwner, then copies the reset token from
     * the arguments bundle into the view model.
     */
    override fun onConfigureViewModel(viewModel: NewPasswordViewModel) {
        viewModel.observeUploadState()
        viewModel.observePasswordInfo()
        viewModel.observeRepeatPasswordInfo()
        viewModel.observeSubmitStatus()

        // Use token from arguments
        viewModel.token = NewPasswordViewModel.token(arguments)
    }

    override fun onFragmentReady(configuration: Fragments.Configuration<NewPasswordViewModel>) {
        // After the base setup, both inputs and the submit button are handed to viewEnabler with
        // the view model's uploadState, scoped to the view lifecycle.
        super.onFragmentReady(configuration)

        // Start observing view modifications
        viewEnabler.startForUploadState(
            viewLifecycleOwner,
            configuration.viewModel.uploadState,
            passwordInput,
            repeatPasswordInput,
            submitButton,
        )
    }

    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        super.onNetworkStatusChanged(status)

        // Set network status in view model
        ignoringException {
            // The assignment runs inside ignoringException, so a failure here does not leave this
            // callback.
            viewModel.networkStatus = status
        }
    }

    override fun onPause() {
        super.onPause()

        // Hide keypad
        passwordInput?.hideSoftKeyboard()
        // Both fields are asked to hide the keyboard because either one may hold focus when the
        // fragment pauses.
        repeatPasswordInput?.hideSoftKeyboard()
    }

    override fun onUploadCompleted(organization: Organization,
                                   userProfile: AuthenticatedUserProfile?) {
        super.onUploadCompleted(organization, userProfile)

        Log.d(fragmentName) { "Password reset" }
    }

    /*
     * UI setup
     */

    private fun TextInputLayout.setupAsPasswordEntryInput(): TextInputLayout {
        // Focus password input field for data entry
        editText?.apply {
            // Focus data entry field when possible
            onMainAfterLoad { showSoftKeyboard() }

            // Observe modifications of input fields
            addOnTextChangedListener { s ->
                Log.v(fragmentName) { "Password changed" }
                // Every edit, including clearing the field, is pushed to the view model, which
                // then drives passwordInfo below.
                viewModel.password = s
            }
        }
        return this
    }

    private fun TextInputLayout.setupAsRepeatPasswordEntryInput(): TextInputLayout {
        // Observe modifications of input fields
        editText?.apply {
            addOnTextChangedListener { s ->
                Log.v(fragmentName) { "Repeat password changed" }
                // Updating repeatPassword feeds repeatPasswordInfo, which sets the match suffix on
                // this field.
                viewModel.repeatPassword = s
            }

            // Submit data by pushing the "done" action on the keyboard
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Only IME_ACTION_DONE submits, and it returns true to consume the event; any
                    // other action returns false so default handling still runs.
                    Log.i(fragmentName) { "Submitting user" }
                    viewModel.submit()
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
        }
        return this
    }

    private fun Button.setupAsSubmitButton(): Button {
        // Starts disabled; observeSubmitStatus later sets it from isSubmitAllowed.
        isEnabled = false
        setOnClickListener {
            // Sends the press to the remote log as well as submitting.
            Log.remote(this@NewPasswordFragment).info("save button pressed")
            viewModel.submit()
        }
        return this
    }

    /*
     * View model observers
     */

    private fun NewPasswordViewModel.observePasswordInfo() {
        // Each emission restyles the password field and message panel; when the fragment has no
        // context, the update is skipped.
        passwordInfo.observe(viewLifecycleOwner) { info ->
            context?.also { context ->
                Log.d(fragmentName) { "Password info changed to $info" }

                // Set password strength as suffix
                passwordInput?.suffixText = info?.strength?.suggestedStringId
                    ?.run { toString(context).lowercaseDefault() }
                // Falls back to white when info or its color id is null, so a null info gives no
                // suffix text and a white suffix color.
                passwordInput?.setSuffixTextColor(
                    ColorStateList.valueOf(info?.suggestedColorId?.toColor(context) ?: Color.WHITE))

                // Set info text
                messageView?.apply {
                    // Suggestions are joined one per line, so two suggestions give two lines; a
                    // null info or list leaves the text empty, and the panel is then hidden.
                    text = info?.suggestions
                        ?.joinToString(separator = "\n") { it.suggestedStringId.toString(context) }
                    visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
                    // The panel background uses the same suggested color as the suffix, or
                    // R.color.background_dark when there is none.
                    setBackgroundColor((info?.suggestedColorId ?: R.color.background_dark)
                        .toColor(context))
                }
            }
        }
    }

    private fun NewPasswordViewModel.observeRepeatPasswordInfo() {
        repeatPasswordInfo.observe(viewLifecycleOwner) { info ->
            context?.also { context ->
                Log.d(fragmentName) { "Repeat password info changed to $info" }

                // Set password match status as suffix
                repeatPasswordInput?.suffixText = info?.status?.suggestedStringId
                    ?.run { toString(context).lowercaseDefault() }
                // Uses the same white fallback as the password suffix when no color is suggested.
                repeatPasswordInput?.setSuffixTextColor(
                    ColorStateList.valueOf(info?.suggestedColorId?.toColor(context) ?: Color.WHITE))
            }
        }
    }

    private fun NewPasswordViewModel.observeSubmitStatus() {
        isSubmitAllowed.observe(viewLifecycleOwner) { b ->
            Log.d(fragmentName) { "Submit is ${if (b) "allowed" else "not allowed"}" }
            // This flag gates only the button; the done action on the repeat field calls submit
            // without checking it.
            submitButton?.isEnabled = b
        }
    }
}
