/*
 * Describes an update to a wall post, or to one of its comments, tagged with the kind of action,
 * and turns it into log output. logMessage builds one line of text from the post id, the optional
 * comment id and the type's label. logDataToBuilder adds a structured snapshot of the post and its
 * group to a remote log message. The companion factories set the type, so callers need not pass
 * the enum.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.helpers

import com.dalmetix.motimate.model.common.TextBlocks
import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.model.pulse.WallPostComment
import com.dalmetix.motimate.utils.Log

data class PostUpdateInfo(
    val post: WallPost,
    val comment: WallPostComment? = null,
    val type: UploadType = UploadType.Text
) {

    enum class UploadType {

        Text, Like, Follow, Delete, Report;

        /**
         * The suffix is added after a space only when it is non-null, so Like with "failed" gives
         * "un/like failed", and Like alone gives "un/like".
         */
        fun toLogString(suffix: String? = null) = when(this) {
            Text -> "text"
            Like -> "un/like"
            Follow -> "follow"
            Delete -> "delete"
            Report -> "report"
        }.let { text ->
            if (suffix != null) "$text $suffix" else text
        }
    }

    fun logMessage(suffix: String? = null): String {
        val message = StringBuilder().apply {
            append("post ${post.id}: ")
            // The comment segment is skipped when comment is null, so a post-level Text update
            // reads "post 5: text".
            if (comment != null) append("comment ${comment.id}: ")
            append(type.toLogString(suffix))
        }

        return message.toString()
    }

    fun logDataToBuilder(builder: Log.RemoteMessageBuilder) {
        // Only the post is logged here, and the comment held by this instance is left out of the
        // structured data.
        logDataToBuilder(post, builder)
    }

    companion object {

        fun text(post: WallPost, comment: WallPostComment? = null) =
            PostUpdateInfo(post, comment, UploadType.Text)

        fun like(post: WallPost, comment: WallPostComment? = null) =
            PostUpdateInfo(post, comment, UploadType.Like)

        fun follow(post: WallPost, comment: WallPostComment? = null) =
            PostUpdateInfo(post, comment, UploadType.Follow)

        fun delete(post: WallPost, comment: WallPostComment? = null) =
            PostUpdateInfo(post, comment, UploadType.Delete)

        fun report(post: WallPost, comment: WallPostComment? = null) =
            PostUpdateInfo(post, comment, UploadType.Report)

        /**
         * Counts taken from optional fields (blocks, mentions, links, styles) are logged as null
         * when the field is absent, while media and documents fall back to 0.
         */
        fun logDataToBuilder(post: WallPost, builder: Log.RemoteMessageBuilder) {
            builder.viewData {

                key("group") {

                    key("id", post.group.id)
                    key("name", post.group.name)
                    key("favorite", post.group.wallFavorite)
                }

                key("post") {

                    key("id", post.id)
                    key("liked", post.liked)

                    key("text") {
                        key("text_length", post.text.length)
                        key("blocks_count", post.formattedText?.run { blocks?.size })
                    }

                    key("comments_count", post.commentCount)
                    key("mentions_count", post.mentions?.size)

                    key("links_count", post.formattedText?.run {
                        // Only entity map entries whose type is LINK are counted.
                        entityMap?.count { it.value.type == TextBlocks.EntityMapItem.Type.LINK }
                    })

                    key("styles_count", post.formattedText?.blocks?.run {
                        // A block with null styleRanges counts as zero styles, so the result is
                        // the total across all blocks.
                        flatMap { it.styleRanges ?: emptyList() }.size
                    })

                    key("media_count", post.media?.size ?: 0)
                    key("documents_count", post.secureFiles?.size ?: 0)
                }
            }
        }
    }
}
