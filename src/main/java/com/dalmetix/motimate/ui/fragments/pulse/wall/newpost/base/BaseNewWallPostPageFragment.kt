/*
 * Base for the pages of the new wall post wizard. Each page runs in child mode and gets the
 * NewWallPostSharedViewModel scoped to the host activity, so every page of the flow reads and
 * writes the same post state. The shared model is fetched in onCreateSharedViewModels, after the
 * base class has set up its own shared models.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.newpost.base

import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.base.dialog.wizard.BaseWizardPageFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.newpost.viewmodels.NewWallPostSharedViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.extensions.lifecycleActivity

abstract class BaseNewWallPostPageFragment<VM : BaseViewModel<*>, B : ViewBinding> : BaseWizardPageFragment<VM, B>() {

    /**
     * Assigned only in onCreateSharedViewModels, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var parentSharedViewModel: NewWallPostSharedViewModel
    private set

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        settings.fragmentMode = BaseFragment.Mode.CHILD
    }

    override fun onCreateSharedViewModels() {
        super.onCreateSharedViewModels()
        // Scoping to the activity, not the fragment, is what lets separate pages share one
        // instance; a detached fragment has no activity, so it fails fast here.
        parentSharedViewModel = ViewModelProvider(lifecycleActivity
                ?: throw IllegalStateException("Fragment is detached"))[NewWallPostSharedViewModel::class.java]
        parentSharedViewModel.notifyDataChanged()
    }
}
