/*
 * Bundles favorite courses and learning paths; empty only when both lists are null or empty.
 */
package com.dalmetix.motimate.model.training

data class TrainingFavoritesResults(
    val courses: List<TrainingModel>?,
    val learningPaths: List<TrainingModel>?
) {

    val isEmpty: Boolean
        get() = (courses == null || courses.isEmpty()) && (learningPaths == null || learningPaths.isEmpty())

}
