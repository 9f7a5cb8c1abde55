/*
 * Runs the forgot-password screen: it inflates the layout, fits the identifier and
 * reset-identifier fields to the selected account's organization authentication settings, and
 * sends every text change into the view model. The submit button is turned on and off by the view
 * model's isSubmitAllowed data, and the upload state turns all three widgets on or off. appInfo is
 * lateinit and must arrive through consumeAppInfo before onCreateViewModel reads it. When the
 * upload completes, the screen hands off to ForgotPasswordSentDispatcher.
 */
package com.dalmetix.motimate.ui.fragments.login.password.forgot

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import com.google.android.material.textfield.TextInputLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.AppInfoConsumer
import com.dalmetix.motimate.databinding.FragmentLoginForgotPasswordBinding
import com.dalmetix.motimate.extensions.addOnTextChangedListener
import com.dalmetix.motimate.extensions.hideSoftKeyboard
import com.dalmetix.motimate.extensions.showSoftKeyboard
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.app.OrganizationAuthentication
import com.dalmetix.motimate.ui.dispatch.login.ForgotPasswordSentDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseLoginFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.utils.locale
import com.dalmetix.motimate.utils.onMainAfterLoad
import com.dalmetix.motimate.utils.ui.TextInputLayoutHandler
import com.dalmetix.motimate.view.control.RoundedCornersButton

