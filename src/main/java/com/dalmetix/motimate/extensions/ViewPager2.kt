/*
 * Finds the RecyclerView inside a ViewPager2 by following nested ViewGroups, and checks whether
 * the pager's adapter is a PagerAdapter.
 */
package com.dalmetix.motimate.extensions

import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dalmetix.motimate.viewmodels.pager.PagerAdapter

private fun recyclerViewDescend(group: ViewGroup): RecyclerView? {
  group.also {
    val descend = group.children.filter {
      (it is RecyclerView) || (it is ViewGroup)
    }.toList()
    // Only the first child that is a RecyclerView or ViewGroup is followed, and its result, null
    // included, is returned.
    descend.forEach {
      when (it) {
        is RecyclerView -> {
          return it
        }
        is ViewGroup -> {
          return recyclerViewDescend(it)
        }
      }
    }
  }
  return null
}

fun ViewPager2.recyclerView(): RecyclerView? = recyclerViewDescend(this)

/**
 * True only when the receiver is non-null and its adapter is a PagerAdapter.
 */
fun ViewPager2?.hasPagerAdapterSet(): Boolean =
  ((this?.adapter as? Any?) as? PagerAdapter?)?.let { _ ->
    true
  } ?: false
