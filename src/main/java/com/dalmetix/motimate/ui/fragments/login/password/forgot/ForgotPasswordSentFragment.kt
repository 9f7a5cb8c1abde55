/*
 * Shows the confirmation that a password reset code was sent, with wording chosen by the selected
 * account's organization reset type, and one button that leaves the screen. onBindView inflates
 * the binding and sets up both views at once. The wording is read from accountService when the
 * view is built, so it reflects the account selected then. The view model is a DummyViewModel.
 */
package com.dalmetix.motimate.ui.fragments.login.password.forgot

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.AppInfoConsumer
import com.dalmetix.motimate.databinding.FragmentLoginForgotPasswordSentBinding
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.app.OrganizationAuthentication
import com.dalmetix.motimate.ui.fragments.base.application.BaseLoginFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.viewmodel.DummyViewModel
import com.dalmetix.motimate.extensions.lifecycleActivity

/**
 * A simple [BaseLoginFragment] subclass to indicate that the requested OTP has been sent
 */
class ForgotPasswordSentFragment :
    BaseLoginFragment<DummyViewModel, FragmentLoginForgotPasswordSentBinding>(), AppInfoConsumer {
    /**
     * Set only through consumeAppInfo; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appInfo: AppInfo

    override fun consumeAppInfo(info: AppInfo) {
        appInfo = info
    }

    override fun onBindView(
        inflater: LayoutInflater, container: ViewGroup?
    ): FragmentLoginForgotPasswordSentBinding {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        return FragmentLoginForgotPasswordSentBinding.inflate(inflater, container, false).apply {
            text.setupAsExplanationView()
            backButton.setupAsSubmitButton()
        }
    }

    override fun onCreateViewModel(): DummyViewModel {
        return DummyViewModel()
    }

    private fun TextView.setupAsExplanationView(): TextView {
        val passwordResetType: OrganizationAuthentication.PasswordReset? =
            accountService.selectedAccount?.organization?.authMechanism?.passwordResetType

        // A null type, or any type not listed here such as EMAIL, falls back to the e-mail text;
        // for example, PHONE_NUMBER gives smsOtpSent.
        text = when (passwordResetType) {
            OrganizationAuthentication.PasswordReset.PHONE_NUMBER -> R.string.smsOtpSent.toString(this.context)
            OrganizationAuthentication.PasswordReset.ANY -> R.string.anyOtpSent.toString(this.context)
            else -> R.string.emailOtpSent.toString(this.context)
        }

        return this
    }

    private fun Button.setupAsSubmitButton(): Button {
        // Go back to authentication screen
        setOnClickListener {
            Log.i(fragmentName) { "Going back to authentication screen" }
            // Goes through the activity's back dispatcher so registered callbacks run first; when
            // the fragment has no activity, the click does nothing.
            lifecycleActivity?.onBackPressedDispatcher?.onBackPressed()
        }
        return this
    }
}
