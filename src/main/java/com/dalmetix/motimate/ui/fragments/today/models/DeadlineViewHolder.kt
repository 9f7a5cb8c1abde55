/*
 * Draws one course deadline as a list row: a circular progress view, a bold title, a status icon,
 * the time left until the action's due date, a coloured border and a click handler. bind runs
 * seven steps in a fixed order, all read from the model's course; update only replays the status
 * icon animation. The injector supplies the AccountService during construction through
 * consumeAccountService.
 */
package com.dalmetix.motimate.ui.fragments.today.models

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.databinding.ItemDeadlineBinding
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.utils.ui.DrawableBuilder
import com.dalmetix.motimate.view.status.ProgressView
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder
import com.dalmetix.motimate.viewmodels.recycler.helpers.TrainingModelsListBuilder
import com.dalmetix.motimate.viewmodels.recycler.models.CourseModel
import java.util.Date

class DeadlineViewHolder(
    parent: ViewGroup
) : BaseViewHolder<ItemDeadlineBinding>(
    ItemDeadlineBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )
), AccountServiceConsumer {

    private var accountService: AccountService? = null
    /**
     * Each view is taken from the binding on first use and reused on later binds of this holder.
     */
    private val backgroundView by lazy { binding.backgroundView }
    private val progressView by lazy { binding.progressView }
    private val titleView by lazy { binding.titleView }
    private val statusIcon by lazy { binding.statusIcon }
    private val remainingTimeMajorNumberView by lazy { binding.remainingTimeMajorNumberView }
    private val remainingTimeMajorUnitView by lazy { binding.remainingTimeMajorUnitView }
    private val remainingTimeMinorNumberView by lazy { binding.remainingTimeMinorNumberView }
    private val remainingTimeMinorUnitView by lazy { binding.remainingTimeMinorUnitView }
    private val remainingTimeDivider by lazy { binding.remainingTimeDivider }

    init {
        // Registers this holder with the injector, which hands over the AccountService through
        // consumeAccountService.
        DependencyInjector.inject(this)
    }

    override fun consumeAccountService(service: AccountService) {
        accountService = service
    }

    /**
     * bindTitleView must run before bindAccessibilityViews, because the content description reads
     * the title back from titleView.
     */
    fun bind(model: DeadlineModel) {
        bindProgressView(model)
        bindTitleView(model)
        bindStatusViews(model)
        bindDateTimeViews(model)
        bindBackgroundView(model)
        bindActionViews(model)
        bindAccessibilityViews(model)
    }

    /**
     * Used on model updates instead of a full bind. It restarts the action's animation when the
     * action data has one and leaves every other view as it is.
     */
    fun update(model: DeadlineModel) {
        model.course.action?.let { course ->
            TrainingModelsListBuilder.actionData(course)?.animation?.let { animation ->
                statusIcon.startAnimation(AnimationUtils.loadAnimation(context, animation))
            }
        }
    }

    private fun bindProgressView(model: DeadlineModel) {
        progressView.bind {
            shape = ProgressView.Shape.CIRCLE
            progress = model.course.progress
            color = model.course.colorInt
            load(model.course.image)
        }
    }

    private fun bindTitleView(model: DeadlineModel) {
        titleView.typeface = Typeface.DEFAULT_BOLD
        titleView.text = model.course.title
    }

    private fun bindStatusViews(model: DeadlineModel) {
        model.course.action?.let { action ->
            TrainingModelsListBuilder.actionData(action)?.let { actionData ->
                statusIcon.setImageDrawable(actionData.listIconDrawable(statusIcon.context))
                actionData.animation?.let { animation ->
                    statusIcon.startAnimation(
                        AnimationUtils.loadAnimation(
                            statusIcon.context,
                            animation
                        )
                    )
                }
            }
        }
    }

    private fun bindDateTimeViews(model: DeadlineModel) {
        model.course.action?.let { action ->
            action.dueDate?.let { deadline ->
                val remainingTime = deadline.time - Date().time
                // Example: 1 day, 3 h and 20 min left gives days=1, hours=3, minutes=20. The row
                // then shows "1" days and "3" hours.
                val days = remainingTime / (1000 * 60 * 60 * 24)
                val hours = (remainingTime - (days * 1000 * 60 * 60 * 24)) / (1000 * 60 * 60)
                val minutes = (remainingTime - (days * 1000 * 60 * 60 * 24) - (hours * 1000 * 60 * 60)) / (1000 * 60)
                val daysLabel = R.string.todayActionsDays.toString(context)
                val hoursLabel = R.string.todayActionsHours.toString(context)
                val minutesLabel = R.string.todayActionsMinutes.toString(context)
                // With less than a day left (days=0), the row shifts to hours and minutes. For
                // example, 5 h 7 min shows "5" hours and "7" minutes.
                remainingTimeMajorNumberView.text = if (days != 0L) days.toString() else hours.toString()
                remainingTimeMajorUnitView.text = if (days != 0L) daysLabel else hoursLabel
                remainingTimeMinorNumberView.text = if (days != 0L) hours.toString() else minutes.toString()
                remainingTimeMinorUnitView.text = if (days != 0L) hoursLabel else minutesLabel
                // The divider appears only in the hours-and-minutes layout.
                remainingTimeDivider.visibility = if (days == 0L) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * color is a colour resource id that toColor resolves. The outline is a rounded rectangle with
     * a divider_width stroke and a list_item_corner_radius radius.
     */
    private fun    setBorder(holder: DeadlineViewHolder, color: Int = R.color.list_border) {
        val strokeColor = color.toColor(holder.context)
        val width = R.dimen.divider_width.toDimension(holder.context).toInt()
        val radius = R.dimen.list_item_corner_radius.toDimension(holder.context)
        holder.backgroundView.background =
            DrawableBuilder.rectangle(radius).stroke(width, strokeColor).get()
    }

    private fun bindBackgroundView(model: DeadlineModel) {
        val action = model.course.action?.let { TrainingModelsListBuilder.actionData(it) }
        when {
            model.course.isDone -> setBorder(this)
            action == null -> setBorder(this)
            !action.showIconInList -> setBorder(this)
            else -> setBorder(this, action.textColor)
        }
    }

    private fun bindActionViews(model: DeadlineModel) {
        // A new CourseModel wrapping the course, with a null value and all flags false, is built
        // on each bind and is what the listener receives.
        val data = CourseModel(model.course, null, false, false, false, false)
        itemView.setOnClickListener {
            // If no listener was set, or it has been collected, the click is ignored.
            model.onClickListener?.get()?.invoke(data)
        }
    }

    /**
     * Builds "<moti> .. <title> ..<percent text>". The percent part is left out when progress is
     * exactly 0. Example: progress 0.45 passes 45 to titlePercentCompleted.
     */
    private fun bindAccessibilityViews(model: DeadlineModel) {
        fun moti(holder: DeadlineViewHolder) = R.string.titleMoti.toString(holder.context)
        fun title(holder: DeadlineViewHolder) = holder.titleView.text
        fun progress(model: DeadlineModel, suffix: String, holder: DeadlineViewHolder): String =
            if (model.course.progress == 0F) ""
            else suffix +
                    R.string.titlePercentCompleted.toString(
                        holder.context,
                        (model.course.progress * 100).toInt()
                    ).toString()
        itemView.contentDescription = "${moti(this)} .. ${title(this)} ${progress(model, "..", this)}"
    }
}
