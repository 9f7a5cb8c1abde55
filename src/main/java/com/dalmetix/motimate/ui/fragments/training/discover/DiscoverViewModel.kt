/*
 * Builds the recycler models for a course discovery screen. onLoad starts the editor courses
 * request and the categories request at the same time, waits for both, and hands the results to
 * ModelsCreator. ModelsCreator builds an optional search entry and one category block, with header
 * models taken from the category info. Clicks on those models come back through the Callbacks
 * object, and the view model turns them into one-shot events. The creator and its callbacks are
 * both lazy, and getting the creator first builds the callbacks it needs.
 */
package com.dalmetix.motimate.ui.fragments.training.discover

import android.content.Context
import android.graphics.Color
import android.util.Range
import androidx.lifecycle.MutableLiveData
import androidx.viewbinding.ViewBinding
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.training.CourseCategoriesList
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.networking.api.TrainingApi
import com.dalmetix.motimate.ui.App
import com.dalmetix.motimate.ui.fragments.training.discover.models.EditorPreview
import com.dalmetix.motimate.model.training.EditorPreviewCoursesList
import com.dalmetix.motimate.utils.resource.DrawableResource
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.recycler.models.CourseCategoryModel
import com.dalmetix.motimate.viewmodels.recycler.models.MediaModel
import com.dalmetix.motimate.viewmodels.recycler.models.SearchModel
import com.dalmetix.motimate.viewmodels.recycler.models.SpacerModel
import com.dalmetix.motimate.viewmodels.recycler.models.TextBlockModel
import com.dalmetix.motimate.viewmodels.recycler.models.TextTitleModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseCourseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class DiscoverViewModel(retrofit: RetrofitProvider, private val accountService: AccountService) :
    BaseCourseViewModel<List<RecyclerAdapter.Model>?>() {

    val isUsingDelimiters = MutableLiveData<Boolean>()
    val isUsingVerticalPadding = MutableLiveData<Boolean>()
    val delimiterRanges = MutableLiveData<List<Range<Int>>>()

    /**
     * Carries no payload and is notified with null when the editor preview pseudo-category is
     * clicked.
     */
    val editorPreviewSelected = LiveEvent<Void?>()
    val categorySelected = LiveEvent<CourseCategoryModel>()
    val searchQueryEntered = LiveEvent<String>()

    private val api: TrainingApi = retrofit.apiProvider().trainingApi()

    /**
     * Set only after both requests and model creation succeed, so a failed load leaves the
     * previous value, or null.
     */
    var discoverInfo: DiscoverInfo? = null
        private set

    private val modelsCreator by lazy { createModelsCreator() }
    private val modelsCreatorCallbacks by lazy { createModelsCreatorCallbacks() }

    override suspend fun onLoad(data: (List<RecyclerAdapter.Model>?) -> Unit, error: (Throwable) -> Unit) {
        // Any Throwable from either request or from building the models goes to error, and data is
        // reached only when every earlier step succeeded.
        try {
            // Both requests run in parallel
            val editorCoursesDeferred = startAsync { api.editorCourses() }
            val categoriesDeferred = startAsync { api.categories() }

            // Awaiting here is where a request failure is rethrown into the catch below; the two
            // requests already run concurrently, so the await order does not delay either one.
            val editorCourses = editorCoursesDeferred.await()
            val categories = categoriesDeferred.await()

            val models = modelsCreator.createModels(editorCourses, categories)
            // Missing category or course lists count as 0; for example, 3 editor courses, null
            // categories and 5 courses give (3, 0, 5).
            discoverInfo =
                DiscoverInfo(editorCoursesCount = editorCourses.courses.size, categoriesCount = categories.categories?.size
                    ?: 0, trainingCount = categories.courses?.size
                    ?: 0)
            data(models)
        } catch (e: Throwable) {
            error(e)
        }
    }

    private fun createModelsCreator(): ModelsCreator {
        return ModelsCreator(modelsCreatorCallbacks, accountService)
    }

    private fun createModelsCreatorCallbacks(): ModelsCreator.Callbacks {
        return object : ModelsCreator.Callbacks {

            override fun handleSearchClick(model: SearchModel, query: String) {
                searchQueryEntered.notify(query)
            }

            override fun handleCategoryClick(model: CourseCategoryModel) {
                val category = model.category
                // The editor preview is shown as a category but is routed to its own event, while
                // any other category sends the whole model to categorySelected.
                if (category is EditorPreview) editorPreviewSelected.notify(null)
                else categorySelected.notify(model)
            }
        }
    }

    /**
     * Holds no state besides its callbacks and account service, so createModels can be called
     * again for each load.
     */
    class ModelsCreator(private val callbacks: Callbacks, private val accountService: AccountService) {
        /**
         * Read from App on every access rather than stored.
         */
        private val context: Context get() = App.context()

        fun createModels(editorCourses: EditorPreviewCoursesList?, categories: CourseCategoriesList?): List<RecyclerAdapter.Model>? {
            val hasEditorCourses = editorCourses?.courses?.isNotEmpty() == true
            val categoriesCount = categories?.categories?.size ?: 0
            // The !! cannot fail here, since hasEditorCourses is true only when editorCourses and
            // its courses are non-null and non-empty.
            val category = if (hasEditorCourses) EditorPreview.fromEditorPreviewCoursesList(editorCourses!!) else null

            val query = R.string.searchMotiesTitle.toString(context)
            // The search entry is left out only when there is neither an editor preview nor any
            // category; with 0 categories and no editor courses it is null.
            val searchModel = if (category == null && categoriesCount <= 0) null
            else SearchModel(query).onQueryListener(callbacks::handleSearchClick)

            // Headers are null when the categories response itself is null.
            val headers = categories?.let(::prepareHeaders)

            // Produces the search model followed by one category model, whose primary colour falls
            // back to black when no selected account has an organization main colour.
            return ListBuilder<RecyclerAdapter.Model>()
                    .add(searchModel)
                    .add(CourseCategoryModel.builder()
                            .primaryColor(
                                    accountService.selectedAccount?.organization?.colors?.mainColor ?: Color.BLACK
                            )
                            .headers(headers)
                            .category(category)
                            .categories(categories?.categories)
                            .clickListener(callbacks::handleCategoryClick)
                            .get())
                    .get()
        }

        /**
         * Headers are ordered as the image block, then the title, then the description block, and
         * each part depends on its own info field.
         */
        private fun prepareHeaders(categories: CourseCategoriesList): List<RecyclerAdapter.Model>? {
            val categoriesInfo = categories.info
            return ListBuilder<RecyclerAdapter.Model>().addAllIf(categoriesInfo?.image_url != null) {
                        categories.let(::imageModels)
                    }
                    .addIf(!categories.info?.title.isNullOrEmpty()) {
                        TextTitleModel(categories.info?.title!!)
                    }
                    .addAllIf(!categories.info?.description.isNullOrEmpty()) {
                        categories.let(::descriptionModels)
                    }.get()
        }

        companion object {
            /**
             * Produces two spacers, the image loaded from the URL, and one more spacer; image_url
             * must be non-null, which prepareHeaders checks before asking for it.
             */
            private fun imageModels(list: CourseCategoriesList): List<RecyclerAdapter.BaseModel<out BaseViewHolder<out ViewBinding>>> {
                val imageUrl = list.info?.image_url!!
                return listOf(
                        SpacerModel.transparent(),
                        SpacerModel.transparent(),
                        MediaModel(DrawableResource.Url(imageUrl)),
                        SpacerModel.transparent())
            }

            private fun descriptionModels(list: CourseCategoriesList): List<RecyclerAdapter.BaseModel<out BaseViewHolder<out ViewBinding>>> {
                // Produces the description text followed by a spacer; description must be
                // non-null, or the !! throws.
                val description = list.info?.description!!
                return listOf(
                        TextBlockModel(description),
                        SpacerModel.transparent())
            }
        }

        /**
         * Implemented by the view model, which turns each click into an event.
         */
        interface Callbacks {
            fun handleSearchClick(model: SearchModel, query: String)
            fun handleCategoryClick(model: CourseCategoryModel)
        }
    }

    /**
     * The fields are declared nullable, but onLoad always fills them with numbers.
     */
    data class DiscoverInfo(val editorCoursesCount: Int?, val categoriesCount: Int?, val trainingCount: Int?)
}
