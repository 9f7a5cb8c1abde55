/*
 * Models a course or a course package. An instance can come from Gson, a list entry, a copy, or
 * only a urn or slug. Derived flags read progress, type and the attached action. The action
 * changes only through UpdateBuilder, which notifies a weakly held listener through onMain.
 * Favorite changes are collected by the builder and returned as a JsonObject, and the course
 * itself is left unchanged.
 */
package com.dalmetix.motimate.model.training

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.model.oneapp.Action
import com.dalmetix.motimate.utils.onMain
import com.dalmetix.motimate.utils.deeplink.CourseDeepLink
import com.dalmetix.motimate.utils.deeplink.CoursePackageDeepLink
import java.lang.ref.WeakReference

/**
 * Being a data class, equals, hashCode and copy use only constructor properties, so action and the
 * listener are ignored by them.
 */
data class Course(
        override val id: Long,
        override val title: String,
        val description: String?,
        val image: String,
        val urn: String,
        override val slug: String,
        val courseCount: Int,
        val estimatedTime: Int?,
        val tags: List<Tag>?,
        val draft: Boolean,
        var favorite: Boolean,
        private val new: Boolean? = null,
        val progress: Float,
        val color: String,
        override val isLocked: Boolean,
    @SerializedName("type") private val typeValue: Type? = null,
    @SerializedName("group_admin_name") val assignedBy: String? = null
): TrainingModel {
    /**
     * Missing id becomes -1, so isPartialData is true. Missing text fields become "" and missing
     * counts and progress become 0. Description is null, and draft and isLocked are false.
     * lockedOrder and courses are not used.
     */
    constructor(listWrapper: Course.ListWrapper): this(
            id = listWrapper.id ?: -1,
            title = listWrapper.title,
            description = null,
            image = listWrapper.image ?: "",
            urn = listWrapper.urn ?: "",
            slug = listWrapper.slug ?: "",
            courseCount = listWrapper.courseCount ?: 0,
            estimatedTime = listWrapper.estimatedTime,
            tags = listWrapper.tags,
            draft = false,
            favorite = listWrapper.favorite ?: false,
            new = listWrapper.new,
            progress = listWrapper.progress ?: 0f,
            color = listWrapper.color ?: "",
                isLocked = false,
            typeValue = listWrapper.type,
            assignedBy = listWrapper.assignedBy
    )

    /**
     * Copies every constructor field except assignedBy, which is reset to null, so the copy
     * reports isAssigned as false. action and the listener start null on the copy.
     */
    constructor(course: Course): this(
            id = course.id,
            title = course.title,
            description = course.description,
            image = course.image,
            urn = course.urn,
            slug = course.slug,
            courseCount = course.courseCount,
            estimatedTime = course.estimatedTime,
            tags = course.tags,
            draft = course.draft,
            favorite = course.favorite,
            new = course.new,
            progress = course.progress,
            color = course.color,
            isLocked = course.isLocked,
            typeValue = course.typeValue,
            assignedBy = null
    )

    companion object {
        // Builds a partial course known only by urn or slug, with id -1 and courseCount -1. A null
        // slug is derived from urn through CoursePackageDeepLink.slug, which receives "" if urn is
        // null too.
        fun fromData(
                type: Type?,
                urn: String? = null,
                slug: String? = null
        ): Course {
            return Course(
                id = -1,
                title = "",
                description = null,
                image = "",
                urn = urn ?: "",
                slug = slug ?: CoursePackageDeepLink.slug(urn ?: ""),
                courseCount = -1,
                estimatedTime = null,
                tags = null,
                draft = false,
                favorite = false,
                new = null,
                progress = 0f,
                color = "",
                isLocked = false,
                typeValue = type,
                assignedBy = null
            )
        }
    }

    /**
     * An attached action decides completion. Without one, this falls back to isCompleted.
     */
    override val isDone: Boolean
        get() = action?.isDone() ?: isCompleted

    /**
     * Any positive progress counts, so a completed course is also started.
     */
    override val isStarted: Boolean
        get() = progress > 0f

    val isNew: Boolean
        get() = new ?: false

    /**
     * True only when assignedBy is non-null and non-empty.
     */
    val isAssigned: Boolean
        get() = assignedBy?.isNotEmpty() ?: false

    /**
     * Strictly above 0.99, so 0.995 is completed and 0.99 is not.
     */
    val isCompleted: Boolean
        get() = progress > .99

    val isRetakeOpen: Boolean
        get() = action?.isRetakeOpen() ?: false

    val colorInt: Int
        get() = color.toColor()

    /**
     * A type missing from JSON is treated as COURSE.
     */
    val type: Type
        get() = typeValue ?: Course.Type.COURSE

    /**
     * Packages never report an estimated time, even when estimatedTime is set.
     */
    val hasEstimatedTime: Boolean
        get() = type == Course.Type.COURSE && estimatedTime != null

    val hasDescription: Boolean
        get() {
            val desc = description ?: return false
            return desc.isNotEmpty()
        }

    /**
     * True only when tags is non-null and has at least one entry.
     */
    val hasTags: Boolean
        get() = tags?.isEmpty()?.not() ?: false

    val courseUrn: String
        get() = CourseDeepLink.urn(this.urn)

    /**
     * Returns what CoursePackageDeepLink.slug yields for urn, the same helper fromData uses for a
     * default slug.
     */
    val packageUrn: String
        get() = CoursePackageDeepLink.slug(this.urn)

    val webUrn: String
        get() = "https://" + this.urn.replace("web:", "")

    /**
     * Negative ids come from a ListWrapper without an id or from fromData.
     */
    val isPartialData: Boolean
        get() = id < 0

    // builders
    // ==================================================================================
    class UpdateBuilder(private val course: Course) {
        /**
         * Pending changes keyed by JSON property name, with string values. Only favorite writes
         * here.
         */
        private var changes = mutableMapOf<String, String>()

        /**
         * Sets the course's action at once and records no change. The listener fires only when the
         * new action differs by equals, and it receives the course and the new action, which may
         * be null.
         */
        fun action(action: Action.Item?): UpdateBuilder {
            if (this.course.action != action) {
                this.course.action = action
                onMain {
                    // The callback is held weakly, so it may already be collected. Then nothing is
                    // invoked.
                    course.onActionAssignedListener?.get()
                            ?.invoke(course, action)
                }
            }
            return this
        }

        fun favorite(favorite: Boolean): UpdateBuilder {
            // Only records the value, so course.favorite stays unchanged. The JSON property is the
            // string "true" or "false", not a boolean.
            changes["favorite"] = favorite.toString()
            return this
        }

        /**
         * Reads course.favorite, which the builder never changes, so two calls record the same
         * value: with favorite false, both record "true".
         */
        fun toggleFavorite(): UpdateBuilder =
                favorite(!course.favorite)

        fun apply(): JsonObject? {
            // Returns null when only action was called or nothing was called.
            if (changes.isEmpty()) {
                return null
            }

            return JsonObject().apply {
                changes.forEach {
                    this.addProperty(it.key, it.value)
                }
            }
        }
    }

    // helpers
    // ==================================================================================
    enum class Type {
        @SerializedName("course")
        COURSE,

        @SerializedName("course_package")
        PACKAGE
    }

    data class Wrapper(
            val course: Course
    )

    data class ListWrapper(
            val id: Long?,
            val title: String,
            @SerializedName("group_admin_name") val assignedBy: String?,
            val estimatedTime: Int?,
            val image: String?,
            val color: String?,
            val progress: Float?,
            val slug: String?,
            val type: Type?,
            val urn: String?,
            val favorite: Boolean?,
            val new: Boolean?,
            val tags: List<Tag>?,
            val courseCount: Int?,
            val lockedOrder: Boolean,
            val courses: List<TrainingModel>
    )

    data class LearningsWrapper(
            val title: String,
            val lockedOrder: Boolean,
            val learnings: List<TrainingModel>
    )

    data class ActionsWrapper(
            val actions: List<Course>
    )

    /**
     * Not a constructor property, so data class equality and copies ignore it.
     */
    var action: Action.Item? = null
        private set

    @Transient
    var onActionAssignedListener: WeakReference<((Course, Action.Item?) -> Unit)>? = null

    fun onActionAssignedListener(callback: ((Course, Action.Item?) -> Unit)?): Course {
        // Passing null stores a WeakReference to null rather than clearing the field.
        onActionAssignedListener = WeakReference(callback)
        return this
    }

    /**
     * Each call starts a new builder with no recorded changes.
     */
    fun update(): UpdateBuilder =
            UpdateBuilder(this)

}
