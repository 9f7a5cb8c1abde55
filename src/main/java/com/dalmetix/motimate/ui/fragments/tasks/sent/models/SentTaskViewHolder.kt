/*
 * Renders one sent task as a list row. bind runs a fixed sequence of private binders, and each
 * reads model.task and sets one part of the row. Expiry and the number of non-repliers decide the
 * count colors, whether the status dot and the expiry line show, and the frame color. The last
 * binder builds the accessibility description from texts the earlier binders set, then wires row
 * clicks to the model's listener. Child views are resolved lazily from the binding on first use.
 */
package com.dalmetix.motimate.ui.fragments.tasks.sent.models

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ItemTaskSentBinding
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toPlural
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.utils.ui.DateFormatter
import com.dalmetix.motimate.utils.ui.DrawableBuilder
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

/**
 * The row is inflated with attachToRoot false, so the list, not the inflater, adds it to parent.
 */
class SentTaskViewHolder(parent: ViewGroup) :
    BaseViewHolder<ItemTaskSentBinding>(ItemTaskSentBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {

    private val rootLayout: ConstraintLayout by lazy { binding.rootLayout }
    private val titleView: TextView by lazy { binding.titleView }
    private val countView: TextView by lazy { binding.countView }
    private val statusDot: ImageView by lazy { binding.statusDot }
    private val statusIcon: ImageView by lazy { binding.statusIcon }
    private val statusView: TextView by lazy { binding.statusView }
    private val groupView: TextView by lazy { binding.groupView }
    private val sentInfoView: TextView by lazy { binding.sentInfoView }
    private val responseInfoView: TextView by lazy { binding.responseView }

    /**
     * bindView must stay last: it reads the title, group, sent and response texts set above, so
     * calling it earlier would describe the previous model when the holder is reused.
     */
    fun bind(model: SentTaskModel) {
        bindTitle(model)
        bindCount(model)
        bindGroup(model)
        bindStatusDot(model)
        bindStatusInfo(model)
        bindSentInfo(model)
        bindResponseInfo(model)
        bindFrame(model)
        bindView(model)
    }

    private fun bindTitle(model: SentTaskModel) {
        titleView.text = model.task.text.trim()
    }

    private fun bindCount(model: SentTaskModel) {
        // An expired task is always grey, whatever its reply state; a live task is blue only while
        // someone has not replied.
        val colorForCount = when {
            model.task.isExpired -> R.color.text_unimportant
            model.task.nonReplierCount > 0 -> R.color.standard_blue
            else -> R.color.text_unimportant
        }

        // Only expiry turns the recipient total red; otherwise it matches the replies color.
        val colorForRecipientsCount =
            if (model.task.isExpired) R.color.standard_red else colorForCount

        // Builds "replies/recipients". For 3 of 5 replied on an expired task, "3/" is grey and "5"
        // is red; each span runs from the length captured before its appends to the length after
        // them.
        val countText = SpannableStringBuilder().apply {
            var startPosition: Int

            // Replies
            ForegroundColorSpan(colorForCount.toColor(countView.context)).also {
                startPosition = length
                append(model.task.repliersCount.toString())
                append("/")
                setSpan(it, startPosition, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // Recipients
            ForegroundColorSpan(colorForRecipientsCount.toColor(countView.context)).also {
                startPosition = length
                append(model.task.peopleSentToCount.toString())
                setSpan(it, startPosition, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        countView.text = countText
    }

    private fun bindGroup(model: SentTaskModel) {
        groupView.text = model.task.recipientsDescription
    }

    /**
     * The dot shows only for a task that is not expired and has at least one non-replier;
     * INVISIBLE keeps its layout space.
     */
    private fun bindStatusDot(model: SentTaskModel) {
        statusDot.apply {
            if (model.task.isExpired) {
                visibility = View.INVISIBLE
                // Because apply is inline, this return leaves bindStatusDot itself, so the VISIBLE
                // line below is skipped.
                return
            }

            if (model.task.nonReplierCount == 0) {
                visibility = View.INVISIBLE
                return
            }

            visibility = View.VISIBLE
        }
    }

    private fun bindStatusInfo(model: SentTaskModel) {
        // The expiry date and icon appear only when the task expired with replies still missing;
        // GONE removes their space in every other case.
        if (model.task.isExpired && model.task.nonReplierCount > 0) {
            statusView.text = DateFormatter(context).dynamic(model.task.expiredAt)
            statusView.visibility = View.VISIBLE
            statusIcon.visibility = View.VISIBLE
            return
        }

        statusView.visibility = View.GONE
        statusIcon.visibility = View.GONE
    }

    private fun bindSentInfo(model: SentTaskModel) {
        // Produces "<sent header>: <date>"; the !! throws if the formatter returns null for
        // createdAt.
        sentInfoView.text = titleValueText(
            listOf(
                R.string.task_header_sent.toString(context),
                DateFormatter(context).let { formatter ->
                    formatter.dynamic(model.task.createdAt)!!
                }
            )
        )
    }

    private fun bindResponseInfo(model: SentTaskModel) {
        responseInfoView.apply {
            // With no reply date the view is hidden. With a date but zero repliers the text is
            // still set, yet the view stays invisible.
            model.task.lastReplyAt?.let { date ->
                text = titleValueText(
                    listOf(
                        R.string.task_last_response.toString(context),
                        DateFormatter(context).dynamic(date)!!
                    )
                )
                visibility =
                    if (model.task.repliersCount == 0) View.INVISIBLE else View.VISIBLE
                return
            }

            visibility = View.INVISIBLE
        }
    }

    /**
     * A new rounded, hairline-stroked drawable is built on every bind, red for expired tasks and
     * the list border color otherwise.
     */
    private fun bindFrame(model: SentTaskModel) {
        rootLayout.apply {
            val strokeColor =
                if (model.task.isExpired) R.color.standard_red.toColor(context) else R.color.list_border.toColor(
                    context
                )

            background = DrawableBuilder.rectangle(
                R.dimen.list_item_corner_radius.toDimension(context)
            )
                .strokeWidth(R.dimen.hairline_width.toDimension(context).toInt())
                .strokeColor(strokeColor)
                .get()
        }
    }

    private fun bindView(model: SentTaskModel) {
        itemView.contentDescription = StringBuilder().apply {
            append("${R.string.titleSentTask.toString(itemView.context)} .. ")
            append("${titleView.text} .. ")
            append("${groupView.text} .. ")
            append("${sentInfoView.text} .. ")
            // When the task is not expired, this segment is empty but its " .. " separator is
            // still appended.
            append("${if (model.task.isExpired) R.string.titleExpired.toString(itemView.context) else ""} .. ")
            append("${R.plurals.titleRecipients.toPlural(itemView.context, model.task.peopleSentToCount, model.task.peopleSentToCount)} .. ")
            append("${R.plurals.titleReplies.toPlural(itemView.context, model.task.repliersCount, model.task.repliersCount)} .. ")
            // The response text is read only when a reply date exists, so hidden stale text from a
            // reused row is not spoken.
            append(if (model.task.lastReplyAt != null) "${responseInfoView.text}" else "")
        }.toString()

        // The listener is replaced on each bind so a reused holder reports its current model; a
        // null listener makes the click do nothing.
        itemView.setOnClickListener {
            model.listener?.onSentTaskModelClicked(model)
        }
    }

    /**
     * Joins parts with ": "; a single part is returned unchanged.
     */
    private fun titleValueText(components: List<String>): String {
        return components.joinToString(": ")
    }
}
