/*
 * An interface for custom drawing on a menu item, given its context.
 */
package com.dalmetix.motimate.extensions

import android.content.Context
import android.view.MenuItem

interface MenuItemDecorator {
    fun drawItem(context: Context, item: MenuItem)
}
