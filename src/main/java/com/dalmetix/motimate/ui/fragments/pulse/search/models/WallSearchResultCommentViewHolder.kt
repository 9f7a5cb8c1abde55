/*
 * Renders a comment search hit: the author avatar, the comment text with mentions formatted for
 * display, the author name, and an accessibility description. bind runs its steps in a fixed order
 * because the description reads commentView's text, which bindTitleView must set first. Row clicks
 * forward the model to its listener.
 */
package com.dalmetix.motimate.ui.fragments.pulse.search.models

import android.view.LayoutInflater
import android.view.ViewGroup

import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemWallSearchResultCommentBinding
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.common.Mention
import com.dalmetix.motimate.utils.components.MentionUtils
import com.dalmetix.motimate.view.buildingblock.AvatarView
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class WallSearchResultCommentViewHolder(parent: ViewGroup) :
    BaseViewHolder<ItemWallSearchResultCommentBinding>(
        binding = ItemWallSearchResultCommentBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) {

    private val avatarView by lazy { binding.authorAvatar }
    private val commentView by lazy { binding.commentView }
    private val infoView by lazy { binding.infoView }
    /**
     * Created once for each holder and reused on every bind.
     */
    private val mentionUtils by lazy { MentionUtils(MentionUtils.Mode.DISPLAY) }

    fun bind(model: WallSearchResultCommentModel) {
        bindAvatar(model)
        bindTitleView(model)
        bindInfoView(model)
        bindView(model)
    }

    private fun bindAvatar(model: WallSearchResultCommentModel) {
        avatarView.bind(AvatarView.Params(model.comment.author.name, model.comment.author.avatarUrl))
    }

    private fun bindTitleView(model: WallSearchResultCommentModel) {
        model.comment.run {
            // Copies each comment mention into a common Mention with the same id, name, avatar URL
            // and group ids; a null mentions list stays null.
            val newMentions = mentions?.map { Mention(it.id, it.name, it.avatarUrl, it.groupIds) }
            commentView.text = mentionUtils.mentionsFormattedText(text, newMentions)
        }
    }

    private fun bindInfoView(model: WallSearchResultCommentModel) = with(infoView) {
        text = model.comment.run { author.name }
    }

    private fun bindView(model: WallSearchResultCommentModel) = with(itemView) {
        // Example: the localized header formatted with the author name, then " .. ", then the
        // displayed comment text.
        contentDescription =
            "${R.string.titleCommentHeader.toString(context, model.comment.author.name)} .. ${commentView.text}"
        setOnClickListener { model.onClickListener?.invoke(model) }
    }
}
