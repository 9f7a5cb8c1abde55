/*
 * Loads one tag's courses from the training API and builds recycler models with course,
 * learning-path and tag click listeners. The tag id and title come from the navigation arguments
 * through loadArguments, and onLoad does nothing until that id is set.
 */
package com.dalmetix.motimate.ui.fragments.training.tagged

import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BaseCourseViewModel

class TaggedCoursesViewModel(retrofit: RetrofitProvider) :
    BaseCourseViewModel<List<RecyclerAdapter.Model>>() {

    private var tagId: Long? = null
    val title = MutableLiveData<String>()
    private val api = retrofit.apiProvider().trainingApi()
    private val oneAppApi = retrofit.apiProvider().oneAppApi()

    protected override suspend fun onLoad(
        data: (List<RecyclerAdapter.Model>?) -> Unit,
        error: (Throwable) -> Unit
    ) {
        // Nothing to load until a tag has been provided through the arguments
        tagId.takeIf {
            it != null
        } ?: run {
            // Returning here calls neither data nor error, so a load before loadArguments produces
            // no result.
            return
        }
        try {
            val coursesWrapper = execute {
                api.taggedCourses(tagId)
            }
            if (coursesWrapper.courses.isEmpty()) {
                // A tag with no courses yields null, not an empty list, and the builder is
                // skipped.
                data(null)
            } else {
                data(
                    trainingModelsListBuilder(oneAppApi)
                    .models(coursesWrapper)
                    .learningPathClickListener(learningPathClickListener)
                    .courseClickListener(courseClickListener)
                    .tagClickListener(tagClickListener)
                    .get()
                )
            }
        } catch (e: Throwable) {
            // Any failure, from the request or from building models, goes to the error callback.
            error(e)
        }
    }

    fun loadArguments(bundle: Bundle?) {
        // A null bundle leaves tagId and title unset, so onLoad stays a no-op.
        bundle?.let {
            val arguments = TaggedCoursesFragmentArgs.fromBundle(it)
            tagId = arguments.id
            title.value = arguments.title
        }
    }
}
