/*
 * Describes a training section with item counts, its loaded items and a type that defaults to
 * COURSE when absent. Completion state comes from the count fields, while remainingItems and
 * completedItems filter the items list, and the two sources are never checked against each other.
 */
package com.dalmetix.motimate.model.oneapp

import com.google.gson.annotations.SerializedName
import com.dalmetix.motimate.model.training.TrainingModel

data class TrainingSection(
        val id: Long?,
        val identifier: String,
        val title: String,
        val itemsCount: Int,
        val completedItemsCount: Int,
        val items: List<TrainingModel>,
        @SerializedName("type")
        private val typeValue: Type?
) {

    val type get() = typeValue ?: Type.COURSE

    val isEmpty get() = itemsCount == 0

    val isNotEmpty get() = !isEmpty

    /**
     * An empty section is never complete, even though 0 equals 0.
     */
    val isComplete get() = isNotEmpty && completedItemsCount == itemsCount

    val isNotComplete get() = remainingItemsCount > 0

    val remainingItemsCount get() = itemsCount - completedItemsCount

    val remainingItems get() = items.filter { it.isNotDone }

    val completedItems get() = items.filter { it.isDone }

    enum class Type {
        @SerializedName("CONTINUE_SECTION")
        CONTINUE,
        @SerializedName("COURSE_SECTION")
        COURSE
    }
}
