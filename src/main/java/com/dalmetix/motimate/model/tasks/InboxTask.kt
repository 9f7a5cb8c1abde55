/*
 * Models a task shown in an inbox, with its sender, media, answer options and any answer already
 * given, and derives its state from its type, status and answer. The nested types hold the sender,
 * the options and their actions, answers, Gson-mapped enums and request/response wrappers. An
 * option's colon-separated action string is turned into a URI whose `web` query parameter carries
 * a link.
 */
package com.dalmetix.motimate.model.tasks

import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.dalmetix.motimate.model.common.Media
import java.util.Date

data class InboxTask(
    val id: Long,
    val type: TaskType,
    val createdAt: Date,
    val expiredAt: Date?,
    val status: Status?,
    val section: Section,
    val sender: Sender,
    val text: String?= null,
    val media: List<Media>,
    private val options: List<Option>,
    var answer: Answer? = null
) {
    data class Sender(
        val name: String,
        val avatarUrl: String?
    ) {
        fun isCampaign() = name.equals("campaign", ignoreCase = true)
        fun isTraining() = name.equals("training", ignoreCase = true)
    }

    data class Option(
        val id: Long,
        val createdAt: String? = null,
        val updatedAt: String? = null,
        val icon: String? = null,
        val text: String? = null,
        val color: String? = null,
        val action: String? = null
    ) {
        /**
         * Declared in the body, so it is left out of the data class's equals, hashCode and copy;
         * it stays null until optionsWithSelection sets it.
         */
        var isSelected: Boolean? = null

        fun isTraining(): Boolean = action?.startsWith("training:") ?: false

        // Turns "scheme:host:path...:web:url" into "scheme://host/path...?web=url".
        val actionUri : String?
            get() {
                if (action == null) return null
                // Trailing empty tokens are removed, so "app:home:" yields ["app", "home"].
                val actionTokens = action.split(":").dropLastWhile { it.isEmpty() }
                if (actionTokens.size < 2) {
                    return null
                }
                var action = actionTokens[0] + "://" + actionTokens[1]
                var i = 2
                while (i < actionTokens.size) {
                    val token = actionTokens[i]
                    if ("web" == token) {
                        break
                    }
                    action += "/$token"
                    i++
                }

                var url = if (i + 1 < actionTokens.size) actionTokens.drop(i + 1).joinToString(":")
                    else actionTokens[actionTokens.size - 1]
                url =
                    if (url.startsWith("http")) url else "http://" + url.trim { it <= ' ' }

                val actionUri = Uri.parse(action).buildUpon()
                    .appendQueryParameter("web", url).build()

                return actionUri.toString()
            }
    }

    data class Answer(
        val id: Long,
        val taskId: Long?,
        val optionId: Long,
        val createdAt: Date?,
        val selectedOption: AnswerOption?
    )

    data class AnswerOption(
        val icon: String?,
        var color: String
    )

    enum class Section {
        @SerializedName("inbox")
        INBOX,
        @SerializedName("archived")
        ARCHIVED
    }

    enum class Status {
        @SerializedName("open")
        OPEN,
        @SerializedName("completed")
        COMPLETED,
        @SerializedName("expired")
        EXPIRED
    }

    data class Response (
        val answer: ResponseAnswer
    )

    data class ResponseAnswer(
        val optionId: Long
    )

    data class ListWrapper(
        val tasks: List<InboxTask>
    )

    /**
     * Both flags need SYSTEM type plus a sender name that matches while ignoring case.
     */
    val isCampaign get() = this.type == TaskType.SYSTEM && this.sender.isCampaign()
    val isTraining get() = this.type == TaskType.SYSTEM && this.sender.isTraining()
    val isInfoTask get() = this.type == TaskType.INFO
    /**
     * A null status counts as open, but an OPEN task that already has an answer does not.
     */
    val isOpen get() = this.status == null || (this.status == Status.OPEN && answer == null)
    val isCompleted get() = this.status == Status.COMPLETED
    val isExpired get() = this.status == Status.EXPIRED
    val isDone get() = this.isCompleted || this.isExpired
    val isOpenInfoTask get() = this.isOpen && this.isInfoTask
    /**
     * Sets isSelected on each option in place and returns the same list; with no answer, every
     * flag becomes null rather than false.
     */
    val optionsWithSelection get() = options.onEach { it.isSelected = answer?.let { p -> p.optionId == it.id } }
    val selectedOption get() = options.firstOrNull { answer?.optionId == it.id }
    val validMedia get() = media.filter { it.previewUrl != null && it.url != null }
}
