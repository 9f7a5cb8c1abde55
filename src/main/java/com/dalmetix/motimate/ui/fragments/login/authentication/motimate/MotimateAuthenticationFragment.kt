/*
 * Runs the login screen for the organization of the selected account, where the user enters an
 * identifier and a password and submits them through the view model. onBindView sets up each view
 * from that organization's data: the title or logo, the identifier hint and keyboard, and whether
 * the back or sign-out control is shown. Every keystroke is copied into the view model, so its
 * fields hold the input and are written back into the inputs once the fragment is ready.
 * consumeAppInfo has to run before onCreateViewModel, because appInfo is lateinit and is passed to
 * the view model. The view model's isSubmitAllowed and upload state decide when the inputs and the
 * submit button are enabled.
 */
package com.dalmetix.motimate.ui.fragments.login.authentication.motimate

import android.content.res.ColorStateList
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.textfield.TextInputLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.AppInfoConsumer
import com.dalmetix.motimate.databinding.FragmentLoginAuthenticationMotimateBinding
import com.dalmetix.motimate.extensions.addOnTextChangedListener
import com.dalmetix.motimate.extensions.hideSoftKeyboard
import com.dalmetix.motimate.extensions.showSoftKeyboard
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.app.OrganizationAuthentication
import com.dalmetix.motimate.ui.dispatch.login.ForgotPasswordDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseLoginFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.utils.ignoringUninitializedProperties
import com.dalmetix.motimate.utils.onMainAfterLoad
import com.dalmetix.motimate.utils.safeLet
import com.dalmetix.motimate.utils.ui.TextInputLayoutHandler
import com.dalmetix.motimate.view.control.CornerRadiusImageView
import com.dalmetix.motimate.view.helpers.LogoDrawable

