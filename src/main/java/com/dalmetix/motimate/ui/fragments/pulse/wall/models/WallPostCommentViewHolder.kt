/*
 * Renders one wall-post comment row and routes its taps to the callbacks held by
 * WallPostCommentModel. bind fills each sub-view in turn from model.comment, and the row's
 * accessibility description is built last from text already set on the time and text views. Taps
 * on the row, author name and comment text all go to the general click callback, while the avatar,
 * mentions, like button and likes count each have their own. A map in the companion object, shared
 * by every holder, records a comment id when its like button is pressed, so that a later bind of
 * that id's likes count can play the star animation in the direction of the change.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.models

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemWallPostCommentBinding
import com.dalmetix.motimate.extensions.toPlural
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.ui.fragments.pulse.utils.toMentionsAndUsers
import com.dalmetix.motimate.ui.fragments.pulse.utils.wallUserForMention
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionTextView
import com.dalmetix.motimate.utils.containers.ExpirableMap
import com.dalmetix.motimate.utils.resource.Resource
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.utils.ui.DateFormatter
import com.dalmetix.motimate.view.buildingblock.AvatarView
import com.dalmetix.motimate.view.control.AlignedImageButton
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder
import kotlin.reflect.full.staticFunctions

class WallPostCommentViewHolder(parent: ViewGroup) : BaseViewHolder<ItemWallPostCommentBinding>(
    inflateBinding(parent)
) {

    companion object {

        // Comments whose like state was just toggled, so the likes count can animate on rebind
        private val likedCommentIDs = ExpirableMap<Long, Boolean>()

        // Prefers inflate(inflater, parent, attachToParent) and falls back to inflate(inflater)
        private fun inflateBinding(parent: ViewGroup): ItemWallPostCommentBinding {
            val layoutInflater = LayoutInflater.from(parent.context)
            return if (ItemWallPostCommentBinding::class.staticFunctions.any {
                it.name == "inflate" && it.parameters.size == 3
            }) {
                // attachToParent is false because RecyclerView attaches item views itself, and a
                // view that already has a parent cannot be added to it.
                ItemWallPostCommentBinding::class.staticFunctions.first { it.name == "inflate" && it.parameters.size == 3 }.call(layoutInflater, parent, false) as ItemWallPostCommentBinding
            } else {
                ItemWallPostCommentBinding::class.staticFunctions.first { it.name == "inflate" && it.parameters.size == 1 }.call(layoutInflater) as ItemWallPostCommentBinding
            }
        }
    }

    private val avatarView by lazy { binding.authorAvatar }
    private val authorView by lazy { binding.authorView }
    private val textView by lazy { binding.textView }
    private val editedView by lazy { binding.editedView }
    private val timeView by lazy { binding.timeView }
    private val likeAction by lazy { binding.likeAction }
    private val likesView by lazy { binding.likesView }
    /**
     * Order matters: bindView reads timeView.text and textView.text, so it has to run after
     * bindTime and bindText.
     */
    fun bind(model: WallPostCommentModel) {
        bindAvatar(model)
        bindAuthor(model)
        bindText(model)
        bindEdited(model)
        bindTime(model)
        bindLikeAction(model)
        bindLikesCount(model)
        bindView(model)
    }

    private fun bindAvatar(model: WallPostCommentModel) {
        val comment = model.comment
        val params = AvatarView.Params(name = comment.author.name, avatarUrl = comment.author.avatarUrl)
        avatarView.bind(params)
        // Avatar taps go to the author callback, unlike taps on the author name, which go to the
        // general click callback.
        avatarView.setOnClickListener { model.onAuthorClickListener?.invoke(model, model.comment.author) }
    }

    private fun bindAuthor(model: WallPostCommentModel) {
        authorView.text = model.comment.author.name
        bindOnClickListener(authorView, model)
    }

    private fun bindText(model: WallPostCommentModel) {
        // With no mentions, components is null, so the view gets no mentions and the click lambda
        // does nothing.
        val components = model.comment.mentions?.toMentionsAndUsers()

        val params = MentionTextView.Parameters(
            model.comment.text, mentions = components?.second,
            onMentionClick = { mention ->
                components?.wallUserForMention(mention)?.let { model.onMentionClickListener?.invoke(model, it) }
            }
        )
        textView.bind(params)
        bindOnClickListener(textView, model)
    }

    private fun bindEdited(model: WallPostCommentModel) {
        editedView.text = "(${R.string.editedTitle.toString(editedView.context)})"
        // The label text is set on every bind. Only visibility depends on the edited flag.
        editedView.visibility = if (model.comment.edited) View.VISIBLE else View.GONE
    }

    private fun bindTime(model: WallPostCommentModel) {
        timeView.text = DateFormatter(context).dynamic(model.comment.publishedAt)
    }

    private fun bindLikeAction(model: WallPostCommentModel) {
        // Copying offColor into onColor keeps the button the same colour in both states, so only
        // its text and state show whether the comment is liked.
        likeAction.onColor = likeAction.offColor
        likeAction.textResource = StringResource.Resource(if (model.comment.liked) R.string.wallUnlikeTitle else R.string.wallLikeTitle)
        likeAction.state = if (model.comment.liked) AlignedImageButton.State.ON else AlignedImageButton.State.OFF
        likeAction.setOnClickListener {
            // like state (likeAction.state still holds the value from before the change)
            likedCommentIDs.add(model.comment.id, likeAction.state == AlignedImageButton.State.OFF)
            likeAction.runWithProgress { completion ->
                model.onLikeClickListener?.invoke(model, completion)
            }
        }
    }

    private fun bindLikesCount(model: WallPostCommentModel) {
        val hideLikeCount = model.comment.likeCount <= 0
        val occurred = likedCommentIDs.contains(model.comment.id)
        // The view stays visible when the count is zero but a toggle is pending. For example, when
        // unliking takes the count from 1 to 0, hideLikeCount is true but occurred is true, so the
        // reverse animation can still play.
        likesView.visibility = if (hideLikeCount && !occurred) View.GONE else View.VISIBLE
        likesView.text = model.comment.likeCount.toString()
        likesView.contentDescription = R.plurals.wallLikesCount.toPlural(likesView.context, model.comment.likeCount, model.comment.likeCount)
        likesView.state = if (model.comment.liked) AlignedImageButton.State.ON else AlignedImageButton.State.OFF
        likedCommentIDs.consume(model.comment.id) { _, liked ->
            likesView.playAnimation(Resource.starAnimationFilename, playSpeed = if (liked) 1f else -1f, completionHandler = { if (hideLikeCount) likesView.visibility = View.GONE })
        }
        likesView.setOnClickListener { model.onLikesClickListener?.invoke(model) }
    }

    private fun bindView(model: WallPostCommentModel) {
        // Joins the author header, the formatted time and the comment text, so a screen reader
        // announces the row as one item.
        itemView.contentDescription = R.string.titleCommentHeader.toString(itemView.context, model.comment.author.name) + " .. " + timeView.text + " .. " + textView.text
        bindOnClickListener(itemView, model)
    }

    /**
     * Shared by the author name, comment text and whole row, so all three behave as one tap target
     * for the comment.
     */
    private fun bindOnClickListener(view: View, model: WallPostCommentModel) {
        view.setOnClickListener {
            model.onClickListener?.invoke(model)
        }
    }
}
