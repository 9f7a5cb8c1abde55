/*
 * Binds one wall post from the today screen into a card in a horizontal list. bind runs five
 * private steps that fill the image, title, sender, description and like/comment counts from the
 * same WallPostModel. What shows depends on whether the post has a first media item with
 * thumbnails. With one, the image and gradient appear and the title turns light; without one, the
 * counts row may appear instead. Taps on the card and on the description both report
 * bindingAdapterPosition to the optional listener.
 */
package com.dalmetix.motimate.ui.fragments.today.models

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.bumptech.glide.request.RequestOptions
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemTodayWallPostBinding
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toPlural
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.common.Media
import com.dalmetix.motimate.ui.fragments.pulse.utils.toMentions
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionTextView
import com.dalmetix.motimate.utils.ui.ImageLoader
import com.dalmetix.motimate.view.control.GalleryView
import com.dalmetix.motimate.view.control.HorizontalRecyclerView
import com.dalmetix.motimate.view.helpers.InitialsDrawable
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class WallPostViewHolder(parent: ViewGroup) :
    BaseViewHolder<ItemTodayWallPostBinding>(
        ItemTodayWallPostBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) {

    /**
     * Each view is read lazily from the binding the base class holds, so it is looked up once per
     * holder and reused on every rebind.
     */
    private val imageView by lazy { binding.imageView }
    private val gradientView by lazy { binding.gradientBehindText }
    private val titleView by lazy { binding.titleView }
    private val userImageView by lazy { binding.avatarView }
    private val nameView by lazy { binding.nameView }
    private val descriptionView by lazy { binding.descriptionView }
    private val infoContainer by lazy { binding.infoContainer }
    private val likesView by lazy { binding.likesView }
    private val commentsView by lazy { binding.commentsView }

    fun bind(model: WallPostModel, listener: HorizontalRecyclerView.Listener?) {
        bindImage(model)
        bindTitle(model)
        bindSender(model)
        bindDescription(model, listener)
        bindInfo(model)
        // bindingAdapterPosition is read when the tap happens, not at bind time, so it reflects
        // the item's current place; a null listener makes the tap do nothing.
        itemView.setOnClickListener { listener?.onItemSelected(bindingAdapterPosition) }
    }

    private fun bindImage(model: WallPostModel) {
        val media = firstMedia(model)
        // Animated media shows its animatedUrl so the thumbnail plays; any other media uses its
        // preview url.
        val thumbnail = if (media?.isAnimated == true) media.animatedUrl?.takeIf { it.isNotEmpty() } ?: media.url else media?.previewUrl
        // With no media the view is hidden, yet the loader below is still called, with a null
        // thumbnail.
        imageView.isVisible = media != null
        ImageLoader.with(imageView.context)
            .load(thumbnail)
            .centerCrop()
            .into(imageView)
    }

    private fun bindTitle(model: WallPostModel) {
        // This tests the same list firstMedia reads, so the title styling agrees with whether the
        // image is shown.
        val hasMedia = !model.post.getMediaWithThumbnails().isNullOrEmpty()
        // isInvisible hides the gradient but keeps its layout space, unlike the isVisible toggles
        // used elsewhere.
        gradientView.isInvisible = !hasMedia
        titleView.context.also { context ->
            titleView.text = R.string.todayWallPostNewsFrom.toString(context, model.post.group.name)
            // Light text is chosen only when the gradient and image sit behind the title.
            val colorRes = if (hasMedia) R.color.text_light else R.color.text
            titleView.setTextColor(colorRes.toColor(context))
        }
    }

    private fun bindSender(model: WallPostModel) {
        userImageView.context.also { context ->
            ImageLoader.with(context)
                .load(model.post.author.avatarUrl)
                .placeholder(InitialsDrawable(context, model.post.author.name))
                .apply(RequestOptions.circleCropTransform())
                .into(userImageView)
        }
        nameView.text = model.post.author.name
    }

    private fun bindDescription(model: WallPostModel, listener: HorizontalRecyclerView.Listener?) {
        val mentions = model.post.mentions?.toMentions()
        descriptionView.bind(MentionTextView.Parameters(model.post.text, model.post.formattedText, mentions, false))
        // The description gets the same callback so tapping the text selects the item just as
        // tapping the card does.
        descriptionView.setOnClickListener { listener?.onItemSelected(bindingAdapterPosition) }
    }

    private fun bindInfo(model: WallPostModel) {
        // Likes and comments are only shown for posts without media
        val isVisible = firstMedia(model) == null
        bindInfoText(likesView, isVisible, model.post.likeCount, R.plurals.wallLikesCount)
        bindInfoText(commentsView, isVisible, model.post.commentCount, R.plurals.wallCommentsCount)
        val hasInfo = model.post.likeCount > 0 || model.post.commentCount > 0
        // Example: no media, 0 likes and 3 comments shows the container with only the comments
        // view; with media, or with 0 and 0, the whole container is hidden.
        infoContainer.isVisible = isVisible && hasInfo
    }

    /**
     * A count of zero always hides its view; a positive count sets the plural text and lets
     * visible decide.
     */
    private fun bindInfoText(view: TextView, visible: Boolean, count: Int, pluralRes: Int) {
        if (count > 0) {
            view.context.also { context ->
                view.text = pluralRes.toPlural(context, count, count)
                view.isVisible = visible
            }
        } else {
            view.isVisible = false
        }
    }

    /**
     * Only the first item of getMediaWithThumbnails is used.
     */
    private fun firstMedia(model: WallPostModel): GalleryView.Item? {
        return model.post.getMediaWithThumbnails()
            ?.firstOrNull()
            ?.let { toItem(it) }
    }

    private fun toItem(media: Media): GalleryView.Item {
        // Both previewUrl and url must be non-null here, or the !! throws and the bind fails.
        return GalleryView.Item(media.type, media.previewUrl!!, media.url!!, media.animatedUrl, null, media.width, media.height)
    }
}