class MotimateAuthenticationFragment :
    BaseLoginFragment<MotimateAuthenticationViewModel, FragmentLoginAuthenticationMotimateBinding>(),
    AppInfoConsumer {
    /**
     * These getters read binding each time they are called and give null when there is no binding,
     * so every caller uses safe calls.
     */
    private val titleView get() = binding?.titleView

    private val identifierInput get() = binding?.identifierInput

    private val passwordInput get() = binding?.passwordInput

    private val submitButton get() = binding?.submitButton

    /**
     * onCreateViewModel reads this, so reading it before consumeAppInfo has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appInfo: AppInfo


    override fun consumeAppInfo(info: AppInfo) {
        appInfo = info
    }

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        super.remoteLogSetup(builder)

        builder.domain("User auth")
    }

    override fun onBindView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentLoginAuthenticationMotimateBinding {
        // attachToRoot is false because the caller of onBindView receives the binding and attaches
        // its root.
        val binding = FragmentLoginAuthenticationMotimateBinding.inflate(inflater, container, false)

        // Each setup helper returns its receiver, and most of them read
        // accountService.selectedAccount when the view is created.
        binding.backButton.setupAsBackButton()
        binding.titleView.setupAsTitleView()
        binding.logoView.setupAsLogoView()
        binding.identifierInput.setupAsIdentifierInput()
        binding.passwordInput.setupAsPasswordInput()
        binding.submitButton.setupAsSubmitButton()
        binding.signOutButton.setupAsSignOutView()
        binding.forgotPassword.setupAsForgotPasswordView()
        binding.progressBar.setupAsLoadingIndicator()

        TextInputLayoutHandler().apply(binding.inputSection)

        setupFragmentTitle()

        return binding
    }

    /**
     * The view model depends on appInfo having already been set by consumeAppInfo.
     */
    override fun onCreateViewModel(): MotimateAuthenticationViewModel =
        MotimateAuthenticationViewModel(retrofitProvider, accountService, appInfo)

    override fun onConfigureViewModel(viewModel: MotimateAuthenticationViewModel) {
        viewModel.observeUploadState()
        observeSubmitStatus(viewModel)
    }

    override fun onFragmentReady(configuration: Fragments.Configuration<MotimateAuthenticationViewModel>) {
        super.onFragmentReady(configuration)

        // The view model keeps the typed values, so when the view is rebuilt the inputs are filled
        // again from it.
        identifierInput?.editText?.setText(viewModel.identifier)
        passwordInput?.editText?.setText(viewModel.password)

        // Ties whether both inputs and the submit button are enabled to the view model's upload
        // state, for the life of the view.
        viewEnabler.startForUploadState(
            viewLifecycleOwner, viewModel.uploadState,
            identifierInput, passwordInput, submitButton
        )
    }

    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        super.onNetworkStatusChanged(status)

        // The assignment is wrapped in ignoringException, so an exception from it does not leave
        // this callback.
        ignoringException {
            viewModel.networkStatus = status
        }
    }

    override fun onPause() {
        super.onPause()

        // Hides the keyboard that setupAsIdentifierInput opened, so it does not stay on screen
        // after the fragment is paused.
        identifierInput?.editText?.hideSoftKeyboard()
        passwordInput?.editText?.hideSoftKeyboard()
    }

    override fun onDestroy() {
        // Clears the organization in the auto-login data whenever the fragment is destroyed,
        // before the base class tears down.
        accountService.autoLoginData.resetOrganization()

        super.onDestroy()
    }

    override fun onUploadCompleted(
        organization: Organization,
        userProfile: AuthenticatedUserProfile?
    ) {
        Log.d(fragmentName) { "Login completed" }

        super.onUploadCompleted(organization, userProfile)
    }

    override fun onUploadFailed(organization: Organization, error: Throwable) {
        super.onUploadFailed(organization, error)

        Analytics.userLoginFailed(organization, error)
    }

    /**
     * Sets the title only when a selected account with an organization exists, and then uses that
     * organization's name.
     */
    private fun setupFragmentTitle() = ignoringUninitializedProperties {
        accountService.selectedAccount?.organization?.let { updateTitle(it.name) }
    }

    private fun ImageView.setupAsBackButton(): ImageView {
        // When the session has expired the back button is hidden and setupAsSignOutView shows the
        // sign-out control instead, so at most one of the two is visible.
        visibility =
            if (accountService.selectedAccount?.isSessionExpired == true) View.GONE else View.VISIBLE

        return this
    }

    private fun TextView.setupAsTitleView(): TextView {
        val organization = accountService.selectedAccount?.organization
        val logo = organization?.assets?.logo

        // The logo view uses the opposite test, so the name is shown only when the organization
        // has no logo.
        visibility = if (logo != null) View.GONE else View.VISIBLE
        text = accountService.selectedAccount?.organization?.name

        return this
    }

    private fun CornerRadiusImageView.setupAsLogoView(): CornerRadiusImageView {
        val organization = accountService.selectedAccount?.organization
        val logo = organization?.assets?.logo

        visibility = if (logo == null) View.GONE else View.VISIBLE

        // The background is tinted only when the organization defines a logo background color.
        organization?.colors?.logoBackgroundColor?.let { backgroundTintList = ColorStateList.valueOf(it) }

        // Runs only when both the logo URL and a context are non-null, and the drawable keeps the
        // image's aspect ratio inside the login_logo_width size.
        safeLet(logo, context) { url, ctx ->
            val logo = LogoDrawable.Builder(ctx)
                .url(url)
                .sizePx(R.dimen.login_logo_width.toDimension(ctx).toInt())
                .maintainAspectRatio()
                .cornerRadiusPx(0f)
                .backgroundColor(0)
                .completionHandler { requestLayout() }
                .get()

            // The drawable is built with a corner radius of 0, so the rounding comes only from
            // this view's cornerRadius.
            cornerRadius = R.dimen.list_item_corner_radius.toDimension(ctx)
            setImageDrawable(logo)
        }

        return this
    }

    private fun TextInputLayout.setupAsIdentifierInput(): TextInputLayout {
        // The hint follows the organization's identifier type, and a null or unlisted type leaves
        // the layout's own hint unchanged.
        when (accountService.selectedAccount?.organization?.authMechanism?.identifierEntryType) {
            OrganizationAuthentication.IdentifierType.EMPLOYEE_NUMBER -> {
                setHint(R.string.employeeNumber)
            }

            OrganizationAuthentication.IdentifierType.EMPLOYEE_NUMBER_OR_EMAIL -> {
                setHint(R.string.employeeNumberOrEmail)
            }

            OrganizationAuthentication.IdentifierType.EMAIL -> {
                setHint(R.string.email)
            }

            else -> {}
        }

        // The keyboard type picks the input class. NUMBER, for example, gives TYPE_CLASS_NUMBER
        // with suggestions off, and a null type falls back to plain text.
        editText?.let {
            // Suggestions are always disabled for the identifier field
            it.inputType = when (accountService.selectedAccount?.organization?.authMechanism?.identifierEntryKeyboardType) {
                OrganizationAuthentication.KeyboardType.NUMBER -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                OrganizationAuthentication.KeyboardType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                OrganizationAuthentication.KeyboardType.PHONE -> InputType.TYPE_CLASS_PHONE or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            }
            // Opening the keyboard is put off through onMainAfterLoad and not done while the view
            // is still being built.
            onMainAfterLoad {
                it.showSoftKeyboard()
            }
            it.addOnTextChangedListener { value -> viewModel.identifier = value }
        }

        return this
    }

    private fun TextInputLayout.setupAsPasswordInput(): TextInputLayout {
        editText?.let {
            it.addOnTextChangedListener { value -> viewModel.password = value }
            // Only the IME Done action submits. For any other action the listener returns false,
            // so the system handles it as usual.
            it.setOnEditorActionListener { _, actionId, _ ->
                if (actionId != EditorInfo.IME_ACTION_DONE)
                    return@setOnEditorActionListener false

                Log.remote(fragmentName).info("Submitting user")
                viewModel.submit()

                return@setOnEditorActionListener true
            }
        }

        return this
    }

    private fun Button.setupAsSubmitButton(): Button {
        // The button starts disabled and is enabled only when isSubmitAllowed emits true in
        // observeSubmitStatus.
        isEnabled = false
        setOnClickListener {
            Log.remote(this@MotimateAuthenticationFragment).info("sign in button pressed")
            viewModel.submit()
        }

        return this
    }

    private fun TextView.setupAsSignOutView(): TextView {
        visibility =
            if (accountService.selectedAccount?.isSessionExpired == true) View.VISIBLE else View.GONE
        setOnClickListener {
            Log.remote(this@MotimateAuthenticationFragment).info("sign out button pressed")
            // Clears the auto-login organization before logging out, so it is cleared on this path
            // as well as in onDestroy.
            accountService.autoLoginData.resetOrganization()
            accountService.logout(AccountService.LogoutReason.USER_ACTION)
        }

        return this
    }

    private fun TextView.setupAsForgotPasswordView(): TextView {
        setOnClickListener {
            Log.remote(this@MotimateAuthenticationFragment).info("forgot password button pressed")
            // Passes this fragment to the dispatcher, which carries out the forgot-password flow.
            ForgotPasswordDispatcher(this@MotimateAuthenticationFragment).dispatch()
        }

        return this
    }

    private fun observeSubmitStatus(viewModel: MotimateAuthenticationViewModel) {
        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed. The
        // safe call on submitButton covers the case where there is no binding.
        viewModel.isSubmitAllowed.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Submit is ${if (it) "allowed" else "not allowed"}" }
            submitButton?.isEnabled = it
        }
    }
}
