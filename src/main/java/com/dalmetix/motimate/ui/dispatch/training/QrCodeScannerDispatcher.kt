package com.dalmetix.motimate.ui.dispatch.training

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMain
import com.dalmetix.motimate.viewmodels.viewmodel.BaseSharedViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent
import com.dalmetix.motimate.extensions.lifecycleActivity

/**
 * Opens the QR code scanner and hands each scanned value to the handler through a view model
 * scoped to the activity.
 */
class QrCodeScannerDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {

  // region Definitions

  class SharedViewModel : BaseSharedViewModel<Void?>() {
    val result: LiveEvent<String?> = LiveEvent()
  }

  fun interface ResultHandler {
    /**
     * Calling dismiss removes the observer and clears the handler, so no later result reaches this
     * handler.
     */
    fun onQrCodeScanResult(value: String, dismiss: () -> Unit)
  }

  // endregion


  // region Properties

  private var sharedViewModel: SharedViewModel? = null
  private var feedbackHandler: ResultHandler? = null

  // endregion


  // region Custom Creation Flow

  fun dispatchWithResult(handler: (String, () -> Unit) -> Unit) {
    dispatchWithResult(object : ResultHandler {
      override fun onQrCodeScanResult(value: String, dismiss: () -> Unit) = handler(value, dismiss)
    })
  }

  /**
   * The handler is stored before dispatch() because onDispatch rejects a dispatch without one.
   */
  fun dispatchWithResult(handler: ResultHandler) {
    feedbackHandler = handler
    dispatch()
  }

  override fun onDispatch(fragment: Fragment, navigator: Navigator) {
    // We must have a handler to receive the result
    require(feedbackHandler != null)

    // To prepare for multiple instances of this fragment in history, the shared view model
    // of the activity is reset and observed again on each occasion.
    val owner = fragment.lifecycleActivity ?: error("Fragment is detached")
    // Scoping to the activity lets the scanner fragment and this fragment reach the same instance.
    val newSharedViewModel = ViewModelProvider(owner, BaseViewModelFactory { SharedViewModel() })
      .get(SharedViewModel::class.java)
      .apply {
        prepareForNewInstance(this)
        // The observer is bound to the view lifecycle, so it also stops when this fragment's view
        // is destroyed.
        observeResult(this, fragment)
      }
    sharedViewModel = newSharedViewModel
    navigator.navigate(R.id.action_qr_code_scanner_fragment)
  }

  // endregion


  // region Result Handling

  private fun prepareForNewInstance(viewModel: SharedViewModel) {
    // Clear the last event with an extra call of `postCall()`.
    viewModel.result.postCall()
  }

  private fun observeResult(viewModel: SharedViewModel, fragment: Fragment) {
    // Observe result
    viewModel.result.observe(fragment.viewLifecycleOwner) { response ->
      // Only consider valid values
      if (response.isNullOrEmpty()) return@observe

      // Null or empty results have already returned above, so only non-empty values get here.
      Log.d("QrCodeScannerFragment") { "Received result $response" }
      feedbackHandler?.onQrCodeScanResult(response) {
        Log.d("QrCodeScannerFragment") { "Dismissing QR code scanner fragment" }
        // The cleanup is posted to the main thread because dismiss may be called from any thread.
        onMain {
          // Removing all, removes also the observer and frees view model
          viewModel.result.removeObservers(fragment.viewLifecycleOwner)
          sharedViewModel = null
          // Once this is cleared, a new handler is needed before dispatching again, or the require
          // fails.
          feedbackHandler = null
        }
      }
    }
  }

  // endregion
}
