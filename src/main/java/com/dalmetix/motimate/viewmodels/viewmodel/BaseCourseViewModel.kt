package com.dalmetix.motimate.viewmodels.viewmodel

import com.dalmetix.motimate.model.oneapp.Action
import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.model.training.EntityCompletion
import com.dalmetix.motimate.model.training.Tag
import com.dalmetix.motimate.networking.api.OneAppApi
import com.dalmetix.motimate.networking.api.TrainingApi
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.recycler.helpers.TrainingModelsListBuilder
import com.dalmetix.motimate.viewmodels.recycler.models.CourseModel
import com.dalmetix.motimate.viewmodels.recycler.models.LearningPathModel
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Parent abstract viewModel for course viewModels
 */

abstract class BaseCourseViewModel<T> : BaseViewModel<T>() {

    /**
     * Livedata to pass course when click
     */
    val courseSelected = LiveEvent<CourseModel>()

    /**
     * Livedata to pass package when click
     */
    val packageSelected = LiveEvent<CourseModel>()

    /**
     * Livedata to pass learning path on click
     */
    val learningPathSelected = LiveEvent<LearningPathModel>()

    /**
     * Live data to pass tag when clicked
     */
    val tagSelected = LiveEvent<Tag>()

    /**
     * A click listener for courses
     */
    protected val courseClickListener = this::handleCourseClick

    /**
     * A click listener for the learning path
     */
    protected val learningPathClickListener = this::handleLearningPathClick

    /**
     * A click listener for tags
     */
    protected val tagClickListener = this::handleTagClick

    /**
     * Flag to mark that completion removal has started/in progress
     */
    private var isCompletionRemovalInProgress = AtomicBoolean(false)

    /**
     * Guards against running the actions update recursively
     */
    private var isActionsUpdateEnabled = true

    /**
     * Creating list of models for recycler, passing action for post processing
     * after model created
     */
    protected fun trainingModelsListBuilder(api: OneAppApi) = TrainingModelsListBuilder { _, models ->
        updateActions(api, models)
    }


    // region Override for basic classes

    /**
     * This method will re-do all courses list models with model builder
     */
    protected open fun onRecreateModels(data: (T) -> Unit) {
        // do nothing on base
    }

    // endregion


    // region Actions

    /**
     * Fetches actions from OneApp API and update models
     *
     * NOTE: Call this method AFTER view model filled with models
     */
    protected fun updateActions(api: OneAppApi, models: List<RecyclerAdapter.Model>?) {
        // A call that arrives while the flag is off is skipped, and the flag is turned back on, so
        // only that one call is swallowed.
        if (!isActionsUpdateEnabled) {
            Log.d(tag) { "Actions update is disabled" }
            isActionsUpdateEnabled = true
            return
        }

        // Only items of type COURSE are sent to the API. Packages and other models are ignored,
        // and a null or empty list returns before any background work starts.
        val courseModels = models?.filterIsInstance<CourseModel>()?.filter { it.course.type == Course.Type.COURSE }
        if (courseModels.isNullOrEmpty()) {
            Log.d(tag) { "No course model found, actions update not needed" }
            return
        }

        onBackground {
            try {
                Log.d(tag) { "Updating actions for ${courseModels.size} courses" }
                val courseIds = courseModels.map { it.course.id }
                // Actions are keyed by origin id. If two actions share an id, toMap keeps the last
                // one. Courses with no matching action get null passed to action().
                val actions = execute { api.actions(Action.Payload(courseIds)) }.actions
                    .flatMap { action -> action.collection.map { Pair(it.origin.id, it) } }
                    .toMap()
                var recreateNeeded = false
                Log.v(tag) { "${actions.size} actions received" }
                courseModels.forEach { model ->
                    val courseWasCompleted = model.course.isDone
                    model.course.update().action(actions[model.course.id])
                    // Only a course that goes from done to not done forces a rebuild. A course
                    // that becomes done keeps its current place.
                    if (courseWasCompleted && !model.course.isDone) {
                        Log.v(tag) { "${model.course.slug} needs to be moved out of completed section" }
                        recreateNeeded = true
                    }
                }
                if (recreateNeeded) {
                    // Updates stay off during the rebuild, so an updateActions call made while
                    // models are recreated returns without fetching again.
                    isActionsUpdateEnabled = false
                    Log.v(tag) { "Recreating models" }
                    onRecreateModels { onData(it) }
                    isActionsUpdateEnabled = true
                }
            } catch (exception: Throwable) {
                // Failures are only logged. The models keep whatever updates were applied before
                // the error.
                Log.w(tag, exception) { "Error occurred while preparing actions: $exception" }
            }
        }
    }

    // endregion


    // region Completions

    /**
     * Check completions for entity by Id or for all entities by type, and remove
     * them if have
     *
     * @param id - will start check completion by Id if not null
     * @param type - will start completion check for type
     *
     * @return returns complete entities if have or null
     */
    internal suspend fun checkAndUpdateCompletionsAsync(
        api: TrainingApi,
        id: Long? = null,
        type: EntityCompletion.Type
    ): List<EntityCompletion>? {
        // Only one check runs at a time. A concurrent caller gets null, the same result as finding
        // no completions.
        if (!isCompletionRemovalInProgress.compareAndSet(false, true)) {
            Log.d(tag) { "Completions check for id $id of type $type already in progress" }
            return null
        }
        Log.d(tag) { "Fetching completions for id $id of type $type" }
        val completions: List<EntityCompletion>? = try {
            if (id == null) {
                // An empty list becomes null, so callers see null for both "none found" and
                // "failed".
                execute { api.entityCompletions(type) }?.entityCompletions?.takeIf { it.isNotEmpty() }
            } else {
                execute { api.entityCompletion(type, id) }?.entityCompletion?.let { listOf(it) }
            }
        } catch (exception: KotlinNullPointerException) {
            null
        } catch (exception: Throwable) {
            Log.w(tag, exception) { "Failed fetching completions for id $id of type $type: $exception" }
            null
        }
        completions?.let {
            Log.d(tag) { "Deleting completions for id $id of type $type" }
            completions.forEach {
                // Each deletion is tried on its own, so one failure does not stop the rest. The
                // returned list still includes entries whose deletion failed.
                try {
                    Log.v(tag) { "- ${it.entityId} of type $type" }
                    execute { api.removeEntityCompletion(type, it.entityId) }
                } catch (exception: Throwable) {
                    Log.w(tag, exception) { "Completion deletion failed: $exception" }
                }
            }
        }
        // The guard is cleared only after every deletion attempt, so a new check can start.
        isCompletionRemovalInProgress.set(false)
        Log.v(tag) { "Notifying with completions $completions" }
        return completions
    }

    // endregion


    // region Click listeners

    /**
     * Handler for a course click
     */
    internal fun handleCourseClick(model: CourseModel) {
        // Types other than COURSE and PACKAGE send no event.
        when (model.course.type) {
            Course.Type.COURSE -> courseSelected.notify(model)
            Course.Type.PACKAGE -> packageSelected.notify(model)
            else -> return
        }
    }

    /**
     * Handler for a learning path click
     */
    internal fun handleLearningPathClick(model: LearningPathModel) {
        learningPathSelected.notify(model)
    }

    /**
     * Handler for a tag click
     */
    internal fun handleTagClick(tag: Tag) {
        tagSelected.notify(tag)
    }

    // endregion

}
