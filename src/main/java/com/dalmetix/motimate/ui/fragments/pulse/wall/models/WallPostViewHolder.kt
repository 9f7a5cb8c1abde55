/*
 * Renders one wall post model into an inflated item layout and routes every tap back to the
 * optional callbacks carried on that model. bind runs a fixed sequence of section binders, and the
 * order matters: bindMediaTitle reads the gallery visibility left by bindGallery, and bindView
 * builds the accessibility description from text already placed in the time, media title and body
 * views. A companion map shared by all holders remembers like taps per post id, so the star
 * animation is played on the next bind of that post. Network status changes feed the like button's
 * enabled alpha.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.models

import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.PluralsRes

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.NotificationCenter
import com.dalmetix.motimate.databinding.ItemWallPostBinding
import com.dalmetix.motimate.extensions.addSpanToSelection
import com.dalmetix.motimate.extensions.appendImage
import com.dalmetix.motimate.extensions.applyEnabledAlpha
import com.dalmetix.motimate.extensions.toPlural
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.ui.fragments.pulse.utils.toMentionsAndUsers
import com.dalmetix.motimate.ui.fragments.pulse.utils.wallUserForMention
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionTextView
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.containers.ExpirableMap
import com.dalmetix.motimate.utils.resource.Resource
import com.dalmetix.motimate.utils.ui.DateFormatter
import com.dalmetix.motimate.view.buildingblock.AvatarView
import com.dalmetix.motimate.view.control.AlignedImageButton
import com.dalmetix.motimate.view.control.DocumentsView
import com.dalmetix.motimate.view.control.GalleryView
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class WallPostViewHolder(parent: ViewGroup) :
    BaseViewHolder<ItemWallPostBinding>(
        ItemWallPostBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ), NotificationCenter.StatusObserver {

    companion object {
        /**
         * Shared across every holder instance, so an entry written by a like tap in one holder is
         * read by whichever holder next binds the same post id. Entries are added in the like
         * button's click listener and read back through consume in bindLikeAction.
         */
        private val likeAnimationPostIDs = ExpirableMap<Long, Boolean>()
    }

    /**
     * Each view is resolved from the binding on first access, which happens in the init block or
     * during bind.
     */
    private val avatarView by lazy { binding.authorAvatar }
    private val titleView by lazy { binding.titleView }
    private val moreButton by lazy { binding.moreButton }
    private val galleryView by lazy { binding.galleryView }
    private val mediaTitleView by lazy { binding.mediaTitleView }
    private val textView by lazy { binding.textView }
    private val documentsContainer by lazy { binding.documentsContainer }
    private val timeView by lazy { binding.timeView }
    private val followingView by lazy { binding.followingView }
    private val likesView by lazy { binding.likesView }
    private val commentsView by lazy { binding.commentsView }
    private val likeButton by lazy { binding.likeButton }
    private val commentButton by lazy { binding.commentButton }
    private val bottomDelimiter by lazy { binding.actionsBottomDelimiter }

    init {
        // The ClickableSpans built in bindHeader only receive taps when this movement method is
        // set, so without it the author and group names would not respond.
        titleView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        likeButton.applyEnabledAlpha(status.isOnline)
    }

    /**
     * Keep bindGallery before bindMediaTitle and keep the text binders before bindView, since
     * later steps read view state that earlier ones set.
     */
    fun bind(model: WallPostModel) {
        bindAvatar(model)
        bindHeader(model)
        bindGallery(model)
        bindMediaTitle(model)
        bindText(model)
        bindDocuments(model)
        bindInfo(model)
        bindMore(model)
        bindLikeAction(model)
        bindCommentAction(model)
        bindBottomDelimiter(model)
        bindView(model)
    }

    //region data binding

    //region Avatar
    private fun bindAvatar(model: WallPostModel) {
        val author = model.post.author
        avatarView.bind(AvatarView.Params(author.name, author.avatarUrl))
        avatarView.setOnClickListener { model.onAuthorClickListener?.invoke(model, model.post.author) }
    }
    //endregion

    //region Header
    private fun clickable(s: String, function: () -> Unit): SpannableStringBuilder {
        // The span calls function on tap, and updateDrawState drops the underline and uses the
        // title's default text colour, so the names look like plain title text.
        return SpannableStringBuilder(s).addSpanToSelection(object: ClickableSpan() {
            override fun onClick(widget: View) {
                function()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = titleView.textColors.defaultColor
            }
        })
    }

    /**
     * Produces two spaces, the breadcrumb arrow image and two more spaces, which separate the
     * author and group names.
     */
    private fun delimiter(): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        builder.append("  ")
        builder.appendImage(context, R.drawable.ic_breadcrumb_arrow)
        builder.append("  ")
        return builder
    }

    /**
     * With showGroupNames false the title is just the author name; with it true it becomes author,
     * arrow, group, and each name has its own click target.
     */
    private fun bindHeader(model: WallPostModel) {
        val builder = SpannableStringBuilder().apply {
            append(clickable(model.post.author.name) { model.onAuthorClickListener?.invoke(model, model.post.author) })
            if (model.showGroupNames) {
                append(delimiter())
                append(clickable(model.post.group.name) { model.onGroupClickListener?.invoke(model, model.post.group) })
            }
        }
        titleView.text = builder

        timeView.text = DateFormatter(context).dynamic(model.post.publishedAt)
        followingView.visibility = if (model.post.following) View.VISIBLE else View.GONE
    }
    //endregion

    //region Gallery
    private fun bindGallery(model: WallPostModel) {
        // Sharing the pool passed in the model lets gallery item views be reused between posts.
        model.recyclerViewPool?.let { galleryView.setRecycledViewPool(it) }

        // Media with a null or zero height are dropped, so heights 400, 0 and null give a single
        // gallery item. previewUrl and url are asserted non-null for every item that is kept. A
        // description is used when present, otherwise the alt text.
        val mediaItems = model.post.getMediaWithThumbnails()
            ?.mapNotNull { media ->
                media.height?.let { h ->
                    if (media.height != 0)
                        GalleryView.Item(media.type, media.previewUrl!!, media.url!!, media.animatedUrl, media.description ?: media.altText, media.width, h)
                    else
                        null
                }
            }
        galleryView.bind(mediaItems)
    }
    //endregion

    //region Media Title
    private fun bindMediaTitle(model: WallPostModel) {
        mediaTitleView.text = model.post.title

        // The title shows only when it is non-empty and the gallery is visible, which relies on
        // bindGallery having already run for this model.
        val visible = !mediaTitleView.text.isNullOrEmpty() && galleryView.visibility == View.VISIBLE
        mediaTitleView.visibility = if (visible) View.VISIBLE else View.GONE
    }
    //endregion

    //region Text
    private fun bindText(model: WallPostModel) {
        // The pair's second part is given to the text view, and the mention callback maps a tapped
        // mention back to a user through the whole pair; if no user is found, the tap is ignored.
        val usersAndMentions = model.post.mentions?.toMentionsAndUsers()

        textView.setOnClickListener {
            model.onClickListener?.invoke(model)
        }
        textView.bind(MentionTextView.Parameters(model.post.text, model.post.formattedText, usersAndMentions?.second) { mention ->
            usersAndMentions?.wallUserForMention(mention)?.let { user ->
                model.onMentionClickListener?.invoke(model, user)
            }
        })
    }
    //endregion

    //region Documents
    private fun bindDocuments(model: WallPostModel) {
        documentsContainer.bind {
            files(model.post.secureFiles?.map { file ->
                DocumentsView.Document(file.id, file.readableName, file.filename)
            })
            listener(object : DocumentsView.Listener {
                override fun onDocumentSelected(document: DocumentsView.Document) {
                    // The selected document is matched back to the post's file by id; if no file
                    // matches, neither the analytics event nor the callback fires.
                    model.post.secureFiles?.firstOrNull { file -> file.id == document.identifier }?.let { file ->
                        Analytics.pulsePostAttachmentOpened(model.post, document.filename)
                        model.onDocumentClickListener?.invoke(model, file)
                    }
                }
            })
        }
    }
    //endregion

    //region Post info
    private fun bindInfoText(view: TextView, count: Int, @PluralsRes resId: Int, onClick: (() -> (Unit))? = null) {
        // A count of zero or below hides the view and clears its listener, so a recycled holder
        // never keeps an earlier post's handler. The count is passed twice, once to choose the
        // plural form and once as its format argument.
        if (count > 0) {
            view.text = resId.toPlural(view.context, count, count)
            view.visibility = View.VISIBLE
            view.setOnClickListener { _ -> onClick?.invoke() }
        } else {
            view.visibility = View.GONE
            view.setOnClickListener(null)
        }
    }

    private fun bindInfo(model: WallPostModel) {
        bindInfoText(likesView,model.post.likeCount, R.plurals.wallLikesCount) {
            model.onLikesListClickListener?.invoke(model)
        }
        // Tapping the comment count uses the same onClickListener as tapping the post itself.
        bindInfoText(commentsView,model.post.commentCount, R.plurals.wallCommentsCount) {
            model.onClickListener?.invoke(model)
        }
    }
    //endregion Post info

    //region Post actions
    private fun bindMore(model: WallPostModel) {
        // The button is shown only when a policy exists and reports some permission; a null policy
        // or one without permissions falls through to hiding it and clearing its listener.
        var visible = false
        model.post.policy?.let { policy ->
            if (!policy.hasAnyPermission) return@let
            visible = true
            moreButton.visibility = View.VISIBLE
            moreButton.setOnClickListener { model.onOptionsClickListener?.invoke(model) }
        }
        if (!visible) {
            moreButton.visibility = View.GONE
            moreButton.setOnClickListener(null)
        }
    }

    private fun bindLikeAction(model: WallPostModel) {
        // The state is set from the model first, then consume plays the pending animation for this
        // post id, if any: speed 1 forward for a like, -1 in reverse for an unlike.
        likeButton.state = if (model.post.liked) AlignedImageButton.State.ON else AlignedImageButton.State.OFF
        likeAnimationPostIDs.consume(model.post.id) { _, liked ->
            val direction = if (liked) 1f else -1f
            likeButton.playAnimation(Resource.starAnimationFilename, playSpeed = direction)
        }
        likeButton.setOnClickListener {
            // Records the state the tap is heading to, so a tap while OFF stores true and the next
            // bind of this post plays the animation forward.
            likeAnimationPostIDs.add(model.post.id, likeButton.state == AlignedImageButton.State.OFF)
            likeButton.toggleStateWithProgress {
                model.onLikeClickListener?.invoke(model, it)
            }
        }
    }

    private fun bindCommentAction(model: WallPostModel) {
        commentButton.setOnClickListener { model.onCommentClickListener?.invoke(model) }
    }

    private fun bindBottomDelimiter(model: WallPostModel) {
        bottomDelimiter.visibility = if (model.showBottomDelimiter) View.VISIBLE else View.GONE
    }
    //endregion Post actions

    //region View
    private fun bindView(model: WallPostModel) {
        // These local functions run when the string is interpolated, so time(), mediaTitle() and
        // text() read what the earlier binders already put into the views.
        fun header() = if (!model.showGroupNames) {
            R.string.titlePulsePostHeader.toString(itemView.context, model.post.author.name)
        } else {
            R.string.titlePulsePostHeaderGroup.toString(itemView.context, model.post.author.name, model.post.group.name)
        }
        fun following() = if (model.post.following) R.string.titleFollowing.toString(itemView.context) else ""
        fun time() = timeView.text
        fun mediaTitle() = if (mediaTitleView.visibility == View.VISIBLE) ".. ${mediaTitleView.text}" else ""
        fun text() = textView.text
        // A followed post with a visible media title reads as header, time, the following label,
        // ".. title" and the text, all joined by "..". When the post is not followed or the title
        // is hidden, those parts are empty strings.
        itemView.contentDescription = "${header()} .. ${time()} .. ${following()} ${mediaTitle()} .. ${text()}"

        // Tapping anywhere on the item calls the same callback as tapping the text or the comment
        // count.
        itemView.setOnClickListener { model.onClickListener?.invoke(model) }
    }
    //endregion View

    //endregion data binding
}
