/*
 * Task counts from JSON: the key "count" fills inboxCount, and completed equals inboxCount minus
 * inboxOpenCount.
 */
package com.dalmetix.motimate.model.tasks

import com.google.gson.annotations.SerializedName

data class TaskCount(
    @SerializedName("count") val inboxCount: Int,
    val inboxOpenCount: Int,
    val sentCount: Int
) {
    val inboxCompletedCount: Int
        get() = inboxCount - inboxOpenCount

}
