package com.dalmetix.motimate.today

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.testing.AppTest

/** The text view under [view] whose text matches, or null. */
fun findText(view: View, match: (String) -> Boolean): TextView? = when {
    view is TextView && view.text?.toString()?.let(match) == true -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), match) }
    else -> null
}

/**
 * Scrolls [list] row by row, as a user would, until a row shows a matching text, and returns that
 * text view. The list may still be loading: it is tried again a few times.
 */
fun AppTest.scrollToText(list: RecyclerView, match: (String) -> Boolean): TextView {
    repeat(10) {
        idle()
        for (position in 0 until (list.adapter?.itemCount ?: 0)) {
            list.scrollToPosition(position)
            idle(quietMillis = 100)
            findText(list, match)?.let { return it }
        }
    }
    throw AssertionError("No row shows the text")
}

/** The view that takes the click on [view]: itself or its nearest clickable parent. */
fun clickable(view: View): View = generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable } ?: view
