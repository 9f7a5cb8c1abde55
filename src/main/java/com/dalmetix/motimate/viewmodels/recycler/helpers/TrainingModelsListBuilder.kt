/*
 * Turns training models and search hits into recycler models, configured through chained setters
 * and produced by get(). get() maps each Course or LearningPath to a CourseModel or
 * LearningPathModel and decides its lock state from lockedOrder. It then appends search results,
 * applies the sort order, and can split completed items behind a collapsing toggle. Finally it
 * reports the lists to onGetListener. The companion holds stateless helpers used by course views.
 * They derive a badge (ActionData) from an action's deadline and recurrence info, and they bind
 * progress, info rows and tag buttons.
 */
package com.dalmetix.motimate.viewmodels.recycler.helpers

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AnimRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.google.android.flexbox.FlexboxLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.appendValueLabel
import com.dalmetix.motimate.extensions.components
import com.dalmetix.motimate.extensions.lowercaseDefault
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.extensions.uppercaseDefault
import com.dalmetix.motimate.model.oneapp.Action
import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.model.training.CourseSearchResults
import com.dalmetix.motimate.model.training.EditorPreviewCourse
import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.model.training.Tag
import com.dalmetix.motimate.model.training.TrainingModel
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.utils.resource.DrawableResource
import com.dalmetix.motimate.utils.ui.DateFormatter
import com.dalmetix.motimate.view.status.CircleProgressView
import com.dalmetix.motimate.view.status.ProgressView
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.recycler.models.CollapsingModel
import com.dalmetix.motimate.viewmodels.recycler.models.CourseModel
import com.dalmetix.motimate.viewmodels.recycler.models.LearningPathModel
import java.util.Date
import kotlin.math.ceil

/**
 * It creates list of RecyclerAdapter.Models from training models.
 *
 * The models are kept in the given order. Courses can be shown locked by using lockedOrder().
 * Search results are added after the models, and sortOrder() can move completed models to the end
 * unless a completion collapsing handler is set.
 */
class TrainingModelsListBuilder(private val onGetListener: ((List<RecyclerAdapter.Model>, List<RecyclerAdapter.Model>) -> Unit)? = null) {

    /**
     * isLocked reads these modes. NONE locks nothing, ALL_LOCKED locks everything, and FROM_COURSE
     * takes each model's isShownLocked. MANUAL locks unfinished courses after the first unfinished
     * one.
     */
    enum class LockedOrder {
        NONE,
        MANUAL,
        ALL_LOCKED,
        FROM_COURSE,
    }

    /**
     * BACKEND keeps the input order. COMPLETED_LAST is a stable sort, so relative order holds
     * within the unfinished and finished groups.
     */
    enum class SortOrder {
        BACKEND,
        COMPLETED_LAST,
    }

    /**
     * Mutable settings filled in by the withCompletionCollapsingHandler block. isExpanded is the
     * initial state passed to the collapsing model. infoHandler receives the unfinished and
     * finished counts each time collapsing is evaluated.
     */
    class CompletionCollapsingParameters {
        var recyclerProvider: (() -> RecyclerViewModel?)? = null
        var isExpanded = false
        var toggleHandler: ((isExpanded: Boolean, incompletedCount: Int, completedCount: Int) -> Unit)? = null
        var infoHandler: ((incompletedCount: Int, completedCount: Int) -> Unit)? = null

        /**
         * Adapts a callback that only needs the expanded flag, and replaces any toggleHandler set
         * earlier.
         */
        fun toggleValueHandler(value: (Boolean) -> Unit) {
            toggleHandler = { expanded, _, _ -> value.invoke(expanded) }
        }

        fun toggleHandler(value: (isExpanded: Boolean, incompletedCount: Int, completedCount: Int) -> Unit) {
            toggleHandler = value
        }

        fun infoHandler(value: (incompletedCount: Int, completedCount: Int) -> Unit) {
            infoHandler = value
        }
    }

