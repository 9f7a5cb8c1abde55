/*
 * Describes a course shown in an editor preview, derives flags for whether it has a description
 * and tags, and converts it into a regular Course.
 */
package com.dalmetix.motimate.model.training

data class EditorPreviewCourse(
    val id: Long,
    val title: String,
    val description: String?,
    val slug: String,
    val badge_url: String,
    val preview_urn: String,
    val state: String,
    val draft: Boolean,
    val courseCount: Int,
    val estimatedTime: Int?,
    val tags: List<Tag>?,
    val badge_id: Long,
    private val color: String
) {

    /**
     * Null and empty both count as absent, for description and tags alike; color is private and
     * reaches callers only through toCourse.
     */
    val hasDescription: Boolean get() = !description.isNullOrEmpty()
    val hasTags: Boolean get() = !tags.isNullOrEmpty()

    /**
     * badge_url becomes image and preview_urn becomes urn; the result always starts not
     * favorite, unlocked and at zero progress.
     */
    fun toCourse() = Course(
        id = id,
        title = title,
        description = description,
        image = badge_url,
        urn = preview_urn,
        slug = slug,
        courseCount = courseCount,
        estimatedTime = estimatedTime,
        tags = tags,
        draft = draft,
        favorite = false,
        progress = 0f,
        color = color,
        isLocked = false
    )

}
