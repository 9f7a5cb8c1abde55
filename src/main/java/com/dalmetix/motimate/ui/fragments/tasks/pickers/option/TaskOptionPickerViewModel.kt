/*
 * Keeps one task option being edited in a picker. loadArguments parses the option from the
 * bundle's JSON and sets the remove and save flags, and the update methods then change fields on
 * that same object. After each real change, updateStatus recomputes isSaveAllowed and fires the
 * update event, except after text edits. saveOption and removeOption post a DismissResult for the
 * screen to act on.
 */
package com.dalmetix.motimate.ui.fragments.tasks.pickers.option

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.model.tasks.NewTask
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class TaskOptionPickerViewModel : BaseViewModel<Nothing>() {

    enum class DismissResult { SAVE_NEW, SAVE_EXISTING, REMOVE }

    /**
     * Set only from the arguments; it decides whether saveOption posts SAVE_NEW or SAVE_EXISTING.
     */
    private var isCreatingNewOption = false

    val option = MutableLiveData<NewTask.Option>()
    val isRemoveAllowed = MutableLiveData<Boolean>()
    val isSaveAllowed = MutableLiveData<Boolean>()
    /**
     * Fields are changed on the existing option object without setting option.value again, so
     * observers of option are not told; this event carries icon and color changes instead.
     */
    val update = LiveEvent<Nothing?>()
    val result = LiveEvent<DismissResult>()

    override suspend fun onLoad(data: (Nothing?) -> Unit, error: (Throwable) -> Unit) {
        // not used
    }

    fun loadArguments(bundle: Bundle?) {
        if (bundle != null) {
            val args = TaskOptionPickerFragmentArgs.fromBundle(bundle)
            isCreatingNewOption = args.isNewOption
            option.value = JsonProvider.json.fromJson(args.json, NewTask.Option::class.java)
            // Remove is offered only for an option that parsed, is not new, and was allowed by the
            // caller.
            isRemoveAllowed.value = option.value != null
                    && !isCreatingNewOption && args.isRemoveAllowed
            isSaveAllowed.value = false
            updateStatus()
        }
    }

    fun updateText(text: String?) {
        // Returning early on an unchanged value skips the status check and any update event.
        if (option.value?.text == text) return
        option.value?.text = text
        updateStatus(false)
    }

    fun updateIcon(name: String?) {
        if (option.value?.icon == name) return
        option.value?.icon = name
        updateStatus()
    }

    fun updateColor(color: String?) {
        if (option.value?.color == color) return
        option.value?.color = color
        updateStatus()
    }

    fun removeOption() {
        result.postValue(DismissResult.REMOVE)
    }

    fun saveOption() {
        result.postValue(
            if (isCreatingNewOption) DismissResult.SAVE_NEW else DismissResult.SAVE_EXISTING
        )
    }

    private fun setSaveAllowed(allowed: Boolean = true) {
        isSaveAllowed.value = allowed
    }

    private fun updateStatus(notifyOfUpdate: Boolean = true) {
        if (notifyOfUpdate) update.postCall()
        option.value?.apply {
            // Only an empty string blocks saving; a null text passes this check, and a missing
            // icon or color blocks it.
            if (text?.isEmpty() == true) {
                setSaveAllowed(false)
                return@updateStatus
            }
            if (icon == null) {
                setSaveAllowed(false)
                return@updateStatus
            }
            if (color == null) {
                setSaveAllowed(false)
                return@updateStatus
            }
        }
        setSaveAllowed()
    }
}
