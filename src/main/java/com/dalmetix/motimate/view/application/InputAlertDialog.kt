/*
 * Builds a dialog that cannot be cancelled, holding a single text field, from resource ids
 * gathered by chained Builder calls. get() assembles it in order: the title, an optional message
 * (formatted with messageParam when one is set), the field wrapped in a padded vertical layout, a
 * negative button that is always added, and a positive button only if one was configured. On show
 * the positive button starts disabled and is enabled only while the field holds text, and its
 * action receives that text.
 */
package com.dalmetix.motimate.view.application

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.addOnTextChangedListener
import com.dalmetix.motimate.extensions.showSoftKeyboard
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.utils.onMainAfterLoad

class InputAlertDialog private constructor(context: Context) : AlertDialog(context) {
    class Builder(val context: Context) {
        private var titleId: Int? = null
        private var messageId: Int? = null
        private var messageParam: String? = null
        private var hintId: Int? = null
        private var positiveButtonId: Int? = null
        /**
         * Defaults to the cancel string, so a negative button is added even when negativeButton()
         * is never called.
         */
        private var negativeButtonId: Int = R.string.cancel
        private var positiveAction: ((String) -> Unit)? = null
        private var negativeAction: (() -> Unit)? = null

        fun title(title: Int) = apply { titleId = title }

        fun message(message: Int) = apply { messageId = message }

        fun messageParam(param: String) = apply { messageParam = param }

        fun hint(hint: Int) = apply { hintId = hint }

        fun positiveButton(resId: Int, action: (value: String) -> Unit) = apply {
            positiveButtonId = resId
            positiveAction = action
        }

        /**
         * With a null action the negative button only closes the dialog.
         */
        fun negativeButton(resId: Int, action: (() -> Unit)? = null) = apply {
            negativeButtonId = resId
            negativeAction = action
        }

        fun get(): InputAlertDialog {
            val dialog = InputAlertDialog(context)

            // Back presses and outside taps do not close the dialog, so it ends only through its
            // buttons.
            dialog.setCancelable(false)

            titleId?.let { dialog.setTitle(it) }

            messageId?.let { msgId ->
                val message: String = when {
                    msgId == 0 -> ""
                    messageParam.isNullOrEmpty() -> msgId.toString(dialog.context)
                    else -> dialog.context.resources.getString(msgId, messageParam)
                }

                if (message.isNotEmpty()) {
                    dialog.setMessage(message)
                }
            }

            val text = EditText(dialog.context)
            hintId?.let { text.setHint(it) }
            // Any non-empty text, even a single space, enables the positive button; clearing the
            // field disables it again.
            text.addOnTextChangedListener { s ->
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = !s.isNullOrEmpty()
            }

            val layout = LinearLayout(dialog.context)
            // Pads the field horizontally so it lines up with the dialog's content margins.
            val sideMargin = R.dimen.default_horizontal_margin.toDimension(layout.context).toInt()
            layout.setPadding(sideMargin, 0, sideMargin, 0)
            layout.orientation = LinearLayout.VERTICAL
            layout.addView(text)
            dialog.setView(layout)

            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButtonId.toString(dialog.context)
            ) { _: DialogInterface?, _: Int -> negativeAction?.invoke() }

            positiveButtonId?.let {
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, it.toString(dialog.context)
                ) { _: DialogInterface?, _: Int -> positiveAction?.invoke(text.text.toString()) }
            }

            // Buttons exist only once the dialog is shown, so the initial disabling has to happen
            // here rather than in get().
            dialog.setOnShowListener { d ->
                (d as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false

                // Show the soft keyboard once the dialog has been laid out.
                onMainAfterLoad {
                    text.showSoftKeyboard()
                }
            }

            return dialog
        }
    }
}