    /**
     * Search results accumulate across search calls. get() also writes the current query into each
     * result's match.
     */
    private val searchResults: MutableList<CourseSearchResults.CourseData> by lazy { mutableListOf() }
    /**
     * Null means there is no primary list, and only search results can then fill the output.
     */
    private var models: List<TrainingModel>? = null
    private var searchQuery: String? = null
    private var lockedOrder = LockedOrder.NONE
    private var sortOrder = SortOrder.BACKEND
    private var collapsingHandlerParameters: CompletionCollapsingParameters? = null

    private var useShadow = true
    private var useShoppingCartSelection = true
    private var useNewTag = false
    private var courseTagClickListener: ((Tag) -> Unit)? = null
    private var courseClickListener: ((CourseModel) -> Unit)? = null
    private var learningPathClickListener: ((LearningPathModel) -> Unit)? = null

    fun models(courses: Course.ListWrapper) = models(courses.courses)

    /**
     * Replaces any previously set list.
     */
    fun models(courses: List<TrainingModel>?): TrainingModelsListBuilder {
        this.models = courses
        return this
    }

    /**
     * Additional search courses will be added to the bottom of the list.
     */
    fun search(query: String?, results: CourseSearchResults?): TrainingModelsListBuilder {
        // The query overwrites the previous one for all results. Null results leave the
        // accumulated ones in place.
        this.searchQuery = query
        results?.results?.let { searchResults.addAll(it) }
        return this
    }

    /**
     * Additional search courses will be added to the bottom of the list.
     */
    fun search(query: String?, result: CourseSearchResults.CourseData): TrainingModelsListBuilder {
        this.searchQuery = query
        searchResults.add(result)
        return this
    }

    fun editors(editorPreviewCourses: List<EditorPreviewCourse>?): TrainingModelsListBuilder {
        // Editor previews are turned into courses and replace the primary list. A null input
        // clears it.
        return models(editorPreviewCourses?.map { it.toCourse() })
    }

    fun courseClickListener(listener: ((CourseModel) -> Unit)?): TrainingModelsListBuilder {
        courseClickListener = listener
        return this
    }

    fun tagClickListener(listener: ((Tag) -> Unit)?): TrainingModelsListBuilder {
        courseTagClickListener = listener
        return this
    }

    fun learningPathClickListener(listener: ((LearningPathModel) -> Unit)?): TrainingModelsListBuilder {
        learningPathClickListener = listener
        return this
    }

    fun shadow(enabled: Boolean): TrainingModelsListBuilder {
        useShadow = enabled
        return this
    }

    fun newTag(enabled: Boolean): TrainingModelsListBuilder {
        useNewTag = enabled
        return this
    }

    fun shoppingCartSelection(enabled: Boolean): TrainingModelsListBuilder {
        useShoppingCartSelection = enabled
        return this
    }

    fun lockedOrder(order: LockedOrder): TrainingModelsListBuilder {
        this.lockedOrder = order
        return this
    }

    fun sortOrder(order: SortOrder): TrainingModelsListBuilder {
        this.sortOrder = order
        return this
    }

    /**
     * Completed models are collapsed only when both recyclerProvider and toggleHandler are set.
     */
    fun withCompletionCollapsingHandler(handler: CompletionCollapsingParameters.() -> Unit): TrainingModelsListBuilder {
        // An existing parameters object is reused, so repeated calls add settings instead of
        // resetting them.
        val collapsingHandlerParameters = this.collapsingHandlerParameters ?: CompletionCollapsingParameters()
        handler.invoke(collapsingHandlerParameters)
        this.collapsingHandlerParameters = collapsingHandlerParameters
        return this
    }

