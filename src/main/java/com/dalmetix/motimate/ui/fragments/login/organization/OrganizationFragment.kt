package com.dalmetix.motimate.ui.fragments.login.organization

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.setFragmentResultListener
import com.google.android.material.textfield.TextInputLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.AppInfoConsumer
import com.dalmetix.motimate.databinding.FragmentLoginOrganizationBinding
import com.dalmetix.motimate.extensions.addOnTextChangedListener
import com.dalmetix.motimate.extensions.cleanUrn
import com.dalmetix.motimate.extensions.hideSoftKeyboard
import com.dalmetix.motimate.extensions.showSoftKeyboard
import com.dalmetix.motimate.extensions.transitionFromSourceToDestinationState
import com.dalmetix.motimate.extensions.withHttps
import com.dalmetix.motimate.extensions.withWww
import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.utils.Message
import com.dalmetix.motimate.ui.dispatch.generic.WebBrowserDispatcher
import com.dalmetix.motimate.ui.dispatch.login.AccountsDispatcher
import com.dalmetix.motimate.ui.dispatch.login.ExternalAuthenticationDispatcher
import com.dalmetix.motimate.ui.dispatch.login.ExternalLogoutDispatcher
import com.dalmetix.motimate.ui.dispatch.login.MotimateAuthenticationDispatcher
import com.dalmetix.motimate.ui.dispatch.login.NewPasswordDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseLoginFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.utils.onMainAfter
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.ui.TextInputLayoutHandler
import com.dalmetix.motimate.extensions.lifecycleActivity

