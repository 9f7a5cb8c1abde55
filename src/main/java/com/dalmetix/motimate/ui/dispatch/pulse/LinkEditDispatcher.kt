/*
 * Opens the link edit screen with an optional title and link, and hands its outcome back through a
 * ResultHandler. dispatchWithResult() stores the handler, then calls dispatch(). onDispatch
 * fetches an activity-scoped SharedViewModel, starts observing its result event and navigates. The
 * first result received goes to the handler, after which the observer, the stored view model and
 * the handler are all cleared, so one dispatch delivers at most one result.
 */
package com.dalmetix.motimate.ui.dispatch.pulse

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.fragments.pulse.wall.link.LinkEditFragmentArgs
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.viewmodel.BaseSharedViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class LinkEditDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {

    // Link info
    private var title: String? = null
    private var link: String? = null

    // Shared view model
    private var sharedViewModel: SharedViewModel? = null
    private var resultHandler: ResultHandler? = null

    fun title(value: String?): LinkEditDispatcher {
        title = value
        return this
    }

    fun link(value: String?): LinkEditDispatcher {
        link = value
        return this
    }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        // Fails with IllegalArgumentException unless the handler was set, and only
        // dispatchWithResult() sets it.
        require(resultHandler != null)

        val activity = fragment.activity ?: throw IllegalStateException("Fragment is detached")
        // Scoped to the activity, so every fragment of that activity gets the same instance while
        // the activity lives.
        val viewModel = ViewModelProvider(activity, BaseViewModelFactory { SharedViewModel() })
            .get(SharedViewModel::class.java)
        observeResult(viewModel, fragment)
        sharedViewModel = viewModel

        // A null title or link is sent as an empty string.
        val args = LinkEditFragmentArgs.Builder()
            .setTitle(title ?: "")
            .setLink(link ?: "")
            .build().toBundle()
        navigator.navigate(R.id.action_link_edit_fragment, args)
    }

    fun dispatchWithResult(handler: ResultHandler) {
        resultHandler = handler
        dispatch()
    }

    interface ResultHandler {
        fun onLinkEditResult(result: Result)
    }

    sealed class Result {
        /**
         * Remove carries no data, while Link carries the edited title and link.
         */
        object Remove : Result()
        class Link(val title: String, val link: String) : Result()
    }

    class SharedViewModel : BaseSharedViewModel<Void>() {
        val result = LiveEvent<Result>()
    }


    private fun observeResult(viewModel: SharedViewModel, fragment: Fragment) {
        viewModel.run {
            result.observe(fragment.viewLifecycleOwner) {
                Log.d("LinkEditFragment") { "Received result $it" }
                resultHandler?.onLinkEditResult(it)
                result.removeObservers(fragment.viewLifecycleOwner)
                sharedViewModel = null
                resultHandler = null
            }
        }
    }

}