    /**
     * Returns null when nothing was produced, for example with no primary models and no search
     * results. list wraps that as an empty list.
     */
    fun get(): List<RecyclerAdapter.Model>? {
        val newModels = mutableListOf<RecyclerAdapter.Model>()
        this.models?.let {
            if (it.isNotEmpty()) {
                val firstLocked = if (lockedOrder == LockedOrder.MANUAL) firstLockedCourseIndex(it) else Int.MAX_VALUE
                for ((i, obj) in it.withIndex()) {
                    val locked = isLocked(firstLocked, i, obj)

                    // In case model is incorrect just skip it.
                    val model = recyclerModel(locked, obj) ?: continue
                    newModels.add(model)
                }
            }
        }

        for (searchResult in searchResults) {
            // Copy query string and bind it for search results
            searchResult.match.term = searchQuery

            // Search results are never locked and always follow the primary models, whatever
            // lockedOrder is.
            val model = recyclerModel(false, searchResult.course, searchResult.match) ?: continue
            newModels.add(model)
        }

        if (newModels.isEmpty()) {
            return null
        }

        val sortedModels = sortedModels(newModels)
        val togglingModels = togglingCompletionModels(sortedModels)
        // The listener gets the final list, with the toggle if one was added, and also the sorted
        // list before collapsing.
        onGetListener?.invoke(togglingModels, sortedModels)
        return togglingModels
    }

    /**
     * Example for MANUAL with states [done, open, open, done]: firstLockedIndex is 2, so only
     * index 2 is locked. Index 3 is done, so it stays unlocked.
     */
    private fun isLocked(firstLockedIndex: Int, index: Int, model: TrainingModel): Boolean {
        return when (lockedOrder) {
            LockedOrder.ALL_LOCKED -> true
            LockedOrder.FROM_COURSE -> model.isShownLocked
            LockedOrder.MANUAL -> index >= firstLockedIndex && !model.isDone
            else -> false
        }
    }

    /**
     * Each read runs get() again, which fires onGetListener and infoHandler again.
     */
    val list: List<RecyclerAdapter.Model>
        get() = get() ?: emptyList()

    /**
     * Types other than Course and LearningPath return null, and get() skips them. Missing click
     * listeners become no-op lambdas.
     */
    private fun recyclerModel(locked: Boolean, model: TrainingModel, searchMatch: CourseSearchResults.Match? = null): RecyclerAdapter.BaseModel<*>? {
        return when (model) {
            is Course -> CourseModel(model, searchMatch, locked, useShadow, useNewTag, useShoppingCartSelection)
                .onClickListener(courseClickListener ?: {})
                .onTagClickListener(courseTagClickListener ?: {})

            is LearningPath -> LearningPathModel(model, useShadow)
                .onClickListener(learningPathClickListener ?: {})

            else -> null
        }
    }

    private fun sortedModels(models: List<RecyclerAdapter.Model>): List<RecyclerAdapter.Model> {
        // Sorting is skipped when a completion collapsing handler is set.
        if (collapsingHandlerParameters != null) {
            return models
        }

        return when (sortOrder) {
            SortOrder.BACKEND -> models
            // sortedBy puts false before true. For example, [done A, B, done C] becomes [B, A, C].
            SortOrder.COMPLETED_LAST -> models.sortedBy { isCompleted(it) }
        }
    }

    private fun togglingCompletionModels(models: List<RecyclerAdapter.Model>): List<RecyclerAdapter.Model> {
        // If parameters are missing, skip this part.
        val collapsingParams = collapsingHandlerParameters ?: return models
        // The provider is invoked here, so it must return a recycler at build time or collapsing
        // is skipped.
        collapsingParams.recyclerProvider?.invoke() ?: return models
        collapsingParams.toggleHandler ?: return models

        // Models that are neither courses nor learning paths count as unfinished and stay visible.
        val incomplete = models.filter { !isCompleted(it) }
        val complete = models.filter { isCompleted(it) }

        // This runs before the emptiness check, so counts are reported even when no toggle is
        // added.
        collapsingParams.infoHandler?.invoke(incomplete.size, complete.size)

        // If we do not have incomplete models or complete models, do not add a switch.
        if (incomplete.isEmpty() || complete.isEmpty()) {
            return models
        }

        // Add normally models and switch for completed ones.
        return ListBuilder<RecyclerAdapter.Model>()
            .add(incomplete)
            .add(
                CollapsingModel.Builder()
                    .recyclerProvider(collapsingParams.recyclerProvider)
                    .collapsedTitle(R.string.showCompletedCourses)
                    .expandedTitle(R.string.hideCompletedCourses)
                    .models(complete)
                    .onToggleModel { collapsingModel ->
                        collapsingParams.toggleHandler?.invoke(collapsingModel.isExpanded, incomplete.size, complete.size)
                    }
                    .getAll(collapsingParams.isExpanded)
            ).get() ?: models
    }

