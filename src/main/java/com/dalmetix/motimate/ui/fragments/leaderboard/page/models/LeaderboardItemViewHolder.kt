/*
 * Binds one leaderboard row. bind fills in the position, name, avatar and progress bar from the
 * model's item, then builds an accessibility description from the text it just set. It also picks
 * the row background and the position font weight. The holder gets an AccountService through
 * DependencyInjector when it is constructed, and that service decides whether the row is the
 * signed-in user's, which swaps the striped background for a tint of the organization's color.
 */
package com.dalmetix.motimate.ui.fragments.leaderboard.page.models

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.databinding.ItemLeaderboardBinding
import com.dalmetix.motimate.extensions.percentageToFloat
import com.dalmetix.motimate.extensions.setFontStyle
import com.dalmetix.motimate.extensions.toAlpha
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.training.LeaderboardContainer
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.view.buildingblock.AvatarView
import com.dalmetix.motimate.view.helpers.StandardColor
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class LeaderboardItemViewHolder(
    parent: ViewGroup
) : BaseViewHolder<ItemLeaderboardBinding>(
    ItemLeaderboardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
), AccountServiceConsumer {

    // region views

    private val positionView by lazy { binding.positionView }
    private val avatarView by lazy { binding.avatarView }
    private val nameView by lazy { binding.nameView }
    private val progressView by lazy { binding.progressView }
    private val progressNumberView by lazy { binding.progressNumberView }

    //endregion


    // region injected dependencies
    private lateinit var accountService: AccountService
    // endregion injected dependencies

    init {
        // Must run before any bind, because isCurrentUser and organizationColor read the lateinit
        // accountService, which throws if consumeAccountService was never called.
        DependencyInjector.inject(this)
    }

    override fun consumeAccountService(service: AccountService) {
        this.accountService = service
    }

    /**
     * Order matters here: bindView reads the positionView and nameView text, so the text
     * assignments above have to come first.
     */
    fun bind(model: LeaderboardItemModel) {
        positionView.text = model.item.positionFormatted
        nameView.text = model.item.name
        avatarView.bind(AvatarView.Params(model.item.name, model.item.image))
        bindProgress(model)
        bindView(model)

        applyAlternateColor(model)
    }

    private fun bindProgress(model: LeaderboardItemModel) {
        val progress = model.item.percentageFormatted.percentageToFloat()
        progressView.bind {
            this.progress = progress
            indicatorBackgroundColor = StandardColor.StandardDarkOnLight.color(context)
            // The thresholds are strict: a progress of exactly 0.6 gets the middle color, and
            // exactly 0.1 gets the start color.
            indicatorFillColor = when {
                this.progress > 0.6 -> R.color.progress_end.toColor(context)
                this.progress > 0.1 -> R.color.progress_middle.toColor(context)
                else -> R.color.progress_start.toColor(context)
            }
        }
        progressNumberView.text = model.item.percentageFormatted
    }

    private fun bindView(model: LeaderboardItemModel) {
        // The spoken text joins the position, the name and the localized percent-completed string,
        // with dots between the parts.
        itemView.contentDescription = "${positionView.text.toString()}. .. ${nameView.text.toString()} .." +
                " ${R.string.titlePercentCompleted.toString(context, model.item.percentageInteger)}"
    }

    private fun applyAlternateColor(model: LeaderboardItemModel) {
        // The signed-in user's row gets the highlight instead of a stripe, whatever its index.
        if (isCurrentUser(model.item)) {
            itemView.setBackgroundColor(highlightedColor())
        } else {
            applyAlternateColor(itemView, absoluteAdapterPosition)
        }

        // positionInteger can throw NumberFormatException. It is logged, and the font style stays
        // whatever the recycled view last had.
        try {
            applyFontStyle(positionView, model.item.positionInteger)

        } catch (e: NumberFormatException) {
            Log.e(TAG, e) { "Invalid leaderboard position in model: $model" }
        }
    }

    /**
     * Matches by display name only. An empty name, or a missing account or profile, never counts
     * as the current user.
     */
    private fun isCurrentUser(item: LeaderboardContainer.Item): Boolean =
        item.name.isNotEmpty() && item.name == accountService.selectedAccount?.userProfile?.name

    private fun highlightedColor() = organizationColor().toAlpha(.25f)

    /**
     * Falls back to the app's motimate color when the account, organization or colors are missing.
     */
    private fun organizationColor() = accountService.selectedAccount?.organization
        ?.colors?.mainColor ?: context.getColor(R.color.motimate)

    private fun applyAlternateColor(view: View, position: Int) {
        // Stripes by absolute adapter position: index 0 is light, 1 is dark and 2 is light again.
        val backgroundRes = if (position % 2 == 1) {
            R.color.list_item_dark
        } else {
            R.color.list_item_light
        }
        val color = view.context.getColor(backgroundRes)
        view.setBackgroundColor(color)
    }

    private fun applyFontStyle(
        textView: TextView,
        position: Int
    ) {
        // For example, position 3 renders bold and position 4 renders normal.
        if (position < 4) { // Top 3 positions
            textView.setFontStyle(Typeface.BOLD)
        } else {
            textView.setFontStyle(Typeface.NORMAL)
        }
    }

    companion object {
        private const val TAG = "LeaderboardItemViewHolder"
    }
}
