/*
 * Holds the training section shown by the rocket dialog, parsed from JSON passed in the navigation
 * arguments.
 */
package com.dalmetix.motimate.ui.fragments.training.training.rocket

import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.dalmetix.motimate.model.oneapp.TrainingSection
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

class RocketViewModel : BaseViewModel<TrainingSection?>() {

    // ------------------------------------------------------------------------
    // Properties
    val section = MutableLiveData<TrainingSection>()

    // ------------------------------------------------------------------------
    // Load from arguments
    fun loadArguments(bundle: Bundle?) {
        // With a null bundle nothing is parsed, and section keeps no value, so the title is never
        // set.
        bundle?.let {
            val args = RocketFragmentArgs.fromBundle(it)
            // The JSON string from the arguments is mapped to a TrainingSection and published on
            // the main thread through value.
            section.value = JsonProvider.json.fromJson(args.json, TrainingSection::class.java)
        }
    }

    // ------------------------------------------------------------------------
    // Implementation
    override suspend fun onLoad(data: (TrainingSection?) -> Unit, error: (Throwable) -> Unit) {

    }
}
