/*
 * Opens the GIF search screen and delivers the chosen GIF back to a caller-supplied handler. The
 * caller must go through dispatchWithResult, which stores the handler before dispatching. Dispatch
 * gets an activity-scoped SharedViewModel, so both screens reach the same instance, and observes
 * its result. Each non-null result goes to the handler with a dismiss callback. Calling dismiss
 * stops observing and clears the stored handler and view model.
 */
package com.dalmetix.motimate.ui.dispatch.generic

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.gif.GifResponse
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMain
import com.dalmetix.motimate.viewmodels.viewmodel.BaseSharedViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent
import com.dalmetix.motimate.extensions.lifecycleActivity

class GifSearchDispatcher (fragment: Fragment) : FragmentDispatcher(fragment) {

	private var sharedViewModel: SharedViewModel? = null
	private var feedbackHandler: ResultHandler? = null

	override fun onDispatch(fragment: Fragment, navigator: Navigator) {
		// Fails with IllegalArgumentException when dispatch is called directly instead of through
		// dispatchWithResult, or after a dismiss has cleared the handler.
		require(this.feedbackHandler != null)
		// the view model is shared through the hosting activity
		val activity = fragment.lifecycleActivity ?: throw IllegalStateException("Fragment is detached")
		this.sharedViewModel = ViewModelProvider(activity, BaseViewModelFactory { SharedViewModel() })
			.get(SharedViewModel::class.java)
			.also { sharedViewModel ->
				this.prepareForNewInstance(sharedViewModel)
				// The observer is bound to the fragment's view lifecycle, so it is removed
				// automatically when that view is destroyed, even without dismiss.
				this.observeResult(sharedViewModel, fragment)
			}
		navigator.navigate(R.id.action_gif_search_fragment)
	}

	override fun parameterDescription(builder: (parameter: String, value: Any?) -> Unit) {
		super.parameterDescription(builder)
		// Null before any GIF is chosen and after dismiss has cleared the view model.
		builder("GIF", this.sharedViewModel?.result?.value)
	}

	fun dispatchWithResult(handler: ResultHandler) {
		this.feedbackHandler = handler
		this.dispatch()
	}

	fun dispatchWithResult(handler: (GifResponse.Items, () -> Unit) -> Unit) {
		this.dispatchWithResult(object : ResultHandler {
			override fun onGifSelected(value: GifResponse.Items, dismiss: () -> Unit) {
				handler.invoke(value, dismiss)
			}
		})
	}

	interface ResultHandler {

		fun onGifSelected(value: GifResponse.Items, dismiss: () -> Unit)

	}

	private fun prepareForNewInstance(sharedViewModel: SharedViewModel) {
		// Runs before observeResult, so this postCall takes effect before this dispatcher's
		// observer is attached.
		sharedViewModel.result.postCall()
	}

	private fun observeResult(sharedViewModel: SharedViewModel, fragment: Fragment) {
		val tag = "GifSearchFragment"
		sharedViewModel.result.observe(fragment.viewLifecycleOwner) { result ->
			result ?: return@observe
			Log.d(tag) { "Received result $result" }
			// The handler may be called once per result until it calls dismiss; the cleanup runs
			// on the main thread.
			this.feedbackHandler?.onGifSelected(result) {
				Log.d(tag) { "Dismissing GIF search fragment" }
				onMain {
					sharedViewModel.result.removeObservers(fragment.viewLifecycleOwner)
					this@GifSearchDispatcher.sharedViewModel = null
					this@GifSearchDispatcher.feedbackHandler = null
				}
			}
		}
	}

	class SharedViewModel : BaseSharedViewModel<Nothing?>() {
		val result = LiveEvent<GifResponse.Items?>()
	}

}
