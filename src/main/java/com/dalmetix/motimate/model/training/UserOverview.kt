/*
 * Models the user's training overview: ongoing courses, sections and overall progress. Section
 * derives its done and remaining lists and counts from its courses each time they are read.
 * overallProgress sums those counts over all sections.
 */
package com.dalmetix.motimate.model.training

import com.google.gson.annotations.SerializedName

data class UserOverview(
    @SerializedName("continue") val continuation: OngoingCourses,
    val sections: List<Section>?,
    val user: Progress
) {

    data class OngoingCourses(val title: String, val courseCount: Int, val urn: String)

    data class Section(
        val name: String,
        val color: String,
        val courses: List<Course>,
        val progress: Float,
        val courseCount: Int,
        val completedCourseCount: Int,
        @SerializedName("kind") private val kindValue: Kind? = null
    ) {

        /**
         * Sections without a kind in the JSON count as recommended.
         */
        val kind: Kind
            get() = kindValue ?: Kind.RECOMMENDED

        /**
         * Percent with truncation: progress 0.456 gives "45".
         */
        val progressString: String
            get() = (progress * 100).toInt().toString()
        /**
         * Counts come from the courses list, not from the courseCount field, for example "2/5".
         */
        val completionCountString: String
            get() = "$completedCoursesCount/$totalCoursesCount"

        val completedCourses: List<Course>
            get() = completedCoursesSequence.toList()

        val remainingCourses: List<Course>
            get() = remainingCoursesSequence.toList()

        /**
         * Uses the courseCount field rather than the courses list.
         */
        val isEmpty: Boolean
            get() = courseCount == 0

        val completedCoursesCount: Int
            get() = completedCoursesSequence.count()

        val remainingCoursesCount: Int
            get() = remainingCoursesSequence.count()

        val totalCoursesCount: Int
            get() = courses.size

        /**
         * These filters run again on each access; nothing is cached.
         */
        private val completedCoursesSequence: Sequence<Course>
            get() = courses.asSequence().filter { it.isDone }

        private val remainingCoursesSequence: Sequence<Course>
            get() = courses.asSequence().filter { it.isNotDone }
    }

    data class Progress(val progress: Float)

    val hasCourses: Boolean
        get() = sections?.any { it.courses.isNotEmpty() } ?: false

    enum class Kind {
        @SerializedName("mandatory")
        MANDATORY,

        @SerializedName("recommended")
        RECOMMENDED
    }

    val hasStartedCourses: Boolean
        get() = continuation.courseCount > 0

    val overallProgress: Float
        get() = calculateOverallProgress()

    /**
     * Weights by course, not by section: sections at 3/4 and 1/6 give 4/10 = 0.4. Null sections or
     * zero courses give 0.
     */
    private fun calculateOverallProgress(): Float {
        var totalCourses = 0F
        var completedCourses = 0F

        sections?.forEach { section ->
            totalCourses += section.totalCoursesCount
            completedCourses += section.completedCoursesCount
        }

        return if (totalCourses == 0F) 0F else completedCourses / totalCourses
    }
}
