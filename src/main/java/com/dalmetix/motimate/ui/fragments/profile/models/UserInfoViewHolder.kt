/*
 * Displays the profile header row in a recycler list. It inflates the header layout and gets its
 * account service through the injector during construction. On each bind it shows the avatar and
 * name. When the model allows changing the avatar, it also shows a badge tinted with the model's
 * primary color, and the badge tap and the row's accessibility double-tap both call the model's
 * avatar handler.
 */
package com.dalmetix.motimate.ui.fragments.profile.models

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.databinding.ItemAuthenticatedUserHeaderBinding
import com.dalmetix.motimate.extensions.setAccessibilityDoubleTapToSuffix
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.view.buildingblock.AvatarView
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class UserInfoViewHolder(parent: ViewGroup) :
    BaseViewHolder<ItemAuthenticatedUserHeaderBinding>(
        ItemAuthenticatedUserHeaderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        ),
    ), AccountServiceConsumer {

    private val avatarView: AvatarView by lazy {
        binding.avatarView
    }

    private val editOutlineView: ImageView by lazy {
        binding.editOutlineView
    }

    private val editView: ImageView by lazy {
        binding.editView
    }

    private val nameView: TextView by lazy {
        binding.nameView
    }

    /**
     * Starts as the app color resource resolved for this context.
     */
    private var mainColor: Int = R.color.motimate.toColor(context)

    /**
     * Runs after the mainColor initializer, since Kotlin runs initializers in declaration order,
     * so a color set through consumeAccountService here is not reset to the default.
     */
    init {
        DependencyInjector.inject(this)
    }

    override fun consumeAccountService(service: AccountService) {
        // If the account, organization or colors are null, the current color is kept.
        this.mainColor = service.selectedAccount?.organization?.colors?.mainColor
            ?: this.mainColor
    }

    fun bind(model: UserInfoModel) {
        // Avatar
        avatarView.bind(
            AvatarView.Params(
                model.name,
                model.avatarUrl,
            ),
        )

        nameView.text = model.name

        // Holders are reused across rows, so the else branch must hide the badge and drop its
        // click listener left from an earlier bind.
        if (model.allowChangingAvatar) {
            editOutlineView.visibility = View.VISIBLE
            editView.visibility = View.VISIBLE
            editView.backgroundTintList = ColorStateList.valueOf(model.primaryColor)
            editView.setOnClickListener {
                // The handler is read when the tap happens, so a model with no handler set ignores
                // the tap.
                model.onAvatarUrlClicked?.invoke(model)
            }
            itemView.setAccessibilityDoubleTapToSuffix(R.string.titleChangeProfileImage) {
                model.onAvatarUrlClicked?.invoke(model)
                true
            }
        } else {
            editOutlineView.visibility = View.GONE
            editView.visibility = View.GONE
            editView.setOnClickListener(null)
        }
    }
}
