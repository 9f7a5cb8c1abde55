/*
 * Holds a path list, subcategories and courses. For the has* checks, a null list and an empty list
 * count the same.
 */
package com.dalmetix.motimate.model.training

data class CourseCategoriesList(
    val path: List<Path>?,
    val categories: List<CourseCategory>?,
    val courses: List<TrainingModel>?
) {
    data class Path(
        val title: String?,
        val description: String?,
        val image_url: String?
    )

    fun isEmpty(): Boolean {
        return !hasCategories && !hasCourses
    }

    /**
     * The last path entry, or null when path is null or empty.
     */
    val info: Path?
        get() = path?.lastOrNull()

    val hasCategories: Boolean get() = !categories.isNullOrEmpty()
    val hasCourses: Boolean get() = !courses.isNullOrEmpty()

    val hasDescriptionData: Boolean
        get() {
            val info = this.info
            // True when any of title, description or image_url in info is non-empty. False when
            // info is null.
            return !info?.title.isNullOrEmpty() || !info?.description.isNullOrEmpty() || !info?.image_url.isNullOrEmpty()
        }
}