    /**
     * Returns one past the first unfinished course, so that course itself stays unlocked. Example:
     * [done, open, open] gives 2. If every course is done, the result is size, so nothing can be
     * locked.
     */
    private fun firstLockedCourseIndex(courses: List<TrainingModel>): Int {
        var index = courses.indices.firstOrNull { courses[it].isNotDone }
        if (index != null) {
            index++
        } else {
            index = courses.size
        }
        return index
    }

    private fun isCompleted(model: RecyclerAdapter.Model): Boolean {
        return when (model) {
            is CourseModel -> model.course.isDone
            is LearningPathModel -> model.learningPath.isDone
            else -> false
        }
    }

    /**
     * Describes how an action badge looks. Text is a Context-taking lambda, so string resources
     * are resolved only when a view is bound.
     */
    data class ActionData(
        val showIconInList: Boolean,
        val icon: DrawableResource,
        @ColorRes val textColor: Int,
        @AnimRes val animation: Int?,
        val text: (Context) -> String,
    ) {
        /**
         * Wraps a drawable resource id in DrawableResource.Resource.
         */
        constructor(
            showIconInList: Boolean,
            @DrawableRes iconId: Int,
            @ColorRes textColor: Int,
            @AnimRes animationId: Int?,
            text: (Context) -> String,
        ) : this(showIconInList, DrawableResource.Resource(iconId), textColor, animationId, text)

        @ColorInt
        fun color(context: Context) = textColor.toColor(context)
        fun iconDrawable(context: Context) = icon.toDrawable(context)

        /**
         * Null here hides the icon in list rows. Among the presets below, only check sets
         * showIconInList to false.
         */
        fun listIconDrawable(context: Context) = if (showIconInList) iconDrawable(context) else null

        /**
         * The presets grow in severity. info is blue and static, soft is blue with a slow shake,
         * hard is red with a fast shake, and overdue is red with a fade. check is blue with no
         * list icon.
         */
        companion object {
            fun info(text: (Context) -> String): ActionData {
                return ActionData(true, R.drawable.ic_hourglass_initial, R.color.standard_blue, null, text)
            }

            fun soft(text: (Context) -> String): ActionData {
                return ActionData(true, R.drawable.ic_hourglass_initial, R.color.standard_blue, R.anim.attention_shake_slow, text)
            }

            fun hard(text: (Context) -> String): ActionData {
                return ActionData(true, R.drawable.ic_hourglass_middle, R.color.standard_red, R.anim.attention_shake_fast, text)
            }

            fun overdue(text: (Context) -> String): ActionData {
                return ActionData(true, R.drawable.ic_hourglass_completed, R.color.standard_red, R.anim.attention_fade, text)
            }

            fun check(text: (Context) -> String): ActionData {
                return ActionData(false, R.drawable.ic_checked, R.color.standard_blue, null, text)
            }
        }
    }

    /**
     * All views are optional. Each binder skips the ones that are null.
     */
    interface InfoViewsProvider {
        val container: View?

        val assignedView: Button?
        val timeIcon: CircleProgressView?
        val timeView: TextView?
        val lockedIcon: ImageView?
        val lockedView: TextView?
        val completedIcon: ImageView?
        val completedView: TextView?
        val tagView: Button?
    }

