/*
 * Base for the pages of the new-task wizard: each page runs in child fragment mode and, while
 * creating shared view models, gets the activity-scoped NewTaskSharedViewModel and then calls its
 * notifyDataChanged.
 */
package com.dalmetix.motimate.ui.fragments.tasks.newtask.base

import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.base.dialog.wizard.BaseWizardPageFragment
import com.dalmetix.motimate.ui.fragments.tasks.newtask.viewmodels.NewTaskSharedViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory
import com.dalmetix.motimate.extensions.lifecycleActivity

abstract class BaseNewTaskPageFragment<VM : BaseViewModel<*>, B : ViewBinding> : BaseWizardPageFragment<VM, B>() {

    // region VARIABLES
    /**
     * A [NewTaskSharedViewModel] scoped to the host activity, so it is shared between the wizard pages.
     */
    lateinit var parentSharedViewModel: NewTaskSharedViewModel
        private set
    // endregion

    // region LIFECYCLE METHODS
    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        // Set after super.onSetup, so CHILD replaces any mode the base setup assigns.
        settings.fragmentMode = BaseFragment.Mode.CHILD
    }

    override fun onCreateSharedViewModels() {
        super.onCreateSharedViewModels()
        // The activity is the owner of the view model store, so without it there is no shared
        // instance to get.
        val activity = lifecycleActivity ?: throw IllegalStateException("Fragment is detached")
        // Every page in the same activity receives one instance; the factory lambda runs only when
        // none exists yet.
        parentSharedViewModel = ViewModelProvider(activity, BaseViewModelFactory { NewTaskSharedViewModel(retrofitProvider, accountService, mobileFeatures) })
            .get(NewTaskSharedViewModel::class.java)
        // Runs on each call, even when the instance already existed.
        parentSharedViewModel.notifyDataChanged()
    }
    // endregion
}
