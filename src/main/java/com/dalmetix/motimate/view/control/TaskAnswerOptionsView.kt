/*
 * Shows up to six answer options for an inbox task, each bound to one item layout, and reports a
 * tapped option through onOptionSelectedListener. update binds a task only while needsUpdate is
 * true, then clears the flag. Only a click on an enabled option sets the flag again, so update
 * calls between clicks are ignored. A network status change rebinds the stored task's options,
 * refreshing enablement and icon highlighting from the last known online state. Before the first
 * update it does nothing.
 */
package com.dalmetix.motimate.view.control

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemTaskOptionBinding
import com.dalmetix.motimate.databinding.ViewTaskAnswerOptionsBinding
import com.dalmetix.motimate.extensions.setAccessibilityDoubleTapToSuffix
import com.dalmetix.motimate.extensions.setFontStyle
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.tasks.InboxTask
import com.dalmetix.motimate.model.tasks.TaskIcons
import com.dalmetix.motimate.utils.components.NetworkStatusObserver

class TaskAnswerOptionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * optionViews holds exactly six row bindings in display order, so only a task's first six
     * options are ever shown.
     */
    private var optionExtraInfo: Group?
    private var optionViews: List<ItemTaskOptionBinding>

    private var task: InboxTask? = null
    private var needsUpdate: Boolean = true

    var onOptionSelectedListener: ((InboxTask, InboxTask.Option) -> Unit)? = null

    init {
        val binding = ViewTaskAnswerOptionsBinding.inflate(LayoutInflater.from(context), this)
        optionExtraInfo = binding.optionExtraInfo
        optionViews = listOf(
            binding.option1,
            binding.option2,
            binding.option3,
            binding.option4,
            binding.option5,
            binding.option6
        )
    }

    fun updateWithNetworkStatus(status: NetworkStatusObserver.Status) {
        task?.let { updateOptions(it) }
    }

    fun update(task: InboxTask) {
        if (!needsUpdate) return

        this.task = task
        needsUpdate = false

        updateOptionsExtraInfo(task)
        updateOptions(task)
    }

    private fun updateOptionsExtraInfo(task: InboxTask) {
        optionExtraInfo?.visibility = if (task.isExpired) View.VISIBLE else View.GONE
    }

    private fun updateOptions(task: InboxTask) {
        prepareOptions(task, optionViews)
    }

    private fun isOnline() = NetworkStatusObserver.lastNetworkStatus.isOnline

    private fun optionDescription(option: InboxTask.Option): String {
        return R.string.titleOption.toString(context, option.text.orEmpty())
    }

    private fun optionSelectionDescription(option: InboxTask.Option): String {
        // Only an explicit true counts as selected; false and null both give an empty string.
        return if (option.isSelected == true) {
            R.string.titleOptionSelected.toString(context, "")
        } else ""
    }

    private fun updateElements(
        task: InboxTask,
        binding: ItemTaskOptionBinding,
        option: InboxTask.Option
    ) {
        // A row is tappable only for an open info task while the last network status is online.
        // This flag later decides whether a click listener is attached.
        binding.root.apply {
            visibility = View.VISIBLE
            isEnabled = task.isOpenInfoTask && isOnline()
        }

        binding.root.contentDescription =
            optionDescription(option) + " .. " + optionSelectionDescription(option)
        binding.root.setAccessibilityDoubleTapToSuffix(
            R.string.titleReplyWithAnswer.toString(
                context
            )
        )

        val iconView = binding.optionImageView
        // The icon is highlighted only when online and the option is not explicitly unselected:
        // isSelected null or true gives true, false always gives false.
        TaskIcons.applyOptionFromIconNameAndColor(
            iconView,
            option.icon,
            option.color,
            option.isSelected != false && isOnline()
        )

        val dimenRes =
            when (option.isSelected) {
                true -> R.dimen.option_selected_image_size
                false -> R.dimen.option_not_selected_image_size
                else -> R.dimen.option_image_size
            }

        val dimenSize = dimenRes.toDimension(iconView.context).toInt()
        iconView.layoutParams = iconView.layoutParams.apply {
            width = dimenSize
            height = dimenSize
        }

        binding.iconText.apply {
            text = option.text

            val fontStyle = if (option.isSelected == true) Typeface.BOLD else Typeface.NORMAL
            this.setFontStyle(fontStyle)
        }

        // A click sets needsUpdate before notifying the listener, so the next update call rebinds
        // with the answered task. Disabled rows have their listener removed, so an earlier one
        // cannot fire.
        if (binding.root.isEnabled) {
            binding.root.setOnClickListener {
                needsUpdate = true
                onOptionSelectedListener?.invoke(task, option)
            }
        } else binding.root.setOnClickListener(null)
    }

    private fun prepareOptions(task: InboxTask, optionBindings: List<ItemTaskOptionBinding>?) {
        // Rows past the task's option count are hidden. For example, a task with four options
        // binds rows 0 to 3 and sets rows 4 and 5 to GONE.
        optionBindings?.forEachIndexed { i, binding ->
            if (i >= task.optionsWithSelection.size) {
                binding.root.visibility = View.GONE
                return@forEachIndexed
            }

            val current = task.optionsWithSelection[i]
            updateElements(task, binding, current)
        }
    }
}
