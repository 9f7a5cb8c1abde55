/*
 * Fills one replier row inflated from ItemSentTaskOptionReplierBinding. bind takes a
 * SentTaskOptionPageReplierModel and puts the replier's name into both the avatar and the title.
 * It writes the formatted reply time into the subtitle and hides that subtitle when the model's
 * isNoReplier flag is set.
 */
package com.dalmetix.motimate.ui.fragments.tasks.sent.details.page.models

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dalmetix.motimate.databinding.ItemSentTaskOptionReplierBinding
import com.dalmetix.motimate.utils.ui.DateFormatter
import com.dalmetix.motimate.view.buildingblock.AvatarView
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class SentTaskOptionPageReplierViewHolder(parent: ViewGroup)
    : BaseViewHolder<ItemSentTaskOptionReplierBinding>(ItemSentTaskOptionReplierBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {

    /**
     * Views are read from the binding lazily, on their first use inside bind.
     */
    private val avatarView: AvatarView by lazy { binding.avatarView }
    private val titleView: TextView by lazy { binding.titleView }
    private val infoView: TextView by lazy { binding.likesView }

    fun bind(model: SentTaskOptionPageReplierModel) {
        // Bind the avatar
        avatarView.bind(AvatarView.Params(model.replier.name, model.replier.avatarUrl))

        //Bind the name
        titleView.text = model.replier.name

        //Bind the subtitle
        infoView.visibility = if (model.isNoReplier) View.GONE else View.VISIBLE
        // The reply time is formatted and written even when the subtitle is hidden; only its
        // visibility follows isNoReplier.
        infoView.text = DateFormatter(context).dynamic(model.replier.repliedAt)
    }
}
