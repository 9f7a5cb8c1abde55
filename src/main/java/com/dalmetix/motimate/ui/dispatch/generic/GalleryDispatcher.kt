/*
 * Opens the gallery screen for a list of media items, which can start at a chosen position.
 * Callers set the items and position through chained setters and then dispatch. The items are
 * serialized to JSON and passed to the gallery activity as arguments, with a fade transition.
 */
package com.dalmetix.motimate.ui.dispatch.generic

import android.app.Activity
import android.content.Intent
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.ui.activities.gallery.GalleryActivity
import com.dalmetix.motimate.ui.activities.gallery.GalleryActivityArgs
import com.dalmetix.motimate.ui.dispatch.base.Dispatcher
import com.dalmetix.motimate.view.control.GalleryView

class GalleryDispatcher (private val activity: Activity?) : Dispatcher() {

	/**
	 * Stays 0 unless startPosition is called, so the gallery opens at the first item.
	 */
	private var startPosition: Int = 0
	private var mediaUrls: List<GalleryView.Item>? = null

	fun startPosition(startPosition: Int): GalleryDispatcher {
		this.startPosition = startPosition
		return this
	}

	fun mediaUrls(mediaUrls: List<GalleryView.Item>): GalleryDispatcher {
		this.mediaUrls = mediaUrls
		return this
	}

	/**
	 * Returns silently, without starting anything, when no items were set or the activity is null;
	 * an empty list still opens the gallery.
	 */
	override fun onDispatch() {
		// check if we have something to show
		this.mediaUrls ?: return
		// check if we have an activity to start from
		this.activity ?: return
		// create the args
		val args = GalleryActivityArgs.Builder()
			.setStartPosition(this.startPosition)
			.setMediaItemsJson(JsonProvider.json.toJson(mediaUrls!!))
			.build()
			.toBundle()
		// start the activity
		val intent = Intent(activity, GalleryActivity::class.java).also { intent ->
			intent.putExtras(args)
		}
		activity.startActivity(intent)
		activity.overridePendingTransition(
			android.R.anim.fade_in,
			android.R.anim.fade_out
		)
	}

	override fun parameterDescription(builder: (parameter: String, value: Any?) -> Unit) {
		super.parameterDescription(builder)
		builder("StartPosition", this.startPosition)
		// Reports 0 both when no list was set and when the list is empty.
		builder("MediaCount", this.mediaUrls?.size ?: 0)
	}

}