class OrganizationFragment : BaseLoginFragment<OrganizationViewModel, FragmentLoginOrganizationBinding>(),
  AppInfoConsumer {

  companion object {
    const val MESSAGE_DELAY_DEFAULT = 2500L
    const val MESSAGE_DELAY_WEB_AUTH = 1000L
  }

  private lateinit var appInfo: AppInfo

  /**
   * `binding` is null outside the view's lifetime. These getters then return null, so every use is
   * null-safe.
   */
  private val nameInput get() = binding?.organizationInput
  private val submitButton get() = binding?.submitButton
  private val signOutButton get() = binding?.signOutButton

  override fun consumeAppInfo(info: AppInfo) {
    this.appInfo = info
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Handles the account picked in the accounts selector. The account is selected before the
    // re-login, so the re-login reads the newly selected account's data.
    setFragmentResultListener("AccountsFragment") { _, bundle ->
      val organizationIdentifier = bundle.getString("organizationId", "")
      accountService.selectAccount(organizationIdentifier)
      initiateReLogin(organizationIdentifier)
    }
  }

  override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
    super.remoteLogSetup(builder)
    nameInput?.let {
      it.editText?.text?.toString()?.let { value ->
        if (value.isNotEmpty()) {
          builder.viewData {
            key("identifier", value.lowercase())
          }
        }
      }
    }
  }

  override fun onBindView(
    inflater: LayoutInflater,
    container: ViewGroup?,
  ): FragmentLoginOrganizationBinding {
    val binding = FragmentLoginOrganizationBinding.inflate(inflater, container, false)

    binding.rootView.run { setupAsRootView(this) }
    binding.closeButton.run { setupAsCloseButton(this) }

    binding.organizationInput.run { setupAsCompanyNameInput(this) }
    binding.submitButton.run { setupAsSubmitButton(this) }
    binding.signOutButton.run { setupAsSignOutButton(this) }
    binding.progressBar.setupAsLoadingIndicator()
    binding.eulaView.run { setupAsEulaView(this) }

    TextInputLayoutHandler().apply(binding.inputSection)
    showExternalLogoutIfNeeded()

    return binding
  }

  override fun onCreateViewModel(): OrganizationViewModel =
    OrganizationViewModel(retrofitProvider, accountService)

  override fun onConfigureViewModel(viewModel: OrganizationViewModel) {
    viewModel.observeUploadState()
    observeSubmitAllowedStatus(viewModel)
  }

  override fun onFragmentReady(configuration: Fragments.Configuration<OrganizationViewModel>) {
    super.onFragmentReady(configuration)

    initFragment()
    processAutoLogin()
    // The selector is offered only when no identifier is prefilled. Neither an auto-login request
    // nor an earlier entry can have set one.
    if (viewModel.organizationIdentifier.isNullOrEmpty()) {
      showAccountSelectorIfNeeded()
    }
  }

  override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
    super.onNetworkStatusChanged(status)
    // Any exception from the view model update is swallowed, so a network change cannot crash the
    // fragment.
    ignoringException {
      viewModel.networkStatus = status
    }
  }

  override fun onPause() {
    super.onPause()
    // Hides the keyboard so it does not stay open over the next screen.
    nameInput ?.hideSoftKeyboard()
  }

  override fun onUploadCompleted(
    organization: Organization,
    userProfile: AuthenticatedUserProfile?,
  ) {
    super.onUploadCompleted(organization, userProfile)

    val passwordResetToken = accountService.autoLoginData.passwordResetToken
    val isNotWebBased = !organization.authMechanism.isAuthenticationWebBased
    // A pending password reset token takes precedence over the organization's authentication
    // mechanism.
    when {
      passwordResetToken != null -> NewPasswordDispatcher(this).token(passwordResetToken).dispatch()
      isNotWebBased -> MotimateAuthenticationDispatcher(this).dispatch()
      else -> ExternalAuthenticationDispatcher(this).dispatch()
    }
  }

  override fun onSetup(settings: Fragments.Settings) {
    super.onSetup(settings)
    settings.applyLightBackgroundColor()
  }

  /** This is the top level root view component with a motion transition from the state
   *  `logo_centered_set` to the state `all_views_visible_set`
   *
   * If an organization identifier was requested for auto-login we don't show the soft keyboard.
   * In this case we also fast-forward the transition animation to the end since it is
   * unnecessary to see it in the user's interaction flow.
   *
   * Otherwise it shows the soft keyboard so the user can input the organization name
   * immediately.
   *
   * When the transition completes the cursor is moved to the end of the input text.
   *
   */
  private fun setupAsRootView(rootView: MotionLayout): MotionLayout {
    // Read once when the view is bound. Later changes to the auto-login data do not change whether
    // the keyboard is shown.
    val isAutoLoginRequested = accountService.autoLoginData.organizationIdentifier != null
    rootView.setTransitionListener(object : MotionLayout.TransitionListener {
      override fun onTransitionCompleted(motionLayout: MotionLayout?, stateId: Int) {
        nameInput?.editText?.run {
          if (!isAutoLoginRequested) {
            showSoftKeyboard()
          }
          val endOfTextCursorPosition = text.length
          setSelection(endOfTextCursorPosition)
        }
      }

      override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) { }

      override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) { }

      override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) { }

    })

    rootView.transitionFromSourceToDestinationState(
      source = R.id.logo_centered_set,
      destination = R.id.all_views_visible_set
    )
    // Set after the transition is configured, so it jumps straight to the end state.
    if (isAutoLoginRequested) {
      rootView.progress = 1.0f  // flip directly to the end of the animation
    }
    return rootView
  }

  /** This is the close button (X) which is only visible if the user can dismiss
   * the organization input page by pressing this button.
   *
   * The button is visible when either:
   *  - the user has multiple accounts and the selected account is expired or missing
   *  - the selected account is logged in
   *
   * On click the user goes back if the selected account is logged in, otherwise
   * the account selector is shown if needed.
   *
   */
  private fun setupAsCloseButton(closeButton: ImageButton): ImageButton {
    closeButton.apply {
      val isCurrentSessionExpired = accountService.selectedAccount?.isSessionExpired ?: false
      val isCurrentAccountLoggedOut = accountService.selectedAccount == null
      // Evaluated once when the view is bound. It is not updated if the account state changes
      // while the page is shown.
      visibility = if ((accountService.hasMultipleAccounts && (isCurrentSessionExpired || isCurrentAccountLoggedOut)) || accountService.isSelectedAccountLoggedIn) {
        View.VISIBLE
      } else {
        View.GONE
      }
      setOnClickListener {
        when {
          accountService.isSelectedAccountLoggedIn -> {
            lifecycleActivity?.onBackPressedDispatcher?.onBackPressed()
          }
          else -> {
            showAccountSelectorIfNeeded()
          }
        }
      }
    }
    return closeButton
  }

  /** This is the organization name input field. Its text is forced to upper case,
   * every change is stored in the view model and the keyboard's done action
   * submits the organization name.
   *
   */
  private fun setupAsCompanyNameInput(textInputLayout: TextInputLayout): TextInputLayout {
    textInputLayout.editText?.let { editText ->
      editText.filters = arrayOf(InputFilter.AllCaps())
      editText.addOnTextChangedListener { text ->
        Log.v(fragmentName) { "Company name changed to '$text'" }
        viewModel.organizationIdentifier = text
      }

      editText.setOnEditorActionListener { _, actionId, _ ->
        when (actionId) {
          EditorInfo.IME_ACTION_DONE -> {
            Log.i(fragmentName) { "Submitting company name: ${editText.text}" }
            viewModel.submit()
          }
          else -> return@setOnEditorActionListener false
        }
        true
      }
    }
    return textInputLayout
  }

  /** Submit button that starts disabled and is enabled whenever the view model
   * allows submitting.
   *
   */
  private fun setupAsSubmitButton(submitButton: Button): Button {
    submitButton.apply {
      // Re-enabled only by the `isSubmitAllowed` observer.
      isEnabled = false // until submitting is allowed
      setOnClickListener {
        Log.remote(this@OrganizationFragment).info("continue button pressed")
        viewModel.submit()
      }
    }
    return submitButton
  }

  /** The sign out button is visible when an organization identifier was requested
   * for auto-login and the selected account's session is expired.
   *
   * When the button is pressed the organization input field is cleared and enabled,
   * the requested organization is reset and the user is logged out.
   *
   */
  private fun setupAsSignOutButton(signOutButton: TextView): TextView {
    signOutButton.apply {
      val wasLoggedInByCookie = accountService.autoLoginData.organizationIdentifier != null
      val isExpiredSession = accountService.selectedAccount?.isSessionExpired ?: false
      // Shown only when both hold: an organization was requested for auto-login, and the selected
      // session has expired.
      visibility = if (!wasLoggedInByCookie || !isExpiredSession) { View.GONE } else { View.VISIBLE }

      setOnClickListener {
        Log.remote(this@OrganizationFragment).info("sign out button pressed")
        nameInput?.run {
          editText?.setText("")  // this makes the form view open for empty entry
          this.isEnabled = true
        }
        accountService.apply {
          // The requested organization is reset before logging out, so the auto-login does not
          // bring it back.
          autoLoginData.resetOrganization()
          logout(AccountService.LogoutReason.USER_ACTION)
        }
      }
    }
    return signOutButton
  }

  /** The eula view opens the privacy policy page under the app's base URL
   * in the web browser.
   */
  private fun setupAsEulaView(eulaView: TextView): TextView {
    eulaView.setOnClickListener {
      Log.remote(this@OrganizationFragment).info("privacy policy pressed")
      WebBrowserDispatcher(eulaView.context)
        .url(listOf(appInfo.baseUrl.cleanUrn().withWww().withHttps(), "privacy-policy").joinToString("/"))
        .dispatch()
    }
    return eulaView
  }

  /** Enables the submit button whenever the view model allows submitting
   * and disables it otherwise.
   *
   */
  private fun observeSubmitAllowedStatus(viewModel: OrganizationViewModel) {
    viewModel.isSubmitAllowed.observe(viewLifecycleOwner) {
      Log.d(fragmentName) { "Submit is ${if (it) "allowed" else "not allowed"}" }
      submitButton?.isEnabled = it
    }
  }

  private fun initFragment() {
    retrofitProvider.clear()
    // Also called on re-login, so the input shows the newly chosen identifier.
    nameInput?.editText?.setText(viewModel.organizationIdentifier)
    viewEnabler.startForUploadState(viewLifecycleOwner, viewModel.uploadState, nameInput, submitButton, signOutButton)
  }

  /** Dispatches the external logout flow.
   *
   */
  private fun showExternalLogoutIfNeeded() {
    ExternalLogoutDispatcher(this@OrganizationFragment).dispatch()
  }

  /** Starts the accounts selector and presents the available accounts that
   * the user can choose from
   *
   */
  private fun showAccountSelectorIfNeeded() {
    // Offers the selector only when there are several accounts and either no account is selected
    // or the selected one's session has expired. A selected account with a live session never
    // triggers it.
    val shouldShowAccounts = (accountService.selectedAccount?.isSessionExpired ?: true || accountService.selectedAccount == null) && accountService.hasMultipleAccounts
    if (shouldShowAccounts) {
      AccountsDispatcher(this).dispatch()
    }
  }

  /** Submits the requested organization right away for internal authentication
   * and locks the organization input for external authentication.
   *
   */
  private fun processAutoLogin() {
    when (accountService.autoLoginData.isInternalAuth) {
      true -> viewModel.submitIfOrganizationIsRequested()
      // External authentication keeps the requested organization fixed by disabling the input.
      false -> nameInput?.isEnabled = false
      // `isInternalAuth` is three-valued. Null means no login options, and then the input stays as
      // it is.
      null -> { } // If no login options are present we take no action
    }
  }

  /** Prepares logging in again to the organization of a stored account, warning the
   * user when that organization is no longer logged in.
   *
   */
  private fun initiateReLogin(organizationIdentifier: String) {
    val account = accountService.accounts.find {
      it.organization?.identifierName == organizationIdentifier
    }
    val organization = account?.organization
    val isPreconfigured = organization != null
    // The `== true` makes a missing organization count as not logged in, so `isLoggedIn` is never
    // null.
    val isLoggedIn = organization?.let { accountService.isOrganizationLoggedIn(it) } == true
    // Stored before `initFragment` and `processAutoLogin` so both read the chosen organization
    // rather than the previous one.
    accountService.autoLoginData.set(organization)
    viewModel.organizationIdentifier = organizationIdentifier
    initFragment()

    if (organization != null) {
      if (!isLoggedIn) {
        // Delay in milliseconds: 1000 for web-based authentication, 2500 otherwise.
        val warningDelay = when (organization.authMechanism.isAuthenticationWebBased) {
          true -> MESSAGE_DELAY_WEB_AUTH
          false -> MESSAGE_DELAY_DEFAULT
        }
        onMainAfter(warningDelay) {
          // The message is posted after a delay, so the fragment may be detached by then. Without
          // a context the warning is dropped.
          context?.let {
            Message.from(
              it,
              R.string.warningLoggedOut,
              organization.name
            ).present()
          }
        }
      }
      processAutoLogin()
    }

    // Edits the end-state constraint set, because MotionLayout applies the constraint set's
    // visibility over the view's own. `requestLayout` makes the change take effect now.
    binding?.root?.let {
      val visibility = if (isPreconfigured) View.VISIBLE else View.GONE
      it.getConstraintSet(R.id.all_views_visible_set)?.setVisibility(R.id.sign_out_button, visibility)
      it.requestLayout()
    }
    // A stored organization locks the input; the sign out button above is the way to clear it.
    nameInput?.isEnabled = !isPreconfigured
  }

}
