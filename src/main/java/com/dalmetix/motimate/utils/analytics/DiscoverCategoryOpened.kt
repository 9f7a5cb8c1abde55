/*
 * Builds a Discover category event from a category, its optional subcategories and a training
 * list, asking the channel to derive the moti, package and path counts from that list.
 */
package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.model.training.CourseCategory
import com.dalmetix.motimate.model.training.TrainingModel
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel.EventData

/**
 * channel is used here only for its count helpers; this class sends nothing itself.
 */
private class DiscoverCategoryOpened(private val category: CourseCategory, private val subcategories: List<CourseCategory>?, private val channel: AmplitudeAnalyticsChannel, private val training: List<TrainingModel>) : (EventData) -> Unit {
    override fun invoke(send: EventData): Unit = with(send) {
        event = "Discover Category Opened"
        // A null subcategory list counts as 0, and otherCategory is true only when the category id
        // is 0L.
        properties = mapOf(
            "categoryId" to category.id,
            "categoryCount" to (subcategories?.size ?: 0),
            "otherCategory" to (category.id == 0L),
            "imageSet" to category.hasImage,
            "motiCount" to channel.motiCount(training),
            "packageCount" to channel.packageCount(training),
            "pathCount" to channel.pathCount(training)
        )
    }
}
