/*
 * Fills one row of the today list with a task notice: a count of new tasks in the organization
 * color, the sender's avatar and name, the creation date, the description and a media gallery.
 * Creating the holder runs dependency injection, which hands the account service to
 * consumeAccountService. bind then calls each private bind step in turn. Taps on the whole row and
 * on the description both send the holder's current adapter position to the optional listener.
 */
package com.dalmetix.motimate.ui.fragments.today.models

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.databinding.ItemTodayTaskBinding
import com.dalmetix.motimate.extensions.toPlural
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionTextView
import com.dalmetix.motimate.utils.ui.DateFormatter
import com.dalmetix.motimate.utils.ui.ImageLoader
import com.dalmetix.motimate.view.control.GalleryView
import com.dalmetix.motimate.view.control.HorizontalRecyclerView
import com.dalmetix.motimate.view.helpers.InitialsDrawable
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

/**
 * Controls a task view.
 */
class TaskViewHolder(parent: ViewGroup) : BaseViewHolder<ItemTodayTaskBinding>(ItemTodayTaskBinding.inflate(LayoutInflater.from(parent.context), parent, false)), AccountServiceConsumer {

    /* Private properties */
    private lateinit var accountService: AccountService

    /**
     * Each view is taken from the binding on first use and then kept, so a holder reused across
     * many binds looks it up only once.
     */
    private val tasksIcon by lazy { binding.tasksIcon }
    private val tasksCountView by lazy { binding.taskCountView }
    private val userImageView by lazy { binding.avatarView }
    private val nameView by lazy { binding.nameView }
    private val dateView by lazy { binding.dateView }
    private val descriptionView by lazy { binding.descriptionView }
    private val galleryView by lazy { binding.mediaPreview }

    /* Lifecycle */
    init {
        // This must set accountService before any bind, because organizationColor reads that
        // lateinit field and throws if it was never set.
        DependencyInjector.inject(this)
    }

    /* Consumers */
    override fun consumeAccountService(service: AccountService) {
        accountService = service
    }

    /* Public methods */
    fun bind(model: TaskModel, listener: HorizontalRecyclerView.Listener?) {
        bindTasksCount(model)
        bindSender(model)
        bindDate(model)
        bindDescription(model, listener)
        bindGallery(model)

        // The position is read when the tap happens, not at bind time, so a row that has moved
        // reports where it is now.
        itemView.setOnClickListener { listener?.onItemSelected(bindingAdapterPosition) }
    }

    /* Private methods */

    private fun bindTasksCount(model: TaskModel) {
        tasksIcon.imageTintList = ColorStateList.valueOf(organizationColor())

        tasksCountView.setTextColor(organizationColor())
        tasksCountView.text = R.plurals.todayTasksNew.toPlural(tasksCountView.context, model.count, model.count)
    }

    private fun bindSender(model: TaskModel) {
        with (userImageView.context) {
            // The sender's initials are shown while the avatar loads, and the result is cropped to
            // a circle.
            ImageLoader.with(this).load(model.task.sender.avatarUrl).placeholder(InitialsDrawable(this, model.task.sender.name)).apply(RequestOptions.circleCropTransform()).into(userImageView)
        }

        nameView.text = model.task.sender.name
    }

    private fun bindDate(model: TaskModel) {
        dateView.text = DateFormatter(context).dynamic(model.task.createdAt)
    }

    private fun bindDescription(model: TaskModel, listener: HorizontalRecyclerView.Listener?) {
        // Links are not clickable, so a tap on the description reaches the click listener below
        // and selects the item like a tap on the row.
        descriptionView.bind(MentionTextView.Parameters(model.task.text, isLinksClickable = false))
        descriptionView.setOnClickListener { listener?.onItemSelected(bindingAdapterPosition) }
    }

    private fun bindGallery(model: TaskModel) {
        // Every entry in validMedia must have a previewUrl and a url, because the !! operators
        // throw a NullPointerException on either being null.
        galleryView.bind(model.task.validMedia.map { GalleryView.Item(it.type, it.previewUrl!!, it.url!!, it.animatedUrl, null, it.width, it.height) })
    }

    /* Getters */

    private fun organizationColor(): Int {
        // Falls back to the app color when no account is selected or any link from organization
        // down to mainColor is null.
        return accountService.selectedAccount?.organization?.colors?.mainColor ?: ContextCompat.getColor(itemView.context, R.color.motimate)
    }

}
