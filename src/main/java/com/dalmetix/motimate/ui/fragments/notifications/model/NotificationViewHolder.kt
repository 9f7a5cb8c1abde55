/*
 * Renders one notification row from a NotificationModel. The binding is inflated by reflection,
 * and bind then fills the row in a fixed pass: background by new or seen state, a main icon, a
 * tinted small icon, a title with its localisation arguments in bold, and a relative time. The
 * main icon's padding and circle crop are chosen from the icon URL, the deep link and the push
 * type. Both icons load through ImageLoader, and a click forwards to whatever listener the model
 * holds at that moment.
 */
package com.dalmetix.motimate.ui.fragments.notifications.model

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.setPadding
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.push.data.LoudPush
import com.dalmetix.motimate.databinding.ItemNotificationBinding
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.deeplink.CourseDeepLink
import com.dalmetix.motimate.utils.deeplink.CoursePackageDeepLink
import com.dalmetix.motimate.utils.deeplink.DeepLink
import com.dalmetix.motimate.utils.ui.DateFormatter
import com.dalmetix.motimate.utils.ui.ImageLoader
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder
import kotlin.reflect.full.staticFunctions

class NotificationViewHolder(parent: ViewGroup) :
    BaseViewHolder<ItemNotificationBinding>(
        inflateBinding(parent)
    ) {

    companion object {
        private const val TAG = "NotificationViewHolder"

        // Looks up the generated static inflate function by reflection, preferring the
        // (inflater, parent, attachToParent) variant over the (inflater) one.
        private fun inflateBinding(parent: ViewGroup): ItemNotificationBinding {
            val inflater = LayoutInflater.from(parent.context)
            val inflate = ItemNotificationBinding::class.staticFunctions
                .firstOrNull { it.name == "inflate" && it.parameters.size == 3 }
            return if (inflate != null) {
                // Passing false leaves attaching the row to the RecyclerView, which adds it
                // itself.
                inflate.call(inflater, parent, false) as ItemNotificationBinding
            } else {
                // If neither variant exists, first throws NoSuchElementException and the holder
                // cannot be built.
                ItemNotificationBinding::class.staticFunctions
                    .first { it.name == "inflate" && it.parameters.size == 1 }
                    .call(inflater) as ItemNotificationBinding
            }
        }
    }

    private val imageView by lazy { binding.imageView }

    private val smallIconView by lazy { binding.smallIconView }

    private val titleView by lazy { binding.titleView }

    private val timeView by lazy { binding.timeView }

    /**
     * Created once per holder and reused on every bind, so recycling a row only swaps which
     * drawable is set.
     */
    private val backgroundNew = ColorDrawable(R.color.notification_new_background.toColor(context))
    private val backgroundSeen = ColorDrawable(R.color.background_light.toColor(context))

    fun bind(model: NotificationModel) {
        this.bindBackground(model)
        this.bindImageView(model)
        this.bindSmallIconView(model)
        this.bindTitleView(model)
        this.bindTimeView(model)
        // The listener is read when the click happens, not at bind time, so one set on the model
        // after binding still runs. A null listener makes the click do nothing.
        itemView.setOnClickListener { model.onClickListener?.invoke(model) }
    }

    private fun bindBackground(model: NotificationModel) = itemView.setBackground(
        if (model.notification.isNew)
            backgroundNew
        else
            backgroundSeen)

    private fun bindImageView(model: NotificationModel) {

        // Bind the default colors
        (imageView.background.setTint(model.notification.iconColor.toColor()))

        // Check all the different types of deep links and apply - if necessary - a padding.
        val deepLink = DeepLink.fromDeepLinkUrn(model.notification.urn)
        val pushType = LoudPush.Type.from(model.notification.locKey)
        // A plain substring test on the URL: any URL containing this file name counts.
        val isMotimateFace = model.notification.iconUrl.contains("motimate-face.png")

        // Apply changes and load bitmap
        val requestBuilder = ImageLoader.with(imageView.context)
            .load(model.notification.iconUrl)
            .error(R.drawable.ic_motimate_face)

        // Order matters here. The face-icon check runs before the deep-link and push-type checks,
        // so a face URL stays unpadded and circle-cropped even for a course link. Only the
        // unpadded branches add the circle crop.
        if (isMotimateFace) {
            imageView.applyUnpadded(requestBuilder)
        } else if (deepLink is CourseDeepLink) {
            imageView.applyPadded()
        } else if (deepLink is CoursePackageDeepLink) {
            imageView.applyPadded()
        } else if (pushType == LoudPush.Type.FEATURED_POST) {
            imageView.applyPadded()
        } else {
            imageView.applyUnpadded(requestBuilder)
        }
        // The load starts only here, after the padding and any crop have been chosen. If it fails,
        // the error drawable is shown.
        requestBuilder.into(imageView)
    }

    private fun ImageView.applyPadded() {
        // The same padding goes on all four sides. The dimension is a float, and toInt truncates
        // it.
        this.setPadding(R.dimen.medium_button_horizontal_padding.toDimension(this.context).toInt())
    }

    private fun ImageView.applyUnpadded(requestBuilder: RequestBuilder<Drawable>) {
        // Reset to zero because a recycled view may still carry the padding from an earlier padded
        // row.
        this.setPadding(0, 0, 0,0)
        requestBuilder.apply(RequestOptions.circleCropTransform())
    }

    private fun bindSmallIconView(model: NotificationModel) {
        try {
            // Color.parseColor throws IllegalArgumentException on text it cannot parse, and the
            // catch below handles that.
            smallIconView.background.setTint(Color.parseColor(model.notification.smallIconColor))
        } catch (e: RuntimeException) {
            // Clear any tint left from a recycled item so the icon is bound without one.
            smallIconView.background.setTintList(null)
            Log.w(TAG, e) { "Failed parsing small icon color for $model" }
        }
        ImageLoader.with(smallIconView.context).load(model.notification.smallIconUrl).into(smallIconView)
    }

    private fun bindTitleView(model: NotificationModel) {
        try {
            // If there is no push or no notification data, the title falls back to an empty
            // string.
            val message = model.notification.push?.notificationData(context)?.message ?: ""
            val spannableString = SpannableStringBuilder(message)
            // Each argument is escaped, so it matches as literal text, and every occurrence gets a
            // bold span. For example, the message "A liked B" with args ["A","B"] gets bold spans
            // 0–1 and 8–9. The end is last+1 because setSpan's end is exclusive.
            model.notification.locArgs.reversed().forEach { arg ->
                Regex(Regex.escape(arg)).findAll(spannableString).iterator().forEach { match ->
                    spannableString.setSpan(
                        StyleSpan(Typeface.BOLD),
                        match.range.first,
                        match.range.last + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            titleView.text = spannableString
        } catch (t: Throwable) {
            // Any failure while building the title is logged and does not stop the row from
            // binding.
            Log.w(TAG, t) { "Failed setting up text for $model" }
        }
    }

    private fun bindTimeView(model: NotificationModel) {
        // A new DateFormatter is built on every bind to format createdAt.
        timeView.text = DateFormatter(context).dynamic(model.notification.createdAt)
    }

}
