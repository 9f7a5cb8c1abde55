/*
 * Holds which option template a page shows. onLoad does nothing; the index comes only from the
 * fragment's arguments.
 */
package com.dalmetix.motimate.ui.fragments.tasks.newtask.content.page

import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

class NewTaskOptionsPageViewModel : BaseViewModel<Void>() {

    override suspend fun onLoad(data: (Void?) -> Unit, error: (Throwable) -> Unit) {
        // no need to load anything
    }

    ///////
    // arguments
    ///////

    val templateIndex = MutableLiveData<Int>()

    fun loadArguments (arguments: Bundle?) {
        arguments?.let {
            // Bundle.getInt returns 0 when the key is absent, so a missing argument selects the
            // first template.
            templateIndex.value = it.getInt(NewTaskOptionsPageFragment.TEMPLATE_INDEX)
        }
    }

}
