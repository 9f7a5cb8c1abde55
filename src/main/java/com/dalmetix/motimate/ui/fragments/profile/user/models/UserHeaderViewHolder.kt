/*
 * Fills the user header row with three parts: an avatar built from the name and avatar URL, the
 * name, and an info line. The info line joins the profile's lowest-level group names with bullets
 * and then adds the phone number in the mention color. Clicking the info line calls the model's
 * phone listener. When a phone number exists, an accessibility double-tap action calls the same
 * listener. bindView must run last, because it builds the row description from text that bindName
 * and bindInfo have already written.
 */
package com.dalmetix.motimate.ui.fragments.profile.user.models

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemUserHeaderBinding
import com.dalmetix.motimate.extensions.appendDelimitedValue
import com.dalmetix.motimate.extensions.appendDelimiter
import com.dalmetix.motimate.extensions.setAccessibilityDoubleTapToSuffix
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.view.buildingblock.AvatarView
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

/**
 * View holder for UserHeaderModel
 */
class UserHeaderViewHolder(
    parent: ViewGroup
) : BaseViewHolder<ItemUserHeaderBinding>(
    ItemUserHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) {
    //region Properties
    private val avatarView by lazy { binding.avatarView }
    private val nameView by lazy { binding.nameView }
    private val infoView by lazy { binding.infoView }
    //endregion

    //region Methods
    fun bind(model: UserHeaderModel) = with(model) {
        bindAvatar(model)
        bindName(model)
        bindInfo(model)
        bindView(model)
    }

    private fun bindAvatar(model: UserHeaderModel) = avatarView.bind(
        AvatarView.Params(model.profile.name, model.profile.avatarUrl)
    )

    private fun bindName(model: UserHeaderModel) = with(nameView) {
        text = model.profile.name
    }

    private fun bindInfo(model: UserHeaderModel) = with (infoView) {
        text = SpannableStringBuilder()
            .apply {
                model.profile.getLowestLevelGroups()?.forEach {
                    appendDelimitedValue(it.name, "  •  ")
                }
                model.profile.phoneNumber?.let { phoneNumber ->
                    appendDelimiter("  •  ")

                    val span = ForegroundColorSpan(R.color.mention_foreground.toColor(context))
                    // The start index is taken after the delimiter is added, so the color span
                    // covers only the phone number, from this index up to the builder's new
                    // length.
                    val startIndex = length
                    append(phoneNumber)
                    setSpan(span, startIndex, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }

        // The line collapses when nothing was appended, which keeps an empty row out of the
        // layout.
        visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE

        // The listener is set even when no phone number is shown, in which case clicking the line
        // still calls the model's listener.
        setOnClickListener {
            model.onPhoneClickListener?.invoke(model.profile)
        }
    }

    private fun bindView(model: UserHeaderModel) = with (itemView) {
        // The name and info text are joined into one description, so a screen reader announces the
        // whole row as a single item.
        contentDescription = "${nameView.text} .. ${infoView.text}"

        // The double-tap hint and action are added only when a phone number exists.
        if (model.profile.phoneNumber != null) {
            setAccessibilityDoubleTapToSuffix(R.string.titleSendMessageOrCall) {
                model.onPhoneClickListener?.invoke(model.profile); true
            }
        }
    }
    //endregion
}
