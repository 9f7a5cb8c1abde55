/*
 * Shows one user's profile as a recycler list driven by UserProfileViewModel, which is built from
 * the fragment's arguments bundle. When the view model is configured, the fragment attaches its
 * observers first and then hands it the arguments to load. Each emitted user is reported to
 * analytics, and each phone selection opens a call-or-SMS picker that hands the number to
 * UriDispatcher. The same bundle also decides in onSetup whether the fragment runs in child mode.
 */
package com.dalmetix.motimate.ui.fragments.profile.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.extensions.removeVerticalPadding
import com.dalmetix.motimate.ui.dispatch.generic.UriDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.utils.MenuPickerFragment
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.safeLet
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel

class UserProfileFragment : BaseApplicationFragment<UserProfileViewModel, FragmentGenericRecyclerBinding>() {

    companion object {
        /**
         * The bundle is stored unchanged, because both onSetup and loadArguments read their
         * settings from the fragment's arguments.
         */
        fun newInstance(arguments: Bundle?) = UserProfileFragment().apply {
            this.arguments = arguments
        }
    }

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) { builder.domain("User details") }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentGenericRecyclerBinding.inflate(inflater, container, false)

    override fun onCreateViewModel() = UserProfileViewModel(retrofitProvider)

    /**
     * Both observers are registered before loadArguments, so they are attached before any loading
     * begins.
     */
    override fun onConfigureViewModel(viewModel: UserProfileViewModel) {
        observeUser(viewModel)
        observePhoneSelection(viewModel)

        viewModel.loadArguments(arguments)
    }

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)

        // Run as a child fragment when shown modally.
        if (UserProfileViewModel.arguments(arguments).isModal)
            // When the fragment is not modal, the mode left by super.onSetup is kept.
            settings.fragmentMode = BaseFragment.Mode.CHILD
    }

    /**
     * When the list is empty, it shows the noContent text with no action button, and the vertical
     * padding of the RecyclerView is removed.
     */
    override fun onCreateRecyclerViewModel(view: View) = RecyclerViewModel.create()
        .rootView(view)
        .emptyViewBuilder {
            configuration {
                info()
                    .description(R.string.noContent)
                    .hideAction()
                    .apply()
            }
        }
        .customizeRecyclerView { removeVerticalPadding() }
        .get()

    /**
     * The group id is read from the fragment's own viewModel property, while the user comes from
     * the observed value, and analytics is called on every emission.
     */
    private fun observeUser(viewModel: UserProfileViewModel) {
        // track user details screen opened in analytics.
        viewModel.user.observe(viewLifecycleOwner) { Analytics.contactDetailsOpened(this.viewModel.groupId, it) }
    }

    private fun observePhoneSelection(viewModel: UserProfileViewModel) {
        // Observe phone selection actions.
        viewModel.phoneSelected.observe(viewLifecycleOwner) {
            // The context and phone number given to this block are captured by the menu listener
            // below and reused when an item is clicked.
            context.safeLet(it.phoneNumber) { context, phoneNumber ->
                Log.d(fragmentName) { "Phone action selected for $it" }

                MenuPickerFragment
                    .builder(childFragmentManager)
                    .menu(R.menu.menu_phone_sms)
                    .listener(object : MenuPickerFragment.Listener {
                        // Every item in menu_phone_sms is shown, and none of them is styled as
                        // destructive.
                        override fun isItemVisible(itemId: Int) = true
                        override fun isItemDestructive(itemId: Int) = false

                        override fun onItemClicked(itemId: Int): Boolean {

                            // Item ids other than call_item and sms_item are ignored without
                            // dispatching anything.
                            when (itemId) {
                                R.id.call_item -> {
                                    Log.remote(this@UserProfileFragment).info("phone call requested")

                                    UriDispatcher(context)
                                        .call(phoneNumber)
                                        .dispatch()
                                }

                                R.id.sms_item -> {
                                    Log.remote(this@UserProfileFragment).info("SMS requested")

                                    UriDispatcher(context)
                                        .sms(phoneNumber)
                                        .dispatch()
                                }
                            }
                            // The click is reported as handled for every item id, including ids
                            // that matched no branch.
                            return true
                        }
                    })
                    .showCancel()
                    .present()
            }
        }
    }
}
