/*
 * Holds the title and link being edited and turns them into a remove or link result. Assigning
 * either property recomputes isSubmitAllowed. loadArguments prefills both from navigation
 * arguments and shows removal only when that prefilled data is complete. submit posts a Link
 * result only when both are non-empty.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.link

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.ui.dispatch.pulse.LinkEditDispatcher
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent
import kotlin.properties.Delegates

class LinkEditViewModel: BaseViewModel<Void>() {

    // region LIVE DATA

    val isRemoveAllowed = MutableLiveData<Boolean>()

    val isSubmitAllowed = MutableLiveData<Boolean>()

    val submitResult = LiveEvent<LinkEditDispatcher.Result>()

    // endregion


    // region DATA

    var title: String? by Delegates.observable(null) { _, _, _ ->
        updateSubmitAllowed()
    }

    /**
     * Delegates.observable fires on every assignment, even of an equal value, so each keystroke
     * triggers updateSubmitAllowed.
     */
    var link: String? by Delegates.observable(null) { _, _, _ ->
        updateSubmitAllowed()
    }

    // endregion


    // region INIT

    override suspend fun onLoad(data: (Void?) -> Unit, error: (Throwable) -> Unit) {
        // Do nothing, other parameters initialized by `loadArguments(...)`
    }

    // endregion


    // region DATA LOAD

    fun loadArguments(arguments: Bundle?) {
        // With no arguments the fields stay null and isRemoveAllowed is never set.
        if (arguments == null) { return }

        with(LinkEditFragmentArgs.fromBundle(arguments)) {
            this@LinkEditViewModel.title = title
            this@LinkEditViewModel.link = link

            // Removal is offered only for complete prefilled data: title "Docs" with link "" gives
            // false and hides the button.
            isRemoveAllowed.value = isDataReady()
        }
    }

    // endregion


    // region EVENT TRIGGER

    fun remove() {
        submitResult.postValue(LinkEditDispatcher.Result.Remove)
    }

    fun submit() {
        if (isDataReady().not()) {
            return
        }

        // The non-null assertions hold because isDataReady has just checked both fields.
        submitResult.postValue(LinkEditDispatcher.Result.Link(title!!, link!!))
    }

    // endregion


    // region HELPER

    private fun isDataReady(): Boolean = !title.isNullOrEmpty() && !link.isNullOrEmpty()

    private fun updateSubmitAllowed() {
        // setValue requires the main thread, so title and link must only be assigned there.
        isSubmitAllowed.value = isDataReady()
    }

    // endregion
}
