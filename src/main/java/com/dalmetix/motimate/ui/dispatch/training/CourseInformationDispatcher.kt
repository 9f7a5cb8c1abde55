/*
 * Opens the course information screen for one Course, sent as JSON together with locked and
 * editor-preview flags. The setters return the dispatcher for chaining, and course() must run
 * before dispatch.
 */
package com.dalmetix.motimate.ui.dispatch.training

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.fragments.training.courseInformation.CourseInformationFragmentArgs

class CourseInformationDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {

    private var course: Course? = null
    /**
     * Both flags default to false when their setters are not called.
     */
    private var isLocked: Boolean = false
    private var isEditorPreview: Boolean = false

    fun course(course: Course) = apply {
        this.course = course
    }

    fun locked(value: Boolean) = apply {
        isLocked = value
    }

    fun editorPreview(value: Boolean) = apply {
        isEditorPreview = value
    }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        // Throws IllegalArgumentException if course() was never called.
        require(course != null)

        val args = CourseInformationFragmentArgs.Builder()
            .setJson(JsonProvider.json.toJson(course!!))
            .setIsEditorPreview(isEditorPreview)
            .setIsLocked(isLocked)
            .build()

        navigator.navigate(R.id.action_course_information, args.toBundle())
    }

    /**
     * The locked flag is not part of this description.
     */
    override fun parameterDescription(builder: (key: String, value: Any?) -> Unit) {
        super.parameterDescription(builder)

        builder("ID", course?.id)
        builder("Type", course?.type)
        builder("Title", course?.title)
        builder("IsEditorPreview", isEditorPreview)
    }
}
