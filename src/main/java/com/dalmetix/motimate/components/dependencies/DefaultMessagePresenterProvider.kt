package com.dalmetix.motimate.components.dependencies

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import com.google.android.material.snackbar.Snackbar
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.activity
import com.dalmetix.motimate.extensions.setBackgroundColor
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.model.utils.Message
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMain

/**
 * [MessagePresenterProvider] to dispatch various types of messages, via [Snackbar] for short non-alert messages, or
 * [AlertDialog]s for alerts, long messages or when no [Snackbar] can be shown.
 *
 */
class DefaultMessagePresenterProvider : MessagePresenterProvider {

    /**
     * A [MessagePresenter] instance to dispatch various types of user-presented messages.
     */
    private val presenter: MessagePresenter by lazy { createPresenter() }

    override fun provideMessagePresenter(): MessagePresenter {
        return presenter
    }

    /**
     * Create the default [MessagePresenter] implementation
     */
    private fun createPresenter(): MessagePresenter {
        return object : MessagePresenter {
            override fun present(message: com.dalmetix.motimate.model.utils.Message) {
                //Make sure the message context belongs to a valid and non-destroyed Activity
                (message.context.activity())?.let { activity ->
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        // Alerts, texts of 400+ characters, and snackbars with no anchor view all
                        // fall back to a dialog. A 399-character non-alert message still tries the
                        // snackbar first.
                        if (message.isAlert || message.message.length >= 400 || !showSnackbar(activity, message)) {
                            showAlert(activity, message)
                        }
                    }
                }
            }
        }
    }

    /**
     * Create and present a [Snackbar] with the [message] content, anchored to the first child of the message parent,
     * or to the activity content view otherwise. Returns false if no view to anchor to was found.
     */
    private fun showSnackbar(activity: Activity, message: com.dalmetix.motimate.model.utils.Message): Boolean {
        //Try to find first child of the specified parent, or fallback to global view if not possible
        (sibling(message) ?: activity.window?.decorView?.findViewById(android.R.id.content))?.let { parent ->
            onMain {
                // Catches Throwable so a failing snackbar build on the main thread is logged
                // instead of crashing.
                try {
                    //Build a snackbar for the provided message and context
                    val snackbar = Snackbar.make(parent, message.message, message.duration.snackbarDuration).apply {
                        if (message.showActionButton) {
                            // Without showActionButton there is no action, so onConfirm never runs
                            // from a snackbar.
                            setAction(R.string.ok) { message.onConfirm?.invoke() }
                        }
                    }.apply {
                        if (message.duration == com.dalmetix.motimate.model.utils.Message.Duration.LONG) {
                            // Replaces the mapped LONG duration with 12000 ms.
                            setDuration(12 * 1000) //For 12 seconds
                        }
                    }.apply {
                        if (message.isError) {
                            setBackgroundColor(R.color.standard_red.toColor(activity))
                            setActionTextColor(R.color.text_light_faded.toColor(activity))
                            setTextColor(R.color.text_light.toColor(activity))
                        }
                    }

                    //Allow more lines in the snackbar text
                    val snackbarText = snackbar.view.findViewById<TextView>(
                        com.google.android.material.R.id.snackbar_text)
                    // Allows up to 20 lines, since texts just under 400 characters can need many
                    // lines.
                    snackbarText?.maxLines = 20

                    //Present the snackbar in the screen
                    snackbar.show()
                } catch (e: Throwable) {
                    Log.remote(tag).warn("Failed presenting Snackbar") { throwable(e) }
                }
            }

            // True as soon as an anchor exists, before the snackbar is built on main. A later
            // build failure is only logged and never falls back to a dialog.
            return true
        }

        return false
    }

    /**
     * Create and present an [androidx.appcompat.app.AlertDialog] with the [message] content in the given [activity]
     */
    private fun showAlert(activity: Activity, message: com.dalmetix.motimate.model.utils.Message) {
        onMain {
            AlertDialog.Builder(activity).setMessage(message.message).apply {
                // Dialogs always get an OK button, whatever showActionButton says, and it is the
                // only path that invokes onConfirm.
                setPositiveButton(android.R.string.ok) { _, _ -> message.onConfirm?.invoke() }
            }.create().apply { show() }
        }
    }

    /**
     * Find the first child view of the parent of the specified [message], if any
     */
    private fun sibling(message: com.dalmetix.motimate.model.utils.Message): View? {
        return message.parent?.run {
            // This return exits sibling(). A null parent or one with no children gives null, so
            // the content view is used.
            return children.firstOrNull()
        }
    }

    companion object {
        private const val tag = "DefaultMessagePresenterProvider"
    }
}
