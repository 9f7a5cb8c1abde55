/*
 * Turns one training section into recycler models and keeps the section handler's expand state and
 * models in step with the list. Each load first emits models for the section already held. Unless
 * it is the first load, it then asks the handler to load, swaps in the returned handler and emits
 * again. Each build records its section, so rebuilds need no reload.
 */
package com.dalmetix.motimate.ui.fragments.training.training.page

import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.oneapp.TrainingSection
import com.dalmetix.motimate.ui.fragments.training.training.TrainingViewModel
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BaseCourseViewModel

class TrainingPageViewModel(
    retrofit: RetrofitProvider,
    var sectionHandler: TrainingViewModel.SectionHandler,
    private val recyclerProvider: () -> RecyclerViewModel?,
) : BaseCourseViewModel<List<RecyclerAdapter.Model>?>() {

    private val api = retrofit.apiProvider().oneAppApi()

    override suspend fun onLoad(
        data: (List<RecyclerAdapter.Model>?) -> Unit,
        error: (Throwable) -> Unit
    ) {
        data(sectionModels(sectionHandler.section))
        // On the first load only the handler's existing section is shown.
        if (isFirstLoad) return
        sectionHandler.load(error) {
            // Later toggles, clears and the fragment's navigation all read this replaced handler.
            sectionHandler = it
            data(sectionModels(it.section))
        }
    }

    override fun onRecreateModels(data: (List<RecyclerAdapter.Model>?) -> Unit) {
        section?.let { data(sectionModels(it)) }
    }

    override fun onCleared() {
        super.onCleared()
        sectionHandler.models = null
    }

    private var section: TrainingSection? = null

    private fun sectionModels(section: TrainingSection): List<RecyclerAdapter.Model>? {
        this.section = section
        // An empty section yields null rather than an empty model list.
        return if (section.isEmpty) null
        else trainingModelsListBuilder(api)
            .models(section.items)
            .courseClickListener(courseClickListener)
            .tagClickListener(tagClickListener)
            .learningPathClickListener(learningPathClickListener)
            .withCompletionCollapsingHandler {
                recyclerProvider = this@TrainingPageViewModel.recyclerProvider
                // The collapsed or expanded state starts from the handler, so it carries over when
                // the models are rebuilt.
                isExpanded = sectionHandler.isExpanded
                toggleValueHandler(this@TrainingPageViewModel::handleCollapseExpandToggle)
            }
            .get()
    }

    private fun handleCollapseExpandToggle(isExpanded: Boolean) {
        val recyclerViewModel = recyclerProvider()
        val adapter = recyclerViewModel?.adapter
        val models = adapter?.models
        // With no recycler or adapter yet, this stores null models.
        sectionHandler.models = models
        sectionHandler.isExpanded = isExpanded

        if (isExpanded) {
            // Track expanding of the completed items
            Analytics.trainingCompletedExpanded(sectionHandler.section)
        }
    }

}
