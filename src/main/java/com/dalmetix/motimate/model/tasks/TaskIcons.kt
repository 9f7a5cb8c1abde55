/*
 * Maps task option icons between drawable resource ids and names, and styles an ImageView with an
 * icon and a tinted background. Name lookups add the "taskoption_" prefix when it is missing.
 * Unknown or null icon names fall back to the question icon. A missing color falls back to a color
 * resource, and disabled options get a lighter tint.
 */
package com.dalmetix.motimate.model.tasks

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toLighterColor

class TaskIcons {
    companion object {

        /**
         * Prefix of every option drawable name, so callers may pass short names.
         */
        private const val prefix = "taskoption_"

        fun allIcons(context: Context): List<Int> {
            val iconArrayResource = context.resources.obtainTypedArray(R.array.task_icons)
            val resourceIdList = mutableListOf<Int>()

            for (i in 0 until iconArrayResource.length()) {
                val resourceId = iconArrayResource.getResourceId(i, -1)
                resourceIdList.add(resourceId)
            }

            iconArrayResource.recycle()
            return resourceIdList.filter { it != -1 }
        }

        fun identifierToName(context: Context, identifier: Int): String {
            return context.resources.getResourceEntryName(identifier)
        }

        fun identifierToShortName(context: Context, identifier: Int): String {
            // Keeps only the text after the last underscore, e.g. "taskoption_question" →
            // "question". Any earlier underscored parts are lost.
            return identifierToName(context, identifier).split("_").last()
        }

        fun nameToIdentifier(context: Context, name: String): Int? {
            // "question" becomes "taskoption_question", and an already prefixed name is left as
            // is.
            val name = if (!name.startsWith(prefix)) prefix + name else name
            val identifier = context.resources.getIdentifier(name, "drawable", context.packageName)
            // getIdentifier returns 0 when no drawable has that name, so this returns null.
            if (identifier == 0) return null else return identifier
        }

        private fun answerOptionIconId(context: Context, iconName: String?): Int {
            val iconId = if (iconName != null) nameToIdentifier(context, iconName) else R.drawable.taskoption_question
            // Both a null name and an unknown name end at the question icon.
            return iconId ?: R.drawable.taskoption_question
        }

        private fun answerOptionIconColor(isEnabled: Boolean, context: Context, iconColor: String?): Int {
            // Color.parseColor throws IllegalArgumentException on a malformed string. A null color
            // uses the color resource instead.
            val colorInt = if (iconColor != null) Color.parseColor(iconColor) else R.color.motimate.toColor(context)
            return if (!isEnabled) colorInt.toLighterColor(0.7f) else colorInt
        }

        fun applyOptionFromIconNameAndColor(imageView: ImageView, iconName: String?, iconColor: String?, isEnabled: Boolean = true) {
            val context = imageView.context

            val iconId = answerOptionIconId(context, iconName)
            val imageDrawable = ContextCompat.getDrawable(context, iconId)
            imageView.setImageDrawable(imageDrawable)

            val iconColorInt = answerOptionIconColor(isEnabled, context, iconColor)
            // The color tints the view's background, not the icon drawable. With no background,
            // the color is silently skipped.
            imageView.background?.setTint(iconColorInt)
        }
    }
}
