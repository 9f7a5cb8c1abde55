package com.dalmetix.motimate.ui.fragments.base.application

import androidx.viewbinding.ViewBinding

import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

/**
 * Base class for the fragments of the application.
 * The fragment mode is standalone by default.
 * All those fragments need an authenticated user.
 */
abstract class BaseApplicationFragment<VM: BaseViewModel<*>, B: ViewBinding>(
    private val mode: BaseFragment.Mode = BaseFragment.Mode.STANDALONE,
) : BaseFragment<VM, B>() {

    /** Settings that this type of fragments must have. */
    override fun onSetup(settings: Fragments.Settings) {
        // The parent setup runs first, so these values replace whatever it assigns, and subclasses
        // that call super can still change them afterwards.
        super.onSetup(settings)
        settings.fragmentMode = mode
        // This makes Settings.isCreationAllowed return false whenever no account is logged in.
        settings.loginRequired = true
        settings.loadOnResumeAllowed = true
        settings.loadOnDialogDismissAllowed = true
    }
}
