package com.dalmetix.motimate.ui.fragments.training.coursePackage

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AssignmentsShoppingCart
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.model.training.assignments.Assignments
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.networking.api.OneAppApi
import com.dalmetix.motimate.networking.api.TrainingApi
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.deeplink.CoursePackageDeepLink
import com.dalmetix.motimate.utils.resource.ColorResource
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.recycler.helpers.TrainingModelsListBuilder
import com.dalmetix.motimate.viewmodels.recycler.models.ButtonModel
import com.dalmetix.motimate.viewmodels.recycler.models.ComposeModel
import com.dalmetix.motimate.viewmodels.recycler.models.TextBlockModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseCourseViewModel
import java.security.InvalidParameterException

/**
 * ### CoursePackageViewModel
 * BaseCourseViewModel implementation that loads package courses and
 * builds the compose models for them.
 */
class CoursePackageViewModel(retrofit: RetrofitProvider,
                             private val accountService: AccountService,
                             internal val assignmentsShoppingCart: AssignmentsShoppingCart,
                             private val composeContentProvider: (ComposeView, Any) -> Unit): BaseCourseViewModel<List<RecyclerAdapter.Model>?>()
{
    companion object {
        private const val TAG = "CoursePackageViewModel"
    }

    /**
     * Enumeration of possible tabs in the UI.
     *
     * @param id string resource id.
     */
    enum class AssignmentsTabs(val id: Int) {
        /**
         * Declaration order is the tab index order that from() relies on: index 0 is CONTENT and
         * index 1 is ASSIGNMENTS.
         */
        CONTENT(R.string.content), ASSIGNMENTS(R.string.assignments);

        companion object {
            /**
             * Return enum case using typical tab index order.
             *
             * @param index of tab.
             *
             * @return TAB enum case, CONTENT if index is out of range.
             */
            fun from(index: Int) = if (index in values().indices)
                /**
                 * Any index outside 0..1, such as -1 or 2, falls back to CONTENT instead of
                 * throwing.
                 */
                values()[index] else AssignmentsTabs.CONTENT
        }
    }

    /**
     * Sealed class defining possible payload entries.
     */
    sealed class Payload {
        /**
         * Tab bar item for assignments tab.
         */
        object TabBarItem: Payload()

        /**
         * Assignments title item, used as section title for assignments.
         *
         * @param title of assignments.
         */
        data class TitleItem(val title: String): Payload()

        /**
         * Individual assignment item, used to show users with progress
         * for course/package content.
         *
         * @param data object.
         */
        data class AssignmentItem(val data: Assignments.Assignment): Payload()
    }

    private val api: TrainingApi = retrofit.apiProvider().trainingApi()
    private val oneAppApi: OneAppApi = retrofit.apiProvider().oneAppApi()
    private var urn: String? = null
    var course: Course? = null; private set
    private var courses: Course.ListWrapper? = null
    var assignments: Assignments? = null; private set
    val title = MutableLiveData<String>()
    val selectedTab: MutableState<AssignmentsTabs> = mutableStateOf(AssignmentsTabs.CONTENT)
    /**
     * This is only set from the JSON argument path and makes every course in the package locked.
     */
    private var forceLockedOrder = false

    /**
     * Data loading implementation.
     *
     * @param data callback.
     * @param error callback.
     */
    override suspend fun onLoad(data: (List<RecyclerAdapter.Model>?) -> Unit,
                                error: (Throwable) -> Unit)
    {
        try {
            val slug = courseOrPackageUrn() ?: return error(
                InvalidParameterException("Package data not available")
            )

            Log.d(TAG) { "Fetching package courses" }
            val courses = execute { api.packageCourses(slug) }

            // Assignments and course must be set before createModels, because the tab bar, assign
            // button, assigned-by label and assignment items all read them.
            assignments = onLoadAssignments(courses.id)
            course = Course(courses)
            data(createModels(courses))

            // All models are made, update title
            updateTitle(courses.title)
            // This is stored only after a successful load, so selectTab does not rebuild models
            // before data exists or after a failed load.
            this.courses = courses
        } catch (t: Throwable) {
            error(t)
        }
    }

    /**
     * Load assignments, return null if there is no package id or the
     * account isn't a group admin.
     *
     * @param coursePackageId identifier.
     *
     * @return Assignments object, or null if not loaded.
     */
    private suspend fun onLoadAssignments(coursePackageId: Long?): Assignments? {
        // No request is made without a package id or admin permission, and only page 1 of the
        // assignments is fetched.
        return when {
            coursePackageId == null -> null
            !isGroupAdmin() -> null
            else -> api.assignmentsLearningAssignments(TrainingApi.LearningType.PACKAGE, coursePackageId, 1)
        }
    }

    /**
     * Implicit predicate describing if the UI should show assignments tab
     * in tab bar. This is only true if user is group admin and assignments
     * data exists.
     *
     * @return true or false, if assignments tab bar is needed.
     */
    private val CoursePackageViewModel.showAssignmentsTab
        get() = isGroupAdmin() && (assignments?.assignments?.isNotEmpty() == true)

    /**
     * Implicit predicate describing if the UI should show the info of
     * 'assigned by x'.
     *
     * @return true or false, if assigned by information exists.
     */
    private val CoursePackageViewModel.showAssignedBy
        get() = (course?.assignedBy?.isNotEmpty() == true)

    /**
     * List model item for assignments tab bar.
     *
     * @return list model for recycler view.
     */
    private val CoursePackageViewModel.assignmentsTabBar
        get() = ComposeModel(composeContentProvider, Payload.TabBarItem)

    /**
     * Selected shows the unassign label with light text on a purple button. Unselected shows the
     * assign label with purple text on a light button. The three values are resource ids,
     * destructured in this order.
     */
    private fun CoursePackageViewModel.assignButton(wrapper: Course.ListWrapper) =
        (course?.let { it in assignmentsShoppingCart } == true).let { selected ->
            listOf(
                if (selected) R.string.unassignPackage else R.string.assignPackage,
                if (selected) R.color.text_light else R.color.standard_purple,
                if (selected) R.color.standard_purple else R.color.background_light_darker
            )
        }.let { values ->
            val (title, titleTint, buttonTint) = values
            ButtonModel(
                title, appearance = ButtonModel.Appearance.BRANDED_LARGE,
                textColor = titleTint, backgroundColor = buttonTint
            ).onClickListener {
                // The cart is toggled first so the rebuilt list below reads the new selection and
                // the button flips its label and colors.
                assignmentsShoppingCart.toggleSelection(course)
                onData(createModels(wrapper))
            }
        }

    /**
     * Assigned by label model item.
     *
     * @return text block model or null if not available.
     */
    private val CoursePackageViewModel.assignedByLabel
        get() = course?.assignedBy?.let { assignedBy ->
            val localizedText = R.string.assignedBy.toString(appContext, assignedBy)
            val spannable = SpannableString(localizedText)
            // Only the first occurrence of the name in the localized text is made bold.
            val start = localizedText.indexOf(assignedBy)
            // The span covers the name exactly: for a name of length 5 starting at 12, it spans 12
            // to 17.
            spannable.setSpan(StyleSpan(Typeface.BOLD), start, start + assignedBy.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            TextBlockModel(
                StringResource.Spannable(spannable),
                R.dimen.list_title_text_size.toDimension(appContext),
                ColorResource.Resource(R.color.standard_blue),
                TextBlockModel.Padding(0f, R.dimen.list_item_padding_large.toDimension(appContext), 0f, 0f),
                4
            )
        }

    /**
     * Packages list model.
     *
     * @param wrapper to use for course model creation.
     *
     * @return list of models.
     */
    private fun CoursePackageViewModel.packages(wrapper: Course.ListWrapper) =
        trainingModelsListBuilder(oneAppApi).models(wrapper).lockedOrder(lockedOrder(wrapper))
            .courseClickListener(courseClickListener)
            .tagClickListener(tagClickListener)
            .get()

    /**
     * A forced lock from the arguments takes precedence over the package's own lockedOrder flag.
     */
    private fun CoursePackageViewModel.lockedOrder(wrapper: Course.ListWrapper) = when {
        forceLockedOrder -> TrainingModelsListBuilder.LockedOrder.ALL_LOCKED
        wrapper.lockedOrder -> TrainingModelsListBuilder.LockedOrder.MANUAL
        else -> TrainingModelsListBuilder.LockedOrder.NONE
    }

    /**
     * Assignments title model.
     *
     * @return compose model showing the title.
     */
    private val CoursePackageViewModel.assignmentsTitle: RecyclerAdapter.Model
        get() = title.value.let { ComposeModel(composeContentProvider, Payload.TitleItem(it ?: "")) }

    /**
     * Assignment items.
     *
     * @return list models of individual assignment items.
     */
    private val CoursePackageViewModel.assignmentsItems: List<RecyclerAdapter.Model>?
        get() = assignments?.assignments?.let {
            it.map { assignment -> ComposeModel(composeContentProvider, Payload.AssignmentItem(assignment)) }
        }

    /**
     * Map courses JSON structure into model list that can be shown in
     * the UI. Depending on the selected tab the model creation is different
     * and objects can be hidden/shown dynamically.
     *
     * @param wrapper course list wrapper to show as list items.
     *
     * @return mapped list model.
     */
    internal fun createModels(wrapper: Course.ListWrapper): List<RecyclerAdapter.Model>? {
        return when (selectedTab.value) {
            // The CONTENT tab lists, in order, the tab bar, the assign button for admins, the
            // assigned-by label and the package courses.
            AssignmentsTabs.CONTENT -> ListBuilder<RecyclerAdapter.Model>()
                .addIf(showAssignmentsTab) { assignmentsTabBar }
                .addIf(isGroupAdmin()) { assignButton(wrapper) }
                .addIf(showAssignedBy) { assignedByLabel }
                .let { it.add(packages(wrapper)) }
                .get()
            // The ASSIGNMENTS tab takes its section title from the current title LiveData value,
            // or an empty string when no title is set yet.
            AssignmentsTabs.ASSIGNMENTS -> ListBuilder<RecyclerAdapter.Model>()
                .addIf(showAssignmentsTab) { assignmentsTabBar }
                .add(assignmentsTitle)
                .add(assignmentsItems)
                .get()
        }
    }

    /**
     * Load fragment arguments. This method supports two arguments:
     * JSON representation for course or package urn.
     *
     * @param bundle to inspect data.
     */
    fun loadArguments(bundle: Bundle?) {
        // With a null bundle, course and urn stay unset, and onLoad then reports missing package
        // data.
        if (bundle != null) {
            val args = CoursePackageFragmentArgs.fromBundle(bundle)
            try {
                // Try JSON
                course = JsonProvider.json.fromJson(args.json, Course::class.java)
                forceLockedOrder = args.forceLockCourses

                Log.remoteIfAllowed(TAG)
                    ?.verbose("Full package JSON available $course")
                // A null parse result throws here and is handled the same way as a parse failure,
                // by the urn fallback.
                updateTitle(course!!.title)
            } catch (ignored: Throwable) {
                try {
                    // Try urn parameter
                    urn = args.urn
                    course = Course.fromData(Course.Type.PACKAGE, urn)

                    Log.remoteIfAllowed(TAG)
                        ?.verbose("Urn provided, will fetch course from $urn")
                } catch (t: Throwable) {
                    // The failure is only logged, not rethrown. Whatever urn or course was set
                    // before the failure is kept.
                    Log.remote(TAG).warn("Failed setting up course from arguments") { throwable(t) }
                }
            }
        }
    }

    /**
     * Select assignments tab from handlers.
     *
     * @param tab that was selected.
     */
    fun selectTab(tab: AssignmentsTabs) {
        selectedTab.value = tab
        // The selected tab is stored even before loading completes, so the first load builds
        // models for it.
        courses?.let { onData(createModels(it)) }
    }

    /**
     * Helper method for updating title of LiveData.
     *
     * @param title to post.
     */
    private fun updateTitle(title: String) {
        Log.d(TAG) { "Using title from $title" }
        // postValue lets this run off the main thread. Observers receive the title later, not at
        // once.
        this.title.postValue(title)
    }

    /**
     * Find package urn. If a course is set its package urn is used,
     * otherwise the urn provided in arguments.
     *
     * @return string with package id or null if not available.
     */
    private fun courseOrPackageUrn(): String? = course.let { course ->
        if (course != null) course.packageUrn else urn?.let { CoursePackageDeepLink.slug(it) }
    }

    /**
     * Current account is a group admin.
     *
     * @return true if account is group admin.
     */
    private fun isGroupAdmin(): Boolean =
        accountService.selectedAccount?.permissions?.groupAdminAssignments == true
}
