/*
 * Wraps the list of editor preview courses in a single object.
 */
package com.dalmetix.motimate.model.training

data class EditorPreviewCoursesList(
    val courses: List<EditorPreviewCourse>
)
