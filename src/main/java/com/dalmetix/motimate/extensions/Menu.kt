/*
 * Extension helpers for Android menus: they list a menu's items by index, add an item whose title
 * may be a string resource, a char sequence or any other object, and run a decorator over each
 * item that has an icon.
 */
package com.dalmetix.motimate.extensions

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import com.dalmetix.motimate.ui.App
import com.dalmetix.motimate.utils.resource.DrawableResource
import com.dalmetix.motimate.utils.resource.StringResource

fun Menu.items(): List<MenuItem> {
    return mutableListOf<MenuItem>().apply {
        for (i in 0 until size()) {
            add(getItem(i))
        }
    }
}

/**
 * Group and order are both NONE. A title that is neither a StringResource nor a CharSequence falls
 * back to toString(), and a null icon leaves the item's icon unset.
 */
fun Menu.add(identifier: Int, title: Any, icon: DrawableResource?): MenuItem {
    val context = App.context()

    return add(
        Menu.NONE,
        identifier,
        Menu.NONE,
        when (title) {
            is StringResource -> title.toString(context)
            is CharSequence -> title
            else -> title.toString()
        }
    ).also {
        icon?.also { icon ->
            it.icon = icon.toDrawable(context)
        }
    }
}

fun Menu.updateItemsWithDecorator(context: Context, decorator: MenuItemDecorator) {
    items().forEach {
        it.updateWithDecorator(context, decorator)
    }
}

fun MenuItem.updateWithDecorator(context: Context, decorator: MenuItemDecorator) {
    // Items without an icon are skipped, so on this path the decorator receives only items that
    // have one.
    if (icon == null) return

    decorator.drawItem(context, this)
}
