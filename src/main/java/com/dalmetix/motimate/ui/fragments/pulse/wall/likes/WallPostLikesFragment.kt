/*
 * Shows the users who liked a wall post or comment, and opens a user's profile when a row is
 * tapped. The base fragment calls the hooks below: onBindView sets up the recycler and the title,
 * onCreateViewModel builds the view model, and onConfigureViewModel wires it up. Taps reach this
 * fragment through the view model's userSelected event, which is observed with the view lifecycle.
 * The arguments bundle is handed straight to the view model, which reads its own ids from it.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.likes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.ui.dispatch.generic.UserProfileDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.view.helpers.InsetDividerItemDecoration
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel

class WallPostLikesFragment : BaseApplicationFragment<WallPostLikesViewModel, FragmentGenericRecyclerBinding>() {

    companion object {
        /**
         * The bundle is stored as given; the view model later reads groupId, postId and commentId
         * from it through the generated args class.
         */
        fun newInstance(arguments: Bundle?) = WallPostLikesFragment().apply {
            this.arguments = arguments
        }
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGenericRecyclerBinding {
        val fragmentBinding = FragmentGenericRecyclerBinding.inflate(inflater, container, false)

        val recycler = fragmentBinding.recyclerView
        // This only adds an inset divider that also shows under the last row; the adapter and
        // layout manager are not set here.
        recycler.setupAsUsersListView()

        updateTitle(R.string.wallLikedByTitle.toString(requireContext()), MainNavigation.Identifier.PULSE)

        return fragmentBinding
    }

    override fun onCreateViewModel(): WallPostLikesViewModel {
        return WallPostLikesViewModel(retrofitProvider)
    }

    override fun onConfigureViewModel(viewModel: WallPostLikesViewModel) {
        viewModel.observeUserSelection()

        // Arguments are only copied into the view model here; onLoad gives null data for as long
        // as postId is unset.
        viewModel.loadArguments(arguments)
    }

    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel {
        return RecyclerViewModel.create().rootView(view).get()
    }

    private fun RecyclerView.setupAsUsersListView() {
        addItemDecoration(
            InsetDividerItemDecoration
                .Builder(context)
                .showUnderLastItem()
                .inset()
                .get()
        )
    }

    /**
     * Observe
     */

    private fun WallPostLikesViewModel.observeUserSelection() {
        // Observing with viewLifecycleOwner ties the subscription to the fragment's view, so no
        // dispatch happens after that view is destroyed.
        userSelected.observe(viewLifecycleOwner) { model ->
            Log.i(fragmentName) { "Dispatching to user profile for $model" }

            // The tapped row's id and name select the profile, and the group is passed as 0L.
            UserProfileDispatcher(this@WallPostLikesFragment)
                .group(0L)
                .user(model.id)
                .name(model.name)
                .dispatch()
        }
    }
}