    companion object {
        /**
         * info() is evaluated once and shared by the branch chosen. Types with no branch return
         * null.
         */
        fun actionData(item: Action.Item): ActionData? {
            val info = item.info()
            return when (item.type) {
                Action.Type.GROUP_DEADLINE -> infoForGroupDeadline(info, item)
                Action.Type.GROUP_RECURRING -> infoForGroupRecurring(info, item)
                Action.Type.INDIVIDUAL_DEADLINE -> infoForIndividualDeadline(info, item)
                Action.Type.INDIVIDUAL_RECURRING -> infoForIndividualRecurring(info, item)
                else -> null
            }
        }

        /**
         * The past form uses completedAt, falling back to dueDate. The future form prints an
         * absolute date with optional year and time, and the duration form is lowercased. All
         * three return an empty string when the formatter gives null.
         */
        private fun Context.actionDataPast(item: Action.Item, date: Date? = item.completedAt ?: item.dueDate) = DateFormatter(this).dynamic(date, false, false).orEmpty()
        private fun Context.actionDataFuture(item: Action.Item, date: Date? = item.dueDate, showYear: Boolean = true, showTime: Boolean = true) = DateFormatter(this).absolute(date, showYear, showTime).orEmpty()
        private fun Context.actionDataDuration(item: Action.Item, date: Date? = item.dueDate) = DateFormatter(this).duration(date)?.lowercaseDefault().orEmpty()

        private fun infoForGroupDeadline(info: Action.Item.Info, item: Action.Item): ActionData? {
            // The first match wins, so severity is checked from overdue down. A completed deadline
            // shows no badge.
            return when {
                info.isCompleted -> null
                info.dueDate.isOverdue -> ActionData.overdue { R.string.titleActionOverdue.toString(it) }
                info.dueDate.isHardDeadline -> ActionData.hard { R.string.titleActionUpcoming.toString(it, it.actionDataFuture(item)) }
                info.dueDate.isSoftDeadline -> ActionData.soft { R.string.titleActionUpcoming.toString(it, it.actionDataFuture(item)) }
                else -> ActionData.info { R.string.titleActionUpcoming.toString(it, it.actionDataFuture(item)) }
            }
        }

        private fun infoForGroupRecurring(info: Action.Item.Info, item: Action.Item): ActionData? {
            return when {
                // A completion shows when it happened and how long it stays valid.
                info.isCompleted -> ActionData.check { R.string.titleActionCompletedAndValidFor.toString(it, it.actionDataPast(item), it.actionDataDuration(item)) }
                info.dueDate.isOverdue -> ActionData.overdue { R.string.titleActionRetakeAsap.toString(it) }
                // Previous cycle was started but not completed, so this is a retake.
                info.wasPreviousCycleStarted && !info.wasCompletedInPreviousCycle && !info.isCompleted -> ActionData.overdue { R.string.titleActionRetakeAsap.toString(it) }
                // Hard deadline without a started previous cycle: first completion.
                info.dueDate.isHardDeadline && !info.wasPreviousCycleStarted -> ActionData.hard { R.string.titleActionCompleteAsap.toString(it) }
                // Hard deadline with a started previous cycle: retake.
                info.dueDate.isHardDeadline && info.wasPreviousCycleStarted -> ActionData.hard { R.string.titleActionRetakeAsap.toString(it) }
                // Soft deadline without a started previous cycle: first completion.
                info.dueDate.isSoftDeadline && !info.wasPreviousCycleStarted -> ActionData.soft { R.string.titleActionCompleteAsap.toString(it) }
                // Soft deadline with a started previous cycle: retake.
                info.dueDate.isSoftDeadline && info.wasPreviousCycleStarted -> ActionData.soft { R.string.titleActionRetakeAsap.toString(it) }
                // Not completed in the previous cycle, so it is a retake.
                info.wasPreviousCycleStarted && !info.wasCompletedInPreviousCycle -> ActionData.overdue { R.string.titleActionRetakeAsap.toString(it) }
                // If first completion, do not push it with due date but with info.
                !info.wasPreviousCycleStarted -> ActionData.info { R.string.titleActionCompleteAsap.toString(it) }
                // Just a retake assignment
                else -> ActionData.info { R.string.titleActionRetakeAsap.toString(it) }
            }
        }

        private fun infoForIndividualDeadline(info: Action.Item.Info, item: Action.Item): ActionData? {
            // Uses the same ordering as group deadlines: no badge once completed, then overdue,
            // hard, soft and info.
            return when {
                info.isCompleted -> null
                info.dueDate.isOverdue -> ActionData.overdue { R.string.titleActionOverdue.toString(it) }
                info.dueDate.isHardDeadline -> ActionData.hard { R.string.titleActionUpcoming.toString(it, it.actionDataFuture(item)) }
                info.dueDate.isSoftDeadline -> ActionData.soft { R.string.titleActionUpcoming.toString(it, it.actionDataFuture(item)) }
                else -> ActionData.info { R.string.titleActionUpcoming.toString(it, it.actionDataFuture(item)) }
            }
        }

        private fun infoForIndividualRecurring(info: Action.Item.Info, item: Action.Item): ActionData? {
            // Completion is not checked here. While in a retake period, the deadline severity
            // picks the style.
            return when {
                // Due date is checked first.
                info.dueDate.isOverdue -> ActionData.overdue { R.string.titleActionOverdue.toString(it) }
                info.isInRetakePeriod && info.dueDate.isHardDeadline -> ActionData.hard { R.string.titleActionRetakeActive.toString(it, it.actionDataFuture(item)) }
                info.isInRetakePeriod && info.dueDate.isSoftDeadline -> ActionData.soft { R.string.titleActionRetakeActive.toString(it, it.actionDataFuture(item)) }
                info.isInRetakePeriod -> ActionData.info { R.string.titleActionRetakeActive.toString(it, it.actionDataFuture(item)) }
                // In case we do not have a retake date -> do not show anything.
                item.retakeOpenedAt == null -> null
                // We are between retake start and next completion.
                else -> {
                    val retakeOpenedDate = item.retakeOpenedAt!!
                    // The retake date shows its year only when it differs from the due date's
                    // year, for example a retake opening in one year for a due date in the next.
                    // Times are left out of both dates.
                    val showRetakeYear = retakeOpenedDate.components().year != item.dueDate.components().year
                    ActionData.check { R.string.titleActionRetakeBetween.toString(it, it.actionDataFuture(item, retakeOpenedDate, showRetakeYear, false), it.actionDataFuture(item, showTime = false)) }
                }
            }
        }

        fun actionData(model: CourseModel): ActionData? {
            // Courses without an action get no badge.
            val action = model.course.action ?: return null
            return actionData(action)
        }

        fun bindProgressView(progressView: ProgressView,
                             model: CourseModel) {
            // The progress view takes shape, progress, colour and image straight from the course
            // model.
            progressView.bind {
                shape = model.progressShape
                progress = model.course.progress
                color = model.course.colorInt
                load(model.course.image)
            }
        }

        fun bindInfoViews(
            provider: InfoViewsProvider,
            model: CourseModel,
        ) {
            // Each binder runs before the OR, so every view's visibility gets set. The container
            // is hidden only when no binder showed anything.
            val assigned = bindAssigned(provider, model)
            val description = bindDescription(model, provider)
            val locked = bindLocked(model, provider)
            val completed = bindCompleted(model, provider)
            val tags = bindTags(provider, model)
            val visible = assigned || description || locked || completed || tags

            provider.container?.visibility = if (visible) View.VISIBLE else View.GONE
        }

        private fun bindAssigned(provider: InfoViewsProvider, model: CourseModel): Boolean {
            // With no assigned view, the result is false and nothing changes.
            return provider.assignedView?.let {
                if (model.course.isAssigned) {
                    it.visibility = View.VISIBLE
                    true
                } else {
                    it.visibility = View.GONE
                    false
                }
            } ?: false
        }

        private fun bindDescription(
            model: CourseModel,
            provider: InfoViewsProvider,
        ): Boolean {
            if (model.course.hasEstimatedTime) {
                provider.timeIcon?.apply {
                    visibility = View.VISIBLE
                    // The circle gets estimatedTime divided by 60, so 45 becomes 0.75. The label
                    // shows the raw 45 with the minutes suffix.
                    bind(model.course.estimatedTime!! / 60f)
                }
                provider.timeView?.apply {
                    visibility = View.VISIBLE
                    val text = SpannableStringBuilder()
                    text.appendValueLabel(model.course.estimatedTime.toString(), R.string.minutes_shorthand.toString(provider.timeView!!.context))
                    this.text = text
                }
                return true
            } else {
                provider.timeIcon?.visibility = View.GONE
                provider.timeView?.visibility = View.GONE
                return false
            }
        }

        private fun bindLocked(model: CourseModel, provider: InfoViewsProvider): Boolean {
            if (model.isLocked) {
                provider.lockedIcon?.visibility = View.VISIBLE
                provider.lockedView?.visibility = View.VISIBLE
                return true
            } else {
                provider.lockedIcon?.visibility = View.GONE
                provider.lockedView?.visibility = View.GONE
                return false
            }
        }

        private fun bindCompleted(model: CourseModel, provider: InfoViewsProvider): Boolean {
            if (model.course.isDone) {
                provider.completedIcon?.visibility = View.VISIBLE
                provider.completedView?.visibility = View.VISIBLE
                return true
            } else {
                provider.completedIcon?.visibility = View.GONE
                provider.completedView?.visibility = View.GONE
                return false
            }
        }

        private fun bindTags(provider: InfoViewsProvider, model: CourseModel): Boolean {
            // The tag view appears only when this course matched a search through a tag. Other
            // matches hide it.
            val view = provider.tagView ?: return false
            val searchMatch = model.searchMatcher()
            if (searchMatch is CourseSearchResults.Match.MatchedEntity.Tag) {
                bindTagView(view, searchMatch.tag, listener = model.onTagClickListener?.get())
                view.visibility = View.VISIBLE

                return true
            } else {
                view.visibility = View.GONE

                return false
            }
        }

        /**
         * Rebuilds the container with one styled button per tag, and null tags leave it empty. The
         * margin is resolved lazily, so it is only looked up when a tag exists.
         */
        fun bindTagsView(view: FlexboxLayout, tags: List<Tag>?, listener: ((Tag) -> Unit)? = null) {
            val context = view.context
            val innerMargin = lazy { R.dimen.course_info_tag_margin.toDimension(context).toInt() }

            view.removeAllViews()
            tags?.forEach {
                val button = Button(view.context)

                val layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Right and bottom margins separate buttons along a row and between wrapped rows.
                layoutParams.setMargins(0, 0, innerMargin.value, innerMargin.value)
                button.layoutParams = layoutParams

                bindTagView(button, it, applyStyle = true, textSize = R.dimen.dialog_text_size_details.toDimension(context), listener = listener)
                view.addView(button)
            }
        }

        private fun bindTagView(button: Button, tag: Tag, applyStyle: Boolean = false, textSize: Float? = null, listener: ((Tag) -> Unit)? = null) {
            // Taps are forwarded only when a listener is set.
            button.setOnClickListener { listener?.invoke(tag) }
            button.text = tag.name.uppercaseDefault()
            // The tag colour tints the background. When applyStyle is set, the white text colour
            // below is replaced by text_light.
            button.backgroundTintList = ColorStateList.valueOf(tag.getColor())
            button.setTextColor(Color.WHITE)

            if (applyStyle) {
                val context = button.context

                val smallTextSize = R.dimen.small_text_size.toDimension(context)
                // The scale is relative to small_text_size. Example: textSize 14 and small 12 give
                // about 1.167, so a padding of 8 becomes ceil(9.33) = 10.
                val scale = if (textSize != null) textSize / smallTextSize else 1f

                val horizontalPadding = proportional(scale, R.dimen.tag_button_horizontal_padding.toDimension(context)).toInt()

                // TextView and View keep separate minimum sizes, so both are set.
                button.minWidth = 0
                button.minimumWidth = button.minWidth
                button.minHeight = proportional(scale, R.dimen.tag_button_height.toDimension(context)).toInt()
                button.minimumHeight = button.minHeight
                button.maxLines = 1
                button.ellipsize = TextUtils.TruncateAt.END
                // Removing the state animator drops the button's default press elevation
                // animation.
                button.stateListAnimator = null
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, proportional(scale, smallTextSize))
                button.setTextColor(R.color.text_light.toColor(context))
                button.setTypeface(button.typeface, Typeface.NORMAL)
                button.setPadding(horizontalPadding, 0, horizontalPadding, 0)
                button.setBackgroundResource(R.drawable.background_rounded_corners)
            }
        }

        private fun proportional(scale: Float, value: Float): Float {
            // Rounds up, so scaled sizes never shrink below the product. For example, 9.33 becomes
            // 10.
            return ceil(value * scale)
        }
    }
}
