package com.dalmetix.motimate.model.training

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * A learning path read from JSON through Gson, which fills assignedBy from "group_admin_name". A
 * path itself is never locked; each Section carries its own lock flag.
 */
data class LearningPath(
        override val id: Long,
        override val slug: String,
        val urn: String?,
        val shareUrl: String?,
        override val title: String,
        val description: String?,
        val progress: Float,
        val lockedOrder: Boolean,
        var favorite: Boolean,
        val coverImage: CoverImage?,
        val rating: Rating?,
        val tags: List<Tag>?,
        val sections: List<Section>?,
        @SerializedName("group_admin_name")
        val assignedBy: String? = null
) : TrainingModel {
    // ===========================================================================================
    // Fields
    // ===========================================================================================

    // Computed fields ---------------------------------------------------------------------------

    override val isLocked: Boolean
        get() = false

    /**
     * Only progress strictly above zero counts as started. isDisplayable relies on this, so a path
     * with no image and 0 progress stays hidden.
     */
    override val isStarted: Boolean
        get() = progress > 0

    /**
     * A path counts as done from 0.99 upward, so a float just short of a full value still
     * completes it. For example, 0.995 is done while 0.98 is not.
     */
    override val isDone: Boolean
        get() = progress >= 0.99f

    // ===========================================================================================
    // Nested Classes
    // ===========================================================================================

    /**
     * A nested class that represents a wrapped response of a learning path.
     *
     * @property learningPath   The underlying learning path object.
     */
    data class Wrapper(
            val learningPath: LearningPath
    )

    /**
     * A class that holds a learning path's cover image.
     *
     * @property altValue            The [String] alternative description of the image.
     * @property descriptionValue    The [String] description of the image, used if [altValue] is null.
     * @property srcValue             The [String] URL of the image.
     * @property placeholderValue     The [String] URL of a placeholder for the image if [srcValue] is null.
     */
    data class CoverImage(
            @SerializedName("alt")
            private val altValue: String?,
            @SerializedName("description")
            private val descriptionValue: String?,
            @SerializedName("src")
            private val srcValue: String? = null,
            @SerializedName("placeholder")
            private val placeholderValue: String? = null
    ) {
        /**
         * The src of either the original image if it is present or the placeholder.
         *
         * @return  The [srcValue] if it is present, otherwise the [placeholderValue].
         */
        fun getSrc(): String? = srcValue ?: placeholderValue

        /**
         * The alt text of the original image if it is present, otherwise the [descriptionValue].
         *
         * @return  The [altValue] if it is present, otherwise the [descriptionValue].
         */
        fun getDescription(): String? = altValue ?: descriptionValue
    }

    /**
     * A nested class that represents a section within a learning path.
     *
     * @property id         The ID of the section.
     * @property slug       The slug of the section.
     * @property title      The title of the section.
     * @property progress   The progress the user has made through the section.
     * @property items      The list of [Course] items within the section.
     * @property isLocked   The flag value for if the section is locked.
     */
    data class Section(
            override val id: Long,
            override val slug: String,
            override val title: String,
            val progress: Float,
            val items: List<Course>?,
            override val isLocked: Boolean
    ) : TrainingModel {
        override val isStarted: Boolean
            get() = progress > 0

        /**
         * This uses the same 0.99 threshold as the path, so a path and its sections agree on when
         * progress counts as done.
         */
        override val isDone: Boolean
            get() = progress >= 0.99f
    }

    /**
     * A nested class that represents a learner's rating of the learning path.
     *
     * @property rating     The [Int] rating.
     * @property feedback   A suggestion or reason for the given rating.
     */
    data class Rating(
            val rating: Int,
            val feedback: String?
    )

    // ===========================================================================================
    // Class Functions
    // ===========================================================================================

    /**
     * If the learning path has been assigned by an administrator to this user.
     *
     * @return  A [Boolean] flag value for whether the path has a non-null, non-empty value assigned to [assignedBy].
     */
    fun isAssigned(): Boolean = !assignedBy.isNullOrEmpty()

    /**
     * If the user has rated the learning path.
     *
     * @return  A [Boolean] flag value for whether the path has been rated, indicated by whether or
     * not [rating] has a non-null value.
     */
    fun isRated(): Boolean = rating != null

    /**
     * If the learning path can be displayed.
     *
     * A path without an image is hidden so long as it has not been started.
     *
     * @param hasImage  Whether the path has an image; if null, the [coverImage] src is checked instead.
     * @return  A [Boolean] flag value for whether the path has an image or has been started.
     */
    fun isDisplayable(hasImage: Boolean? = null): Boolean = (hasImage ?: (coverImage?.getSrc() != null)) || isStarted

    /**
     * Starts the building process that results in a JsonObject.
     *
     * @return  An [UpdateBuilder] for this [LearningPath].
     */
    fun update(): UpdateBuilder = LearningPath.UpdateBuilder(this)

    /**
     * A class that allows for the updating of a learning path.
     *
     * @property learningPath   The path to update.
     */
    class UpdateBuilder(
            private val learningPath: LearningPath
    ) {
        // =======================================================================================
        // Fields
        // =======================================================================================

        private val changes = mutableMapOf<String, String>()

        // =======================================================================================
        // Class Functions
        // =======================================================================================

        /**
         * Records a change of the learning path's favorite flag to the provided [Boolean] value.
         *
         * @param favorite  If the learning path should be set to [favorite].
         */
        fun favorite(favorite: Boolean): UpdateBuilder = apply {
            // The value is stored as the text "true" or "false", and addProperty(String, String)
            // writes it to the JSON as a string, not a JSON boolean. Calling this again replaces
            // the earlier value under the same key, so the last call wins.
            changes["favorite"] = favorite.toString()
        }

        /**
         * Creates a JsonObject with the previously made changes if there were any.
         *
         * @return  A JsonObject with the changes made to the training item, or null if no changes were made.
         */
        fun apply(): JsonObject? =
                if (changes.isEmpty()) null
                else {
                    // A new object is built on every call, so each JsonObject returned is separate
                    // and later changes to the builder don't alter one already returned.
                    val json = JsonObject()
                    // mutableMapOf keeps insertion order, so properties appear in the order they
                    // were first recorded.
                    changes.forEach { json.addProperty(it.key, it.value) }
                    json
                }
    }
}
