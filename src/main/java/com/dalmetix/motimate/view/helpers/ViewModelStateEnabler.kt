/*
 * Disables a set of views while a LiveData of view-model state reports loading or uploading, and
 * then returns each view to the enabled value it had just before. The start methods record weak
 * references to the non-null views and attach an observer. On the first loading emission, the
 * observer saves the current enabled flags and disables every view. Any other emission restores
 * the saved flags.
 */
package com.dalmetix.motimate.view.helpers

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import java.lang.ref.WeakReference

class ViewModelStateEnabler {

    private var isLoading = false

    private val viewStates = mutableListOf<ViewEnabledState>()

    fun startForState(
        lifecycleOwner: LifecycleOwner,
        state: LiveData<BaseViewModel.State>,
        vararg views: View?
    ) {
        initViews(views.filterNotNull().toTypedArray())
        observeState(lifecycleOwner, state)
    }

    fun startForUploadState(
        lifecycleOwner: LifecycleOwner,
        state: LiveData<BaseViewModel.UploadState>,
        vararg views: View?
    ) {
        initViews(views.filterNotNull().toTypedArray())
        observeUploadState(lifecycleOwner, state)
    }

    private fun initViews(views: Array<View>) {
        // A second start call replaces the tracked views, but any earlier observer stays
        // registered and from then on acts on these new views.
        viewStates.clear()
        views.forEach { viewStates.add(ViewEnabledState.from(it, it.isEnabled)) }
    }

    private fun observeState(lifecycleOwner: LifecycleOwner, state: LiveData<BaseViewModel.State>) {
        state.observe(lifecycleOwner, { currentState ->
            if (currentState is BaseViewModel.State.Loading<*>) {
                // Repeated loading emissions are ignored, so the saved flags are not overwritten
                // with the already-disabled values.
                if (isLoading) return@observe
                isLoading = true

                saveEnabledState()
                enable(false)
            } else {
                // A non-loading state restores even with no prior loading state; in that case the
                // flags captured at start are applied.
                isLoading = false
                restoreEnabledState()
            }
        })
    }

    private fun observeUploadState(lifecycleOwner: LifecycleOwner, state: LiveData<BaseViewModel.UploadState>) {
        state.observe(lifecycleOwner, { currentState ->
            if (currentState is BaseViewModel.UploadState.Uploading) {
                if (isLoading) return@observe
                isLoading = true

                saveEnabledState()
                enable(false)
            } else {
                isLoading = false
                restoreEnabledState()
            }
        })
    }

    private fun enable(enable: Boolean = true) {
        Log.d(TAG) { "Controls will be ${if (enable) "enabled" else "disabled"}" }
        viewStates.forEach {  viewState ->
            viewState.view?.apply {
                isEnabled = enable
            }
        }
    }

    private fun saveEnabledState() {
        viewStates.forEach { viewState ->
            viewState.enabled = viewState.view?.isEnabled ?: false
        }
    }

    private fun restoreEnabledState() {
        viewStates.forEach { viewState ->
            viewState.view?.apply {
                isEnabled = viewState.enabled
            }
        }
    }

    /**
     * Views are held weakly so this enabler does not keep them alive; collected views are skipped
     * on enable and restore, and saved as false.
     */
    private data class ViewEnabledState(val viewReference: WeakReference<View>, var enabled: Boolean) {
        val view: View?
            get() = viewReference.get()

        companion object {
            fun from(view: View, enabled: Boolean) = ViewEnabledState(
                viewReference = WeakReference(view),
                enabled = enabled
            )
        }
    }

    companion object {
        private const val TAG = "ViewModelStateEnabler"
    }
}
