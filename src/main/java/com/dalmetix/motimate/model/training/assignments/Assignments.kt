/*
 * Holds assignment lists read from JSON through Gson, exposing them through ItemsList, and turns
 * each assignable item into a TrainingModel. Assignable.asLearning picks the model from the item's
 * type. A course or a package becomes a Course, and a learning path becomes a LearningPath. Only
 * the id, title and visual fields are carried over, and every other argument gets a fixed default.
 */
package com.dalmetix.motimate.model.training.assignments

import com.google.gson.annotations.SerializedName
import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.model.training.TrainingModel

data class Assignments(val assignments: List<Assignment>) : ItemsList<Assignments.Assignment> {

    override val items: List<Assignment> get() = assignments

    data class Assignment(
        val id: Long,
        val playlistId: Long,
        val playlistName: String?,
        val assignable: Assignable?,
        val group: Group?
    )

    enum class Type {
        /**
         * Gson matches these exact JSON strings to the constants, so they must equal the values
         * the server sends.
         */
        @SerializedName("Training::Course") MOTI,
        @SerializedName("Training::CoursePackage") PACKAGE,
        @SerializedName("Training::LearningPath") LEARNING_PATH
    }

    data class Assignable(
        val id: Long,
        val type: Type,
        val title: String,
        val image: String?,
        val coverImage: LearningPath.CoverImage?,
        val color: String?
    ) {

        /**
         * The `when` covers every Type, so adding a constant forces a new branch here; MOTI and
         * PACKAGE differ only in the Course.Type they pass.
         */
        fun asLearning(): TrainingModel =
            when (type) {
                Type.MOTI -> asMotiOrPackge(Course.Type.COURSE)
                Type.PACKAGE -> asMotiOrPackge(Course.Type.PACKAGE)
                Type.LEARNING_PATH -> asLearningPath()
            }

        /**
         * Arguments are positional and must follow the Course constructor order; a null image or
         * color becomes an empty string, and the rest are empty strings, zeros, false or null.
         */
        private fun asMotiOrPackge(courseType: Course.Type): TrainingModel = Course(
            id,
            title,
            null,
            image.orEmpty(),
            "",
            "",
            0,
            null,
            null,
            false,
            false,
            false,
            0.0f,
            color.orEmpty(),
            false,
            courseType
        )

        /**
         * Only id, title and coverImage come from the assignable; the remaining positional
         * arguments are defaults.
         */
        private fun asLearningPath(): TrainingModel = LearningPath(
            id,
            "",
            null,
            null,
            title,
            null,
            0.0f,
            false,
            false,
            coverImage,
            null,
            null,
            null
        )
    }

    data class Group(
        val id: Long,
        val name: String,
        val usersCount: Int?
    )
}
