/*
 * Binds one wall post search result to a row showing the author avatar, the post text with
 * formatted mentions, an "author › group" info line and an optional media thumbnail. The binding
 * is inflated through reflection in the companion before the base constructor runs. bind fills
 * each view in turn and bindView runs last, because the row's content description reads the title
 * text that bindTitleView has just set. Every bind resets all views, including media visibility,
 * so a recycled row never keeps the previous post's state.
 */
package com.dalmetix.motimate.ui.fragments.pulse.search.models

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemWallSearchResultPostBinding
import com.dalmetix.motimate.extensions.appendImage
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.common.Mention
import com.dalmetix.motimate.utils.components.MentionUtils
import com.dalmetix.motimate.utils.ui.ImageLoader
import com.dalmetix.motimate.view.buildingblock.AvatarView
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

import kotlin.reflect.full.staticFunctions

class WallSearchResultPostViewHolder(parent: ViewGroup) :
    BaseViewHolder<ItemWallSearchResultPostBinding>(inflateBinding(parent)) {

    private val avatarView: AvatarView by lazy { binding.authorAvatar }
    private val titleView: TextView by lazy { binding.titleView }
    private val infoView: TextView by lazy { binding.infoView }
    private val mediaView: ImageView by lazy { binding.mediaView }

    /**
     * Created once per holder on first use and reused on every later bind.
     */
    private val mentionUtils: MentionUtils by lazy { MentionUtils(MentionUtils.Mode.DISPLAY) }

    fun bind(model: WallSearchResultPostModel) {
        bindAvatar(model)
        bindTitleView(model)
        bindInfoView(model)
        bindGalleryView(model)
        bindView(model)
    }

    private fun bindAvatar(model: WallSearchResultPostModel) {
        avatarView.bind(AvatarView.Params(model.post.author.name, model.post.author.avatarUrl))
    }

    private fun bindTitleView(model: WallSearchResultPostModel) {
        // A null mentions list is passed on as null, and each mentioned user becomes a Mention
        // carrying its id, name, avatar URL and group ids.
        titleView.text = mentionUtils.mentionsFormattedText(
            model.post.text,
            model.post.mentions?.map { user ->
                Mention(user.id, user.name, user.avatarUrl, user.groupIds)
            }
        )
    }

    private fun bindInfoView(model: WallSearchResultPostModel) {
        infoView.text = SpannableStringBuilder().apply {
            append(model.post.author.name)
            // The delimiter is built again on every bind, giving text such as "Ann  ›  Runners",
            // with the arrow drawn as an inline image.
            append(bindInfoViewDelimiter())
            append(model.post.group.name)
        }
    }

    private fun bindGalleryView(model: WallSearchResultPostModel) {
        // There are three cases: a null list or an empty list hides the image, and a non-empty
        // list shows it and loads only the first item's preview.
        model.post.getMediaWithThumbnails()?.let { media ->
            if (media.isNotEmpty()) {
                mediaView.isVisible = true
                // The corner radius resource is resolved to a float dimension and truncated to
                // Int, and CenterCrop runs before the corners are rounded.
                ImageLoader.with(mediaView.context)
                    .load(media.first().previewUrl)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(R.dimen.mini_button_corner_radius.toDimension(mediaView.context).toInt())
                    )
                    .into(mediaView)
            } else {
                mediaView.isVisible = false
            }
        } ?: run {
            mediaView.isVisible = false
        }
    }

    private fun bindView(model: WallSearchResultPostModel) {
        itemView.apply {
            // Joins the header and the formatted post text, for example "header .. post text",
            // into one spoken label.
            contentDescription =
                listOf(bindViewHeader(this, model), bindViewText())
                    .joinToString(" .. ")
            setOnClickListener { bindViewOnClick(model, it) }
        }
    }

    companion object {

        // Looks up the generated static inflate method, preferring (inflater, parent, attachToParent)
        private fun inflateBinding(parent: ViewGroup): ItemWallSearchResultPostBinding {
            val inflater = LayoutInflater.from(parent.context)
            // The three-argument form is called with attachToParent false, so the parent supplies
            // layout params without the view being added to it. If no one-argument form exists
            // either, first throws NoSuchElementException.
            val inflateFunction = ItemWallSearchResultPostBinding::class.staticFunctions
                .firstOrNull { it.name == "inflate" && it.parameters.size == 3 }
            return if (inflateFunction != null) {
                inflateFunction.call(inflater, parent, false) as ItemWallSearchResultPostBinding
            } else {
                ItemWallSearchResultPostBinding::class.staticFunctions
                    .first { it.name == "inflate" && it.parameters.size == 1 }
                    .call(inflater) as ItemWallSearchResultPostBinding
            }
        }

        /**
         * Formats the header string resource with the author name and group name as its two
         * arguments.
         */
        private fun bindViewHeader(view: View, model: WallSearchResultPostModel) =
            R.string.titlePulsePostHeaderGroup.toString(
                view.context,
                model.post.author.name,
                model.post.group.name
            )

        private fun WallSearchResultPostViewHolder.bindViewText() = titleView.text

        private fun bindViewOnClick(model: WallSearchResultPostModel, view: View) {
            // Passes the whole model back to its listener, and a click does nothing when no
            // listener is set.
            model.onClickListener?.invoke(model)
        }

        private fun WallSearchResultPostViewHolder.bindInfoViewDelimiter() = SpannableStringBuilder().apply {
            append("  ")
            appendImage(context, R.drawable.ic_breadcrumb_arrow)
            append("  ")
        }
    }
}
