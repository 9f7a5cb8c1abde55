/*
 * Shows one folder row whose icon is tinted with the selected account's organization main color.
 * On creation the holder injects itself. When the account service is consumed, the holder
 * registers for organization changes and tints the icon at once. After that, it recolors on each
 * non-null change. bind only sets the name, the accessibility text and the click forwarding, so
 * the tint does not depend on which folder is bound.
 */
package com.dalmetix.motimate.ui.fragments.today.documents.models

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.databinding.ItemDocumentFolderBinding
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class FolderViewHolder(parent: ViewGroup) : BaseViewHolder<ItemDocumentFolderBinding>(
    binding = ItemDocumentFolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
), AccountServiceConsumer, AccountService.OrganizationEventsObserver {

    private val iconView: ImageView by lazy { binding.iconView }

    private val titleView: TextView by lazy { binding.titleView }

    // Injected after the view delegates exist, since consuming the service applies the folder color
    init {
        DependencyInjector.inject(this)
    }

    override fun consumeAccountService(service: AccountService) {
        service.registerObserver(this)

        val organization = service.selectedAccount?.organization
        applyFolderColor(organization)
    }

    override fun onAccountOrganizationChanged(organization: Organization?) {
        // A null organization keeps the current tint rather than resetting it to the default.
        organization ?: return
        applyFolderColor(organization)
    }

    fun bind(model: FolderModel) {
        titleView.text = model.folder.name

        // Reads as the localized folder title followed by the folder name.
        itemView.contentDescription = R.string.titleFolder.toString(itemView.context) + ", " + model.folder.name
        itemView.setOnClickListener { model.onClickListener?.invoke(model) }
    }

    private fun applyFolderColor(organization: Organization?) {
        // If there is no organization, no colors or no main color, the tint falls back to the
        // app's motimate color resource.
        val color = organization?.colors?.mainColor ?: R.color.motimate.toColor(context)
        iconView.imageTintList = ColorStateList.valueOf(color)
    }
}
