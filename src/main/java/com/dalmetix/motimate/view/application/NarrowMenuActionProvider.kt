/*
 * A base action provider that shows a menu item as a compact image button: transparent background,
 * the item's icon scaled to the toolbar icon size, and horizontal padding. Subclasses choose
 * through showButton whether the button appears; when it does not, the item is disabled and hidden
 * and a blank view is returned. A click forwards the item and the hosting activity's current
 * fragment to onHandleAction.
 */
package com.dalmetix.motimate.view.application

import android.content.Context
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.view.ActionProvider
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.activity
import com.dalmetix.motimate.extensions.currentFragment
import com.dalmetix.motimate.extensions.scaled
import com.dalmetix.motimate.extensions.toDimension

abstract class NarrowMenuActionProvider(context: Context) : ActionProvider(context) {
    /**
     * Blank fallback used when createButton returns null.
     */
    override fun onCreateActionView(): View = View(context) // Dummy view

    override fun onCreateActionView(forItem: MenuItem): View {
        return createButton(forItem) ?: onCreateActionView()
    }

    /**
     * Defaults to showing the button for every item.
     */
    protected open fun showButton(menuItem: MenuItem) = true

    private fun createButton(menuItem: MenuItem): ImageButton? {
        if (!showButton(menuItem)) {
            menuItem.isEnabled = false
            menuItem.isVisible = false

            return null
        }

        val button = AppCompatImageButton(context).apply {
            setBackgroundColor(0)

            val iconSize = R.dimen.toolbar_icon_size.toDimension(context).toInt()
            setImageDrawable(menuItem.icon?.scaled(iconSize, iconSize))

            val margin = R.dimen.list_item_margins.toDimension(context).toInt()
            setPadding(margin, 0, margin, 0)

            setOnClickListener {
                // The fragment is looked up on each click, so whichever fragment is current at
                // that moment gets the action; nothing happens if the activity or fragment cannot
                // be found.
                context.activity()?.currentFragment()?.let { currentFragment -> onHandleAction(menuItem, currentFragment) }
            }
        }

        return button
    }

    protected abstract fun onHandleAction(menuItem: MenuItem, fragment: Fragment)
}