class ForgotPasswordFragment : BaseLoginFragment<ForgotPasswordViewModel, FragmentLoginForgotPasswordBinding>(),
    AppInfoConsumer
{
    // Set only by consumeAppInfo; reading it earlier, as onCreateViewModel does, throws
    // UninitializedPropertyAccessException.
    private lateinit var appInfo: AppInfo

    // region widgets
    private val identifierInput: TextInputLayout? get() = binding?.identifierInput

    private val resetIdentifierInput: TextInputLayout? get() = binding?.resetIdentifierInput

    private val submitButton: RoundedCornersButton? get() = binding?.submitButton
    // endregion

    // region Fragment overrides
    override fun consumeAppInfo(info: AppInfo) {
        appInfo = info
    }

    override fun onBindView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentLoginForgotPasswordBinding {
        // Inflated with attachToRoot false. The apply block uses the inflated binding's views
        // directly, not the nullable getters, so setup always receives non-null widgets.
        return FragmentLoginForgotPasswordBinding
            .inflate(
                inflater,
                container,
                false
            ).apply {
                // The setup calls only attach listeners that touch viewModel; viewModel itself is
                // read later, when the listeners fire.
                setupAsIdentifierInput(identifierInput)
                setupAsResetIdentifierInput(resetIdentifierInput)
                setupAsSubmitButton(submitButton)

                progressBar.setupAsLoadingIndicator()

                TextInputLayoutHandler()
                    .apply(inputSection)
            }
    }
    // endregion

    // region ViewModel
    override fun onCreateViewModel(): ForgotPasswordViewModel {
        // Reads appInfo, so consumeAppInfo must have run by the time the view model is created.
        return ForgotPasswordViewModel(
            retrofitProvider = retrofitProvider,
            accountService = accountService,
            appInfo = appInfo
        )
    }

    override fun onConfigureViewModel(viewModel: ForgotPasswordViewModel) {
        viewModel.run {
            observeUploadState()
            // The observer is tied to viewLifecycleOwner, so it stops when the fragment's view is
            // destroyed.
            observeSubmitStatus(viewModel)
        }
    }

    // Start watching the upload-state for enabling or disabling the view
    override fun onFragmentReady(configuration: Fragments.Configuration<ForgotPasswordViewModel>) {
        super.onFragmentReady(configuration)
        // The widgets come from the nullable getters and can be null if binding is not set at this
        // point.
        viewEnabler
            .startForUploadState(
                lifecycleOwner = viewLifecycleOwner,
                state = viewModel.uploadState,
                // View component widgets to enable or disable as required
                identifierInput,
                resetIdentifierInput,
                submitButton
            )
    }
    // endregion

    // region Network status
    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        super.onNetworkStatusChanged(status)
        // Any exception thrown while assigning the status is swallowed, so a network change can't
        // crash the fragment through this assignment.
        ignoringException { viewModel.networkStatus = status }
    }
    // endregion

    override fun onPause() {
        super.onPause()
        // Hides the keyboard from whichever of the two fields may be holding it.
        identifierInput?.hideSoftKeyboard()
        resetIdentifierInput?.hideSoftKeyboard()
    }

    override fun onUploadCompleted(organization: Organization, userProfile: AuthenticatedUserProfile?) {
        Log.d(fragmentName) {"Password reset sent"}

        ForgotPasswordSentDispatcher(this).dispatch()
    }

    private fun setupAsIdentifierInput(input: TextInputLayout) {
        // A missing account, organization or auth mechanism makes the chain null, and null falls
        // to the else branch, so the hint defaults to email.
        val identifierHint = when (accountService.selectedAccount?.organization?.authMechanism?.identifierEntryType) {
            OrganizationAuthentication.IdentifierType.EMAIL -> R.string.email
            OrganizationAuthentication.IdentifierType.EMPLOYEE_NUMBER -> R.string.employeeNumber
            OrganizationAuthentication.IdentifierType.EMPLOYEE_NUMBER_OR_EMAIL ->
                R.string.employeeNumberOrEmail
            else -> R.string.email
        }
        input.hint = identifierHint.toString(context = input.context)

        input.editText?.apply {
            // Picks keyboard flags from identifierEntryKeyboardType. For example, NUMBER combines
            // the number class with no suggestions, while null gets plain text with no
            // suggestions.
            inputType =
                when (accountService.selectedAccount?.organization?.authMechanism?.identifierEntryKeyboardType) {
                    OrganizationAuthentication.KeyboardType.EMAIL ->
                        InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                    OrganizationAuthentication.KeyboardType.NUMBER ->
                        InputType.TYPE_TEXT_VARIATION_NORMAL or
                        InputType.TYPE_CLASS_NUMBER or
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                    OrganizationAuthentication.KeyboardType.PHONE ->
                        InputType.TYPE_TEXT_VARIATION_NORMAL or
                        InputType.TYPE_CLASS_PHONE or
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                    else -> InputType.TYPE_CLASS_TEXT or
                            InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or
                            InputType.TYPE_TEXT_VARIATION_NORMAL
                }
            // When the reset-identifier field is hidden, this is the last field: no next focus
            // target, and the IME shows a Done action.
            if (!ForgotPasswordViewModel.useResetIdentifier(accountService)) {
                nextFocusDownId = 0
                imeOptions = EditorInfo.IME_ACTION_DONE
            }
            onMainAfterLoad {
                showSoftKeyboard()
            }
            // Every edit is copied into viewModel.identifier, which the view model uses to decide
            // whether submitting is allowed.
            addOnTextChangedListener {
                Log.v(fragmentName) {"Identifier changed to $it"}
                viewModel.identifier = it
            }
        }
    }

    // Phone prefix for the country of the current locale, or just "+" if unknown
    private fun phonePrefix(context: Context): String {
        // Matches on the lowercased country of the current locale. For example, country "FI" gives
        // "+358", and an empty or unlisted country gives "+".
        return when (locale(context).country.lowercase()) {
            "de" -> "+49"
            "no" -> "+47"
            "se" -> "+46"
            "fi" -> "+358"
            "pl" -> "+48"
            else -> "+"
        }
    }

    private fun setupAsResetIdentifierInput(input: TextInputLayout) {
        // This field is shown only when useResetIdentifier is true; GONE also removes the space it
        // takes in the layout.
        input.visibility = when (ForgotPasswordViewModel.useResetIdentifier(accountService)) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        // ANY and PHONE_NUMBER get their own hints; every other value, including null, gets the
        // email hint.
        val identifierHint = when (accountService.selectedAccount?.organization?.authMechanism?.passwordResetType) {
            OrganizationAuthentication.PasswordReset.ANY -> R.string.emailOrPhone
            OrganizationAuthentication.PasswordReset.PHONE_NUMBER -> R.string.phone
            else -> R.string.email
        }
        input.hint = identifierHint.toString(context = input.context)
        input.editText?.apply {
            // Only PHONE_NUMBER gets the phone keyboard; ANY and null get the email-address
            // keyboard.
            inputType = when (accountService.selectedAccount?.organization?.authMechanism?.passwordResetType) {
                OrganizationAuthentication.PasswordReset.PHONE_NUMBER ->
                    InputType.TYPE_TEXT_VARIATION_NORMAL or
                    InputType.TYPE_CLASS_PHONE or
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                else -> InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            }
            addOnTextChangedListener {
                if (it != null) {
                    // Rewrites an international "00" dialing prefix. For example, "0047123" under
                    // a Norwegian locale becomes "+47123", and under an unlisted country it
                    // becomes "+47123" as well, since the prefix there is just "+".
                    val mayBeAsPhoneNumber =
                        if (it.startsWith("00")) {
                            // Replacement of a leading "00" with the phone-prefix
                            // of the current country
                            val newPrefix = phonePrefix(context)
                            // Only the leading "00" is replaced,
                            // any later occurrence is kept
                            it.replaceFirst("00", newPrefix)
                            // (the next if-check will handle whether to reset the input field)
                        }
                        else it

                    // setText fires this listener again, but the rewritten text starts with "+"
                    // rather than "00", so the second pass leaves it unchanged and the calls stop.
                    if (it != mayBeAsPhoneNumber) {
                        setText(mayBeAsPhoneNumber)
                        // Moves the cursor to the end after the text is replaced, so typing
                        // carries on after the inserted prefix.
                        setSelection(text.length)
                    }
                }
                Log.v(fragmentName) {"Phone number changed to $it"}
                viewModel.resetIdentifier = it
            }
            // Clear the field when leaving it with nothing but the phone-prefix in it
            setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    // On losing focus the text is compared with the locale prefix. For example, a
                    // field holding only "+49" under a German locale is emptied, while "+491" is
                    // kept.
                    val currentText = text.toString()
                    if (currentText == phonePrefix(context)) {
                        setText("")
                    }
                }
            }
        }
    }

    // Disable the button and submit the view model on click
    private fun setupAsSubmitButton(button: Button) {
        // Starts disabled; only the isSubmitAllowed observer turns it on.
        button.isEnabled = false
        button.setOnClickListener {
            // Logs the press through the remote logger before submitting.
            Log.remote(this).info("continue button pressed")
            viewModel.submit()
        }
    }

    private fun observeSubmitStatus(viewModel: ForgotPasswordViewModel) {
        // Tied to viewLifecycleOwner. If binding is gone, submitButton is null and the update is
        // skipped.
        viewModel.isSubmitAllowed.observe(viewLifecycleOwner) { submitAllowed ->
            Log.d(fragmentName) {"Submit is ${if (submitAllowed) "allowed" else "not allowed"}"}
            submitButton?.run { isEnabled = submitAllowed }
        }
    }
}
