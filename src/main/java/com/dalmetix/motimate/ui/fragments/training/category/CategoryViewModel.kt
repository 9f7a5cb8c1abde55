/*
 * Loads one training category and turns it into recycler models for a category screen.
 * loadArguments takes the category id and title from the fragment bundle. onLoad then fetches the
 * category through the training API and fills in a missing title from the last path entry. It
 * builds the list with ModelsCreator and records a CategoryInfo summary. ModelsCreator assembles
 * header image and description, subcategory tiles, a heading and the course list, and reaches back
 * to the view model only through its Callbacks, which forward clicks and the index where spacing
 * should start. Because the creator is lazy, one instance keeps its counters and expansion state
 * across reloads and rebuilds.
 */
package com.dalmetix.motimate.ui.fragments.training.category

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Range
import android.widget.ImageView

import androidx.lifecycle.MutableLiveData

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.training.CourseCategoriesList
import com.dalmetix.motimate.model.training.CourseCategory
import com.dalmetix.motimate.model.training.Tag
import com.dalmetix.motimate.model.training.TrainingModel
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.networking.api.OneAppApi
import com.dalmetix.motimate.networking.api.TrainingApi
import com.dalmetix.motimate.ui.App
import com.dalmetix.motimate.utils.resource.ColorResource
import com.dalmetix.motimate.utils.resource.DrawableResource
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.view.helpers.InitialsDrawable
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.recycler.helpers.TrainingModelsListBuilder
import com.dalmetix.motimate.viewmodels.recycler.models.CourseCategoryModel
import com.dalmetix.motimate.viewmodels.recycler.models.CourseModel
import com.dalmetix.motimate.viewmodels.recycler.models.LearningPathModel
import com.dalmetix.motimate.viewmodels.recycler.models.MediaModel
import com.dalmetix.motimate.viewmodels.recycler.models.SpacerModel
import com.dalmetix.motimate.viewmodels.recycler.models.TextBlockModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseCourseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class CategoryViewModel(retrofit: RetrofitProvider,
                        private val accountService: AccountService,
                        private val recyclerProvider: () -> RecyclerViewModel?)
    : BaseCourseViewModel<List<RecyclerAdapter.Model>?>() {

    /**
     * Only id is required. loadArguments fills id and name, and onLoad replaces it with path,
     * image, courses and subcategories from the response; neither call sets category.
     */
    data class CategoryInfo(val id: Long,
                            val category: CourseCategory?         = null,
                            val name: String?                     = null,
                            val path: List<String>?               = null,
                            val imageUrl: String?                 = null,
                            val training: List<TrainingModel>?    = null,
                            val subcategories: List<CourseCategory>? = null)

    /**
     * Set synchronously in loadArguments and posted from onLoad only when still null or empty.
     */
    val title           = MutableLiveData<String>()
    /**
     * Index posted by handleCompletionToggle; null means there are no remaining courses to place
     * space above.
     */
    val spaceAbove      = MutableLiveData<Int>()
    val delimiterRanges = MutableLiveData<List<Range<Int>>>()
    var categoryInfo    : CategoryInfo? = null
        private set

    /**
     * Fired when a subcategory tile is clicked, via the callbacks handleCategoryClick.
     */
    val categorySelected = LiveEvent<CourseCategoryModel>()

    /**
     * Stays null until loadArguments receives a non-null bundle, and onLoad does nothing while it
     * is null.
     */
    private var categoryId: Long? = null
    /**
     * Last fetched response, kept so onRecreateModels can rebuild the list without another
     * request.
     */
    private var categoryContainer: CourseCategoriesList? = null
    private val api: TrainingApi = retrofit.apiProvider().trainingApi()
    private val oneAppApi: OneAppApi = retrofit.apiProvider().oneAppApi()
    private val modelsCreatorCallbacks
            by lazy { createModelsCreatorCallbacks() }
    /**
     * Lazy, so a single creator is reused and its expansion flag survives later loads.
     */
    private val modelsCreator: ModelsCreator
            by lazy { createModelsCreator() }

    override suspend fun onLoad(data: (List<RecyclerAdapter.Model>?) -> Unit, error: (Throwable) -> Unit) {
        // Without an id, neither data nor error is invoked.
        categoryId ?: return
        try {
            // The !! relies on the early return above, since only loadArguments writes categoryId.
            categoryContainer = execute { api.categoryCourses(categoryId!!) }
            var name = title.value
            // For example, an empty bundle title with a path ending in a node titled Sales shows
            // Sales; an empty path yields an empty string.
            if (title.value.isNullOrEmpty()) {
                val title = categoryContainer?.path?.lastOrNull()?.title ?: ""
                name = title
                this.title.postValue(title)
            }
            // createModels resets the counters and reports the initial spaceAbove index as a side
            // effect.
            val models = modelsCreator.createModels(categoryContainer)
            // Path nodes without a title appear as no-title in the summary.
            categoryInfo = CategoryInfo(id = categoryId ?: 0,
                    name = name,
                    path = categoryContainer?.path?.map { it.title ?: "no-title" },
                    imageUrl = categoryContainer?.info?.image_url,
                    training = categoryContainer?.courses,
                    subcategories = categoryContainer?.categories)
            data.invoke(models)
        } catch (t: Throwable) {
            // A failure in the fetch or in model building skips data and reports the throwable
            // instead.
            error.invoke(t)
        }
    }

    override fun onRecreateModels(data: (List<RecyclerAdapter.Model>?) -> Unit) {
        // Does nothing before a successful fetch. It does not reset counters, so the current
        // expansion state is kept.
        categoryContainer?.let { data.invoke(modelsCreator.recreateModels(it)) }
    }

    fun loadArguments(bundle: Bundle?) {
        // A null bundle leaves all state untouched.
        bundle?.also {
            val args = CategoryFragmentArgs.fromBundle(it)
            categoryInfo = CategoryInfo(id = args.id,
                    name = args.title)
            categoryId = args.id
            // Uses setValue rather than postValue, so this must run on the main thread.
            title.value = args.title
        }
    }

    private fun createModelsCreator(): ModelsCreator {
        return ModelsCreator(modelsCreatorCallbacks, accountService)
    }

    private fun createModelsCreatorCallbacks(): ModelsCreator.Callbacks {
        // Bridges ModelsCreator to this view model's click listeners, list builder and LiveData
        // without the creator holding the view model.
        return object : ModelsCreator.Callbacks {

            override fun trainingModelsListBuilder(): TrainingModelsListBuilder {
                return this@CategoryViewModel.trainingModelsListBuilder(oneAppApi)
            }
            override fun getLearningPathClickListener() = this@CategoryViewModel.learningPathClickListener
            override fun getCourseClickListener() = this@CategoryViewModel.courseClickListener
            override fun getTagClickListener() = this@CategoryViewModel.tagClickListener
            override fun recyclerProvider() = this@CategoryViewModel.recyclerProvider
            override fun reportSpaceAboveIndex(index: Int?) {
                spaceAbove.postValue(index)
            }
            override fun handleCategoryClick(model: CourseCategoryModel) {
                categorySelected.notify(model)
            }
        }
    }

    /**
     * Builds the ordered recycler models for one category response and tracks how many header and
     * category rows precede the courses.
     */
    internal class ModelsCreator(private val callbacks: Callbacks,
                                 private val accountService: AccountService) {

        interface Callbacks {
            fun getCourseClickListener(): (CourseModel) -> Unit
            fun getTagClickListener(): (Tag) -> Unit
            fun getLearningPathClickListener(): (LearningPathModel) -> Unit
            fun trainingModelsListBuilder(): TrainingModelsListBuilder
            fun recyclerProvider(): () -> RecyclerViewModel?
            fun reportSpaceAboveIndex(index: Int?)
            fun handleCategoryClick(model: CourseCategoryModel)
        }

        /**
         * Row counts that handleCompletionToggle adds up to find where the spacing index falls.
         */
        private var headersCount = 0
        private var categoriesCount = 0
        var remainingCoursesCount = 0
        var completedCoursesCount = 0
        /**
         * Not reset by createModels, so a user's expand or collapse choice carries over to later
         * builds.
         */
        private var isCompletedCoursesExpanded = false

        /**
         * Read from App on every access rather than stored.
         */
        private val context: Context get() = App.context()

        /**
         * Zeroes the counts before rebuilding, then reports the index once using the counts
         * gathered during the build.
         */
        fun createModels(categoriesContainer: CourseCategoriesList?): List<RecyclerAdapter.Model>? {
            headersCount = 0
            categoriesCount = 0
            remainingCoursesCount = 0
            completedCoursesCount = 0
            return recreateModels(categoriesContainer)
                    .also { handleCompletionToggle(
                            isCompletedCoursesExpanded,
                            remainingCoursesCount,
                            completedCoursesCount) }
        }

        fun recreateModels(categoriesContainer: CourseCategoriesList?): List<RecyclerAdapter.Model>? {
            // Order is headers, subcategory tiles, the heading only when the category has courses,
            // then courses.
            categoriesContainer ?: return null
            val headers = listHeaderModels(categoriesContainer)
            // For example, image plus spacer and description plus two spacers gives 5 header rows.
            headersCount = headers?.size ?: 0
            return ListBuilder<RecyclerAdapter.Model>()
                    .add(headers)
                    .add(categories(categoriesContainer))
                    .addAllIf(categoriesContainer.hasCourses) { motiHeaderModels(categoriesContainer) }
                    .add(courses(categoriesContainer))
                    .get()
        }

        private fun listHeaderImageModels(list: CourseCategoriesList, creator: ModelsCreator): List<RecyclerAdapter.Model>? {
            // With neither image nor title there is no image header.
            if (list.info?.image_url == null && list.info?.title == null) {
                return null
            }
            // Initials of the title serve as the error placeholder for the URL image, or as the
            // image itself when there is no URL.
            val drawable = list.info?.title?.let {
                InitialsDrawable(creator.context, it, 1, 0.2f)
            }
            return listOf(
                    if (list.info?.image_url != null) MediaModel(resource = DrawableResource.Url(list.info?.image_url, builder = { error(drawable) }))
                    else MediaModel(resource = DrawableResource.Drawable(drawable!!), scaleType = ImageView.ScaleType.CENTER, backgroundColor = ColorResource.Color(drawable.backgroundColor)),
                    SpacerModel.transparent())
        }

        private fun listHeaderDescriptionModels(list: CourseCategoriesList, creator: ModelsCreator): List<RecyclerAdapter.Model>? {
            val description = list.info?.description
            // Null or empty descriptions add no rows.
            if (description.isNullOrEmpty()) {
                return null
            }
            return listOf(
                    creator.textBlockModel(description, textSize = R.dimen.dialog_text_size_subtitle.toDimension(creator.context)),
                    SpacerModel.transparent(),
                    SpacerModel.transparent()

            )
        }

        private fun listHeaderModels(categoriesContainer: CourseCategoriesList): List<RecyclerAdapter.Model>? {
            return ListBuilder<RecyclerAdapter.Model>()
                    .add(listHeaderImageModels(categoriesContainer, this))
                    .add(listHeaderDescriptionModels(categoriesContainer, this))
                    .get()
        }

        private fun motiHeaderModels(categoriesContainer: CourseCategoriesList): List<RecyclerAdapter.Model>? {
            // No title, no heading.
            return categoriesContainer.info?.title?.let {
                listOf(
                        textBlockModel(R.string.discoverMotisInCategory.toString(context, it), Typeface.DEFAULT_BOLD)
                )
            }
        }

        private fun categories(container: CourseCategoriesList): List<RecyclerAdapter.Model> {
            // Falls back to black when the selected account has no organization main color.
            val primaryColor = accountService.selectedAccount?.organization?.colors?.mainColor ?: Color.BLACK
            return CourseCategoryModel.builder()
                    .primaryColor(primaryColor)
                    .categories(container.categories)
                    .clickListener(callbacks::handleCategoryClick)
                    .infoHandler { categoriesCount = it }
                    .get()
        }

        private fun courses(container: CourseCategoriesList): List<RecyclerAdapter.Model>? {
            return callbacks.trainingModelsListBuilder()
                    .models(container.courses)
                    .learningPathClickListener(callbacks.getLearningPathClickListener())
                    .courseClickListener(callbacks.getCourseClickListener())
                    .tagClickListener(callbacks.getTagClickListener())
                    .withCompletionCollapsingHandler {
                        // Passes the current expansion flag in and routes toggles back through
                        // handleCompletionToggle so spacing follows the collapse state.
                        this.recyclerProvider = callbacks.recyclerProvider()
                        this.isExpanded = isCompletedCoursesExpanded
                        this.toggleHandler { expand, remaining, completed ->
                            handleCompletionToggle(expand, remaining, completed)
                        }
                        this.infoHandler { courses, completedCourses ->
                            remainingCoursesCount = courses
                            completedCoursesCount = completedCourses
                        }
                    }
                    .get()
        }

        private fun textBlockModel(text: String, typeface: Typeface? = null, textSize: Float? = null): RecyclerAdapter.Model {
            return TextBlockModel(
                    text = StringResource.String(text, typeface),
                    textSize = if (textSize == 0f) null else textSize)
        }

        /**
         * Saves the toggle state and counts, then reports where spacing starts.
         */
        private fun handleCompletionToggle(expand: Boolean, remaining: Int, completed: Int) {
            isCompletedCoursesExpanded = expand
            remainingCoursesCount = remaining
            completedCoursesCount = completed
            // Example: 5 header rows, 3 categories and 2 remaining courses give 8; with 0
            // categories it gives 5; with no remaining courses it gives null.
            callbacks.reportSpaceAboveIndex(when {
                categoriesCount > 0 && remaining > 0 -> headersCount + categoriesCount
                remaining > 0 -> headersCount
                else -> null
            })
        }
    }
}
