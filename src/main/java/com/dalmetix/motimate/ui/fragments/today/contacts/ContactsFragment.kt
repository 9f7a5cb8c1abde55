/*
 * Shows the contact list on a generic recycler screen, backed by a ContactsViewModel built from
 * retrofitProvider. The overridden hooks supply the view binding, the view model, its observers
 * and the recycler setup. Once configured, one observer reports the loaded contact count to
 * Analytics, and the other opens a user profile when a contact row is picked.
 */
package com.dalmetix.motimate.ui.fragments.today.contacts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.ui.dispatch.generic.UserProfileDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel

class ContactsFragment : BaseApplicationFragment<ContactsViewModel, FragmentGenericRecyclerBinding>() {

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGenericRecyclerBinding =
        FragmentGenericRecyclerBinding.inflate(inflater, container, false)

    override fun onCreateViewModel(): ContactsViewModel = ContactsViewModel(retrofitProvider)

    override fun onConfigureViewModel(viewModel: ContactsViewModel) {
        observeContactsCount(viewModel)
        observeContactSelection(viewModel)
    }

    /**
     * The recycler is tied to this fragment and the given root view, with an empty-state view
     * whose description is menuContactListEmpty.
     */
    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel =
        RecyclerViewModel.create()
            .owner(this)
            .rootView(view)
            .emptyViewBuilder {
                description(R.string.menuContactListEmpty)
            }
            .get()

    private fun observeContactsCount(viewModel: ContactsViewModel) {
        // The observer is registered against viewLifecycleOwner rather than the fragment, so it
        // follows the lifecycle of the view.
        viewModel.contactsCount.observe(viewLifecycleOwner) { size ->
            Analytics.contactListOpened(size)
        }
    }

    private fun observeContactSelection(viewModel: ContactsViewModel) {
        viewModel.contactSelected.observe(viewLifecycleOwner) { model ->
            Log.i(fragmentName) { "Dispatching to user $model" }
            // The group id, user id and name all come from the tapped UserInfoModel. Its groupId
            // is the group the row was listed under, not the user's own list of groups.
            UserProfileDispatcher(this)
                .group(model.groupId)
                .user(model.id)
                .name(model.name)
                .dispatch()
        }
    }
}
