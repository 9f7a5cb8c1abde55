/*
 * Loads the list for one favourites page. The training list builder turns the section handler's
 * models into recycler models, places completed items last, and wires in the inherited click
 * listeners whose selections the page fragment observes. Any throwable raised while building is
 * passed to the error callback rather than escaping onLoad.
 */
package com.dalmetix.motimate.ui.fragments.training.favorite

import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.networking.api.OneAppApi
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.recycler.helpers.TrainingModelsListBuilder
import com.dalmetix.motimate.viewmodels.viewmodel.BaseCourseViewModel

class FavoriteCoursesPageViewModel(
    retrofit: RetrofitProvider,
    private val sectionHandler: FavoriteCoursesViewModel.SectionHandler
) : BaseCourseViewModel<List<RecyclerAdapter.Model>?>() {

    /**
     * The API client is obtained once, at construction, and reused for every list build.
     */
    private val api: OneAppApi = retrofit.apiProvider().oneAppApi()

    override suspend fun onLoad(data: (List<RecyclerAdapter.Model>?) -> Unit, error: (Throwable) -> Unit) {
        try {
            data(trainingModelsListBuilder(api = api)
                .models(sectionHandler.models)
                .sortOrder(TrainingModelsListBuilder.SortOrder.COMPLETED_LAST)
                .learningPathClickListener(learningPathClickListener)
                .courseClickListener(courseClickListener)
                .get())
        } catch (e: Throwable) {
            error(e)
        }
    }

}
