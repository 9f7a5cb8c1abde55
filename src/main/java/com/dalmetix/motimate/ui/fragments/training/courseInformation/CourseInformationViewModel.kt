/*
 * Backs a course detail screen. loadArguments parses the course JSON from the navigation arguments
 * and seeds the LiveData fields. onLoad then fetches assignments, but only for group admins.
 * toggleCourseFavorite sends a favorite patch to the server and publishes the value the server
 * returns. updateActionAllowed combines a fetch-in-progress flag with the network status into
 * isActionEnabled. loadArguments has to run first: without course.value, toggleCourseFavorite does
 * nothing and onLoad hands a null course to data.
 */
package com.dalmetix.motimate.ui.fragments.training.courseInformation

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.model.training.assignments.Assignments
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.networking.api.TrainingApi
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.viewmodels.recycler.models.CourseModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import kotlin.properties.Delegates

class CourseInformationViewModel(retrofit: RetrofitProvider, private val accountService: AccountService)
    : BaseViewModel<Course?>() {

    companion object {
        private const val TAG = "CourseInformationViewModel"
    }

    val course = MutableLiveData<CourseModel>()
    var assignments = MutableLiveData<Assignments>(null)

    val favorite = MutableLiveData<Boolean>()
    val locked = MutableLiveData<Boolean>()
    val editorPreview = MutableLiveData<Boolean>()
    val isFavoriteFetchInProgress = MutableLiveData<Boolean>()
    val isActionEnabled = MutableLiveData<Boolean>()

    private var originalFavoriteValue: Boolean = false

    val selectedTab = MutableLiveData(AssignmentsTabs.DESCRIPTION)

    /**
     * Every assignment recomputes isActionEnabled, even if the new status equals the old one; the
     * starting value is the last status NetworkStatusObserver saw.
     */
    var networkStatus: NetworkStatusObserver.Status by Delegates.observable(NetworkStatusObserver.lastNetworkStatus) { _, _, _ ->
        updateActionAllowed()
    }

    override suspend fun onLoad(data: (Course?) -> Unit, error: (Throwable) -> Unit) {
        try {
            // With no course loaded, the assignments step is skipped and data receives null.
            course.value?.let { courseModel ->
                // Only group admins can see assignments; others finish loading here
                if (accountService.selectedAccount?.permissions?.groupAdminAssignments != true) return@let
                // postValue may be called from any thread, unlike setting value directly.
                assignments.postValue(
                    api.assignmentsLearningAssignments(
                        TrainingApi.LearningType.MOTI,
                        courseModel.course.id,
                        1
                    )
                )
            }
            data(course.value?.course)
        } catch (e: Throwable) {
            Log.w(TAG, e) { "Failed fetching assignments" }
            error(e)
        }
    }

    fun loadArguments(bundle: Bundle?) {
        bundle?.let {
            val arguments = CourseInformationFragmentArgs.fromBundle(it)
            val parsedCourse = JsonProvider.json.fromJson(arguments.json, Course::class.java)

            course.value = CourseModel(parsedCourse, null, arguments.isLocked)
            favorite.value = course.value?.course?.favorite ?: false
            editorPreview.value = arguments.isEditorPreview
            originalFavoriteValue = favorite.value ?: false
            // Actions are enabled here regardless of network status, until the next call to
            // updateActionAllowed.
            isFavoriteFetchInProgress.postValue(false)
            isActionEnabled.postValue(true)
        }
    }
    
    private val api by lazy {
        retrofit.apiProvider().trainingApi()
    }

    fun toggleCourseFavorite() {
        Log.d(TAG) { "Toggling course favorite" }

        course.value?.let { courseModel ->
            Log.v(TAG) { "Handling local favorite change" }

            val currentCourse = courseModel.course
            // Passing true disables the action while the request runs; the finally block passes
            // false, so the action is re-enabled (when online) even if execute throws.
            updateActionAllowed(true)

            upload {
                Log.v(TAG) { "Updating favorite status on server" }
                // The patch asks for the opposite of the current flag; a null patch ends the block
                // before any request is sent.
                val patchJson = currentCourse.update()
                        .favorite(!currentCourse.favorite)
                        .apply() ?: return@upload

                try {
                    val response = execute {
                        api.updateCourse(currentCourse.slug, patchJson)
                    }

                    Log.v(TAG) { "Update succeeded, favorite=${response.course.favorite}" }
                    // Local state takes the favorite value the server returned, not the one
                    // requested.
                    currentCourse.favorite = response.course.favorite
                    favorite.postValue(currentCourse.favorite)
                } finally {
                    updateActionAllowed(false)
                }
            }
        }
    }

    fun selectTab(tab: AssignmentsTabs) {
        selectedTab.postValue(tab)
    }

    private fun updateActionAllowed(fetchInProgress: Boolean? = null) {
        // An explicit argument wins; otherwise the LiveData flag is used, with null treated as not
        // in progress. For example, false while online gives true, and false while offline gives
        // false.
        val inProgressValue = fetchInProgress ?: (isFavoriteFetchInProgress.value == true)
        isActionEnabled.postValue(!inProgressValue && networkStatus.isOnline)
    }

    /**
     * id holds the string resource for the tab's title.
     */
    enum class AssignmentsTabs(val id: Int) {
        DESCRIPTION(R.string.description),
        ASSIGNMENTS(R.string.assignments),;

        companion object {
            /**
             * Indices outside the enum fall back to DESCRIPTION: 1 gives ASSIGNMENTS, while -1 or
             * 2 give DESCRIPTION.
             */
            fun from(position: Int): AssignmentsTabs = when (position) {
                in values().indices -> values()[position]
                else -> DESCRIPTION
            }
        }
    }
}
