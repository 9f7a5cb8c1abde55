/*
 * Fills one inbox-task row from an InboxTaskModel: sender avatar and name, creation date, text,
 * media preview, answer icon, expiry status, border and an accessibility description. The
 * constructor inflates the row binding and registers with DependencyInjector, which can hand in an
 * AccountService through consumeAccountService. bind runs the private bind steps in a fixed
 * sequence. The text view and the whole row both forward taps to the model's listener.
 */
package com.dalmetix.motimate.ui.fragments.tasks.inbox.models

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.databinding.ItemTaskInboxBinding
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.tasks.TaskIcons
import com.dalmetix.motimate.utils.ui.DateFormatter
import com.dalmetix.motimate.utils.ui.DrawableBuilder
import com.dalmetix.motimate.utils.ui.ImageLoader
import com.dalmetix.motimate.view.helpers.InitialsDrawable
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder
import kotlin.reflect.full.staticFunctions

/**
 * The inflater comes from the parent's context, and attach is false, so the row is not added to
 * parent here.
 */
class InboxTaskViewHolder(parent: ViewGroup) :
        BaseViewHolder<ItemTaskInboxBinding>(
                // Looks up the generated inflate(inflater, parent, attach) first, then falls back to inflate(inflater)
                LayoutInflater.from(parent.context).let { inflater ->
                    ItemTaskInboxBinding::class.staticFunctions
                            .firstOrNull { it.name == "inflate" && it.parameters.size == 3 }
                            ?.let { it.call(inflater, parent, false) as ItemTaskInboxBinding }
                            ?: ItemTaskInboxBinding::class.staticFunctions
                                    .first { it.name == "inflate" && it.parameters.size == 1 }
                                    .call(inflater) as ItemTaskInboxBinding
                }),
        AccountServiceConsumer {

    // Filled only by consumeAccountService and null until then.
    private var accountService: AccountService? = null

    // region /** Views */

    private val rootLayout by lazy { binding.rootLayout }
    // Each view is looked up from the binding on first use and then reused for the life of this
    // holder.
    private val greyedOutView by lazy { binding.greyedOutView }
    private val userImageView by lazy { binding.avatarView }
    private val nameView by lazy { binding.nameView }
    private val dateView by lazy { binding.dateView }
    private val textView by lazy { binding.textView }
    private val mediaPreviewView by lazy { binding.mediaPreviewView }
    private val statusView by lazy { binding.statusView }
    private val statusIcon by lazy { binding.statusIcon }
    private val answerIcon by lazy { binding.answerIconView }

    // endregion

    init {
        DependencyInjector.inject(this)
    }

    override fun consumeAccountService(service: AccountService) {
        accountService = service
    }

    // bindView must stay last because its content description reads the text that bindDate and
    // bindDescription have just written.
    fun bind(model: InboxTaskModel) {
        bindSender(model)
        bindDate(model)
        bindDescription(model)
        bindMediaPreview(model)
        bindStatus(model)
        bindAnswer(model)
        bindGreyedOut(model)
        bindFrame(model)
        bindView(model)
    }

    // region /** Bind Sender */

    private fun bindSender(model: InboxTaskModel) {
        // The initials drawable shows while the avatar URL loads, and the loaded image is cropped
        // to a circle.
        userImageView.apply {
            ImageLoader.with(context).load(model.task.sender.avatarUrl)
                    .placeholder(InitialsDrawable(context, model.task.sender.name))
                    .apply(RequestOptions.circleCropTransform())
                    .into(this)
        }
        nameView.text = model.task.sender.name
    }

    // endregion
    // region /** Bind Date */

    private fun bindDate(model: InboxTaskModel) {
        // absolute can return null, which orEmpty turns into an empty string so the createdOnDate
        // template still formats.
        val text = DateFormatter(context)
                .absolute(model.task.createdAt)
        dateView.text = R.string.createdOnDate.toString(context, text.orEmpty())
    }

    // endregion
    // region /** Bind Text */

    private fun bindDescription(model: InboxTaskModel) {
        textView.apply {
            // Sends taps on the text to the same callback as the row click in bindView; the
            // listener is read at tap time, so a null listener makes the tap do nothing.
            setOnClickListener { model.listener?.onInboxTaskModelClicked(model) }
            bind(model.task.text)
        }
    }

    // endregion
    // region /** Bind Media preview */

    private fun bindMediaPreview(model: InboxTaskModel) {
        mediaPreviewView.apply {
            // Done tasks and tasks without media hide the preview; otherwise only the first media
            // item is loaded.
            if (model.task.isDone || model.task.media.isEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                // The preview is requested as a square, each side equal to the list item icon
                // height, then center-cropped with rounded corners.
                val previewSize = R.dimen.list_item_icon_height.toDimension(context).toInt()
                ImageLoader.with(context).load(model.task.media.first().previewUrl)
                        .apply(RequestOptions().override(previewSize, previewSize))
                        .transform(CenterCrop(),
                                RoundedCorners(
                                        R.dimen.mini_button_corner_radius.toDimension(context).toInt()))
                        .into(this)
            }
        }
    }

    // endregion
    // region /** Bind Answer */

    private fun bindAnswer(model: InboxTaskModel) {
        answerIcon.apply {
            // Only completed tasks show the icon; a missing answer or option passes a null icon
            // and colour to TaskIcons.
            if (model.task.isCompleted) {
                visibility = View.VISIBLE
                val selectedOption = model.task.answer?.selectedOption
                TaskIcons.applyOptionFromIconNameAndColor(
                        this,
                        selectedOption?.icon,
                        selectedOption?.color)
            } else visibility = View.GONE
        }
    }

    // endregion
    // region /** Bind Greyed Out */

    private fun bindGreyedOut(model: InboxTaskModel) {
        greyedOutView.visibility = if (model.task.isExpired) View.VISIBLE else View.GONE
    }

    // endregion
    // region /** Bind Status */

    private fun bindStatus(model: InboxTaskModel) {
        // For a non-expired task the status is hidden and its text cleared, and the colour is
        // still reset so a recycled row does not keep red from an expired task.
        statusIcon.visibility = if (model.task.isExpired) View.VISIBLE else View.GONE
        statusView.apply {
            visibility = if (model.task.isExpired) View.VISIBLE else View.GONE
            setTextColor(if (model.task.isExpired) R.color.standard_red.toColor(context)
            else R.color.list_border.toColor(context))
            text = if (model.task.isExpired) R.string.taskDeadlineHasPassed.toString(context) else ""
        }
    }

    // endregion
    // region /** Bind Frame */

    private fun bindFrame(model: InboxTaskModel) {
        // The border is rebuilt on each bind, with a divider-width stroke that is red when expired
        // and the list border colour otherwise.
        val borderColor = if (model.task.isExpired) R.color.standard_red.toColor(context)
        else R.color.list_border.toColor(context)
        rootLayout.background = DrawableBuilder.rectangle(
                R.dimen.list_item_corner_radius.toDimension(context))
                .strokeWidth(R.dimen.divider_width.toDimension(context).toInt())
                .strokeColor(borderColor)
                .get()
    }

    // endregion
    // region /** Bind View */

    private fun bindView(model: InboxTaskModel) {
        itemView.apply {
            // Joins four parts with " .. ", such as header, date, task text and "completed,
            // option" for a finished task; an empty status still leaves the trailing separator.
            contentDescription = "${headerText(this, model)} .. ${timeText()} .. " +
                    "${textText()} .. ${statusText(model, this)}"
            setOnClickListener { model.listener?.onInboxTaskModelClicked(model) }
        }
    }

    private fun headerText(view: View, model: InboxTaskModel) =
            R.string.titleInboxTaskHeader.toString(view.context, model.task.sender.name)

    private fun timeText() = dateView.text

    private fun textText() = textView.text

    // Completion is checked before expiry, so a task that is both completed and expired reports
    // only completion, plus the selected option text when one exists.
    private fun statusText(model: InboxTaskModel, view: View) =
            when {
                model.task.isCompleted -> {
                    if (model.task.selectedOption == null) completedText(view)
                    else "${completedText(view)}, ${selectedText(view, model)}"
                }
                model.task.isExpired -> R.string.taskDeadlineHasPassed.toString(view.context)
                else -> ""
            }

    private fun completedText(view: View) =
            R.string.completed.toString(view.context)

    // A null option text becomes an empty string inside the titleOptionSelected template.
    private fun selectedText(view: View, model: InboxTaskModel) =
            R.string.titleOptionSelected.toString(
                    view.context, model.task.selectedOption?.text ?: "")

    // endregion
}
