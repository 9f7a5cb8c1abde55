/*
 * Presents the user profile as a full-width, full-height dialog that wraps UserProfileFragment in
 * a modal container with a titled header. The dialog uses a DummyViewModel, and the profile itself
 * is handled by the child fragment.
 */
package com.dalmetix.motimate.ui.fragments.profile.user

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentGenericModalContainerBinding
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseDialogFragment
import com.dalmetix.motimate.viewmodels.viewmodel.DummyViewModel

class UserProfileModalFragment : BaseDialogFragment<DummyViewModel, FragmentGenericModalContainerBinding>(BaseDialogFragment.DialogSize.FILL_WIDTH_FILL_HEIGHT) {

    companion object {
        /**
         * The instance is created without arguments, so the back-or-close choice and the child's
         * bundle depend on arguments being set afterwards.
         */
        fun newInstance() = UserProfileModalFragment()
    }

    override fun onCreateViewModel() = DummyViewModel()

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGenericModalContainerBinding {
        val fragmentBinding = FragmentGenericModalContainerBinding.inflate(inflater, container, false)

        // One arguments bundle picks back versus close and is passed whole to the child, whose
        // onSetup reads isModal from it.
        setupAsModalContainerFragment(fragmentBinding.root) {
            showBackInsteadOfClose(UserProfileViewModel.arguments(arguments).isShowingBackInsteadOfClose)
            title(R.string.userProfileTitle)
            child(UserProfileFragment.newInstance(arguments))
        }

        return fragmentBinding
    }

}
