/*
 * Fetches favorite courses and learning paths from the training API and turns each non-empty list
 * into a pager section that builds its own top-navigation tab and page fragment. onLoad stores the
 * section handlers and counts, then hands the handlers to the data callback. selectSection reads
 * those stored handlers, so before a load succeeds it can only clear the selection. Each section
 * handler keeps a reference back to this view model and forwards course and learning-path taps to
 * its selection notifiers.
 */
package com.dalmetix.motimate.ui.fragments.training.favorite

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.extensions.validIndex
import com.dalmetix.motimate.model.training.TrainingFavoritesResults
import com.dalmetix.motimate.model.training.TrainingModel
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.networking.api.TrainingApi
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.view.application.TopNavigationView
import com.dalmetix.motimate.viewmodels.pager.PagerAdapter
import com.dalmetix.motimate.viewmodels.recycler.models.CourseModel
import com.dalmetix.motimate.viewmodels.recycler.models.LearningPathModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseCourseViewModel

class FavoriteCoursesViewModel(
    retrofit: RetrofitProvider
) : BaseCourseViewModel<Any?>() {

    data class Counts(val courses: Int, val learningPaths: Int)

    /**
     * One pager section; index is its position among the sections that were actually created, not
     * a fixed slot per list type.
     */
    data class SectionHandler(
        private val viewModel: FavoriteCoursesViewModel,
        val index: Int,
        val title: StringResource,
        val models: List<TrainingModel>
    ) : PagerAdapter.TopNavigationModel {
        override fun onCreateTopNavigationItem(): TopNavigationView.Item {
            val model = models
            // The tab shows completed over total, so a section with 2 done models out of 5 shows
            // "2/5".
            val count = model
                .filter { it.isDone }
                .count()

            return TopNavigationView.Item(
                title = title,
                auxiliaryText = StringResource.String("$count/${model.size}"),
                explanationText = StringResource.Resource(R.string.titleTrainingSection)
            )
        }

        override fun onCreateFragment(): Fragment =
            FavoriteCoursesPageFragment(this)

        fun navigateToLearningPath(learningPath: LearningPathModel) {
            // Navigation goes through the owning view model, so a page fragment only needs its
            // handler to report selections.
            viewModel.learningPathSelected.notify(learningPath)
        }

        fun navigateToCourse(course: CourseModel) {
            viewModel.courseSelected.notify(course)
        }
    }

    // Properties
    var counts: Counts? = null
        private set

    var sectionHandlers: List<SectionHandler>? = null
        private set

    val selectedSection = MutableLiveData<SectionHandler?>()

    // Private properties
    private val api: TrainingApi = retrofit
        .apiProvider()
        .trainingApi()

    override suspend fun onLoad(
        data: (Any?) -> Unit,
        error: (Throwable) -> Unit
    ) {
        // If execute throws, neither sectionHandlers nor counts is assigned, so values from an
        // earlier load stay in place while error is called.
        try {
            val results = execute {
                api.favoriteCourses()
            }
            sectionHandlers = createSectionHandlers(results)
            // Counts use the raw list sizes, with null counted as 0, so they are set even when a
            // list produced no section.
            counts = Counts(
                courses = results.courses?.size ?: 0,
                learningPaths = results.learningPaths?.size ?: 0
            )
            data(sectionHandlers)
        } catch (e: Throwable) {
            error(e)
        }
    }

    fun selectSection(index: Int) {
        // A null handler list falls back to -1, which clears the selection like any other negative
        // result.
        val validIndex = sectionHandlers?.validIndex(index) ?: -1
        if (validIndex < 0) {
            selectedSection.value = null
            return
        }

        selectedSection.value = sectionHandlers?.get(validIndex)
    }

    // Private methods
    private fun createSectionHandlers(results: TrainingFavoritesResults): List<SectionHandler>? {
        val handlers = ListBuilder<SectionHandler>()
        var index = 0

        // Empty sections are skipped, so indices stay consecutive
        fun add(list: List<TrainingModel>?, titleId: Int) {
            if (list.isNullOrEmpty()) { return }

            handlers.add(
                item = SectionHandler(
                    viewModel = this,
                    index = index,
                    title = StringResource.Resource(titleId),
                    models = list
                )
            )
            // The index only advances after a section is added, so with no favorite courses the
            // learning-path section gets index 0.
            index += 1
        }

        add(results.courses, R.string.favoritesSectionTitleMoties)
        add(results.learningPaths, R.string.favoritesSectionTitleLearningPaths)

        return handlers.get()
    }
}
