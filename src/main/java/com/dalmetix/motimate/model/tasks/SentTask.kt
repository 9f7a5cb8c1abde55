/*
 * Holds a sent task with its sender, answer options and repliers, and works out counts, expiry and
 * usable media from those fields each time they are read. Each nested wrapper class holds a single
 * task or list.
 */
package com.dalmetix.motimate.model.tasks

import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.model.common.Media
import java.util.Date

data class SentTask(
    val id: Long,
    val text: String,
    val createdAt: Date,
    val expiredAt: Date?,
    val recipientsDescription: String,
    val repliersCount: Int,
    val nonReplierCount: Int,
    val lastReplyAt: Date?,
    val sender: Sender,
    val media: List<Media>?,
    val options: List<Option>
) {
    data class Sender(
        val name: String
    )

    data class Option(
        val id: Long,
        val createdAt: Date?,
        val updatedAt: Date?,
        val icon: String?,
        val text: String,
        val action: String?,
        val color: String,
        val answeredCount: Int,
        val answeredBy: List<Replier>?
    ) {
        val colorInt
            get() = color.toColor()
    }

    data class Replier(
        val id: Long,
        val name: String,
        val avatarUrl: String?,
        val repliedAt: Date?
    )

    data class Answer(
        val user: Replier,
        val repliedAt: Date?
    ) {
        /**
         * Takes the id, name and avatar from the user but the reply time from the answer, so
         * user.repliedAt is ignored.
         */
        val asReplier
            get() = Replier(
                id = user.id,
                name = user.name,
                avatarUrl = user.avatarUrl,
                repliedAt = repliedAt
            )
    }

    /**
     * Adds the two counts, so 3 repliers and 2 non-repliers give 5.
     */
    val peopleSentToCount
        get() = repliersCount + nonReplierCount

    val isExpired
        get() = determineIfExpired()

    /**
     * Keeps only media that have both previewUrl and url set, and a null list gives an empty one.
     */
    val validMedia
        get() = media?.filter { media -> media.previewUrl != null && media.url != null } ?: emptyList()

    data class ListWrapper(val sentTasks: List<SentTask>)
    data class Wrapper(val sentTask: SentTask)
    data class AnswersWrapper(val answers: List<Answer>)
    data class NonReplierWrapper(val nonRepliers: List<Replier>)

    /**
     * A null expiredAt means the task never expires. Otherwise the date is compared with the
     * current time on every call, so the result can change from false to true between reads.
     */
    private fun determineIfExpired(): Boolean {
        val date = expiredAt ?: return false
        return date.before(Date())
    }
}
