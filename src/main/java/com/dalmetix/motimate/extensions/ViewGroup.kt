/*
 * Gathers only the direct children that are instances of clazz, keeping their child order.
 */
package com.dalmetix.motimate.extensions

import android.view.View
import android.view.ViewGroup
import androidx.core.view.get

fun <T : View?> ViewGroup.getChildrenByClass(clazz: Class<T>) : ArrayList<T> {
  val list = ArrayList<T>()
  for (index in 0 until childCount) {
    @Suppress("UNCHECKED_CAST")
    (get(index) as? T)?.also { child ->
      if (clazz.isInstance(child)) {
        list.add(child)
      }
    }
  }
  return list
}
