package com.dalmetix.motimate.extensions

import android.content.res.Resources
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.view.View
import android.widget.EditText
import android.widget.SearchView
import androidx.annotation.DrawableRes
import com.dalmetix.motimate.R

/* -------------------------------------------------------------------------- */
// MARK: - Adder Methods
/* -------------------------------------------------------------------------- */

/**
 * Add a onTextChanged listener to this EditText.
 *
 * @param listener The text change listener. It receives the current text value as a
 * <param type="String">value</param>.
 * @return The new [TextWatcher] with the listener assigned.
 */
fun EditText.addOnTextChangedListener(listener: (value: String?) -> Unit): TextWatcher {
    // Only onTextChanged forwards anything. The other callbacks stay empty.
    return object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int,
        ) {}
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int,
        ) {
            // The listener receives the whole current text, not just the changed range.
            listener(s?.toString())
        }
    }.also {
        // The watcher is returned so the caller can pass it to removeTextChangedListener.
        // Otherwise it stays attached for the view's lifetime.
        addTextChangedListener(it)
    }
}

/* -------------------------------------------------------------------------- */
// MARK: - Updater Methods
/* -------------------------------------------------------------------------- */

/**
 * Updates the hint icon of a SearchView.
 *
 * This extension function allows you to set a custom hint icon for a SearchView by specifying its resource ID.
 * If no resource ID is provided, it defaults to R.drawable.ic_search_white.
 *
 * @param drawableId The resource ID of the drawable to use as the hint icon.
 *                   If not provided, it defaults to R.drawable.ic_search_white.
 */
fun SearchView.updateHintIcon(
    @DrawableRes
    drawableId: Int = R.drawable.ic_search_white,
) {
    // The query field is found by its framework id name. If it is missing or not an EditText, the
    // safe cast yields null and nothing changes.
    val searchTextView =
        this.findViewById<View>(
            Resources.getSystem().getIdentifier(
                "search_src_text",
                "id",
                "android",
            )
        ) as? EditText

    searchTextView?.apply {
        val searchIcon = drawableId.toDrawable(this@updateHintIcon.context).apply {
            // The icon is a square sized to the text size in pixels, so it matches the hint line
            // height.
            val iconSize = textSize.toInt()
            setBounds(0, 0, iconSize, iconSize)
            // 127 of 255 is half opacity, so the icon reads as part of the hint.
            alpha = 127
        }
        // Of the three spaces, the icon replaces the middle one, leaving a space on each side.
        val spannableString = SpannableStringBuilder("   ").apply {
            setSpan(ImageSpan(searchIcon), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        hint = spannableString
    }
}

/* -------------------------------------------------------------------------- */
