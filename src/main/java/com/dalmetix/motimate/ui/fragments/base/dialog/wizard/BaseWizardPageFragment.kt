package com.dalmetix.motimate.ui.fragments.base.dialog.wizard

import androidx.viewbinding.ViewBinding

import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.utils.components.LanguageUtils
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.extensions.lifecycleActivity

/**
 * An abstract base class for the pages to be shown inside [WizardDialogFragment].
 *
 * @param <VM> a type of view model for this page.
 * @param <VB> a type of fragment's view binding.
 */
abstract class BaseWizardPageFragment<VM : BaseViewModel<*>, VB: ViewBinding> : BaseApplicationFragment<VM, VB>() {


    // == Settings. ===================================================================================================

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)

        // Loading is tied to the fragment becoming ready, not to each resume, because the wizard
        // pager resumes a page every time it becomes current.
        settings.loadOnResumeAllowed = false
        settings.loadOnFragmentReadyAllowed = true
        settings.applyLightBackgroundColor()
        settings.fragmentMode = BaseFragment.Mode.CHILD
    }

    override fun onResume() {
        super.onResume()
        // Apply locale when resumed to be sure that it is current one.
        lifecycleActivity?.let { activity -> LanguageUtils.applyLocaleToActivity(activity) }
    }


    abstract fun titleId(): Int?
    abstract fun buttonTitle(): String

    /**
     * This gates the wizard's action buttons and, by default, decides whether data counts as
     * entered.
     */
    abstract fun canProceed(): Boolean

    open fun isLargeActionButtonVisible(): Boolean = false

    /**
     * This is called before the wizard moves forward from this page, and on the last page right
     * before the wizard is confirmed.
     */
    open fun onPageCompleted() { /* Default implementation - do nothing. */ }


    // ~ Methods. ---------------------------------------------------------------------------------

    /**
     * @return `true` if some data were entered on this page, `false` otherwise.
     */
    open fun isDataEntered(): Boolean = canProceed()

}
