/*
 * Holds a task draft with a type, text, media, options and recipients. The has* flags report which
 * of these parts are non-empty. copy() returns a new draft with fresh lists holding the same
 * elements.
 */
package com.dalmetix.motimate.model.tasks

import android.content.Context
import android.net.Uri
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toHexColor

data class NewTask(val type: TaskType = TaskType.INFO,
				   var text: String = "",
				   val media: MutableList<Media> = mutableListOf(),
				   val options: MutableList<Option> = mutableListOf(),
				   val recipients: MutableList<Recipient> = mutableListOf()) {

	val hasContent: Boolean
		get() = text.isNotEmpty()
	val hasRecipients: Boolean
		get() = recipients.isNotEmpty()
	val hasMedia: Boolean
		get() = media.isNotEmpty()
	val hasOptions: Boolean
		get() = options.isNotEmpty()

	data class Media(
		val url: String?
	) {
		// A transient field, so serializers that skip transient fields leave it out and only url
		// is sent.
		@Transient
		var uri: Uri? = null

		fun uri(uri: Uri?): Media {
			this.uri = uri
			return this
		}
	}

	data class Option(var icon: String? = null,
					  var text: String? = null,
					  var color: String? = null,
					  var action: String? = null) {
		/**
		 * Backed by the hex string in color: reading converts it, and setting null clears color.
		 */
		var colorInt: Int?
			get() = color?.toColor()
			set(value) {
				color = value?.toHexColor()
			}

		companion object {
			fun newOption(context: Context?): Option {
				val option = Option()
				context?.let {
					option.colorInt = R.color.task_option_color_1.toColor(it)
				}
				return option
			}
		}
	}

	data class Recipient(
		val targetId: Long,
		val targetType: RecipientType,
		val contextId: Long? = null,
		val contextType: RecipientType? = null
	)

	/**
	 * A shallow copy: the lists are new, but the Media and Option objects are shared, so editing
	 * an Option changes both drafts.
	 */
	fun copy(): NewTask {
		val task = NewTask(type, text)
		task.media.addAll(media)
		task.options.addAll(options)
		task.recipients.addAll(recipients)
		return task
	}
}
