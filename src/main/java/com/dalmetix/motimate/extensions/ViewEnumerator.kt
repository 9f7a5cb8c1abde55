/*
 * Walks a ViewGroup depth first. Each child goes to the handler together with its ancestors,
 * ordered from the root to its direct parent. CONTINUE skips the child's subtree, DESCEND recurses
 * into it when the child is a ViewGroup, and STOP ends the entire walk. A root that isn't a
 * ViewGroup produces no callbacks.
 */
package com.dalmetix.motimate.extensions

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

internal class ViewEnumerator(
  private val parent: View,
  private val handler: (List<ViewGroup>, View) -> ViewEnumerationResult
) {
  fun start() {
    (parent as? ViewGroup)?.also { handle(it, emptyList()) }
  }

  // Returns false once the handler asked to stop the enumeration.
  private fun handle(view: ViewGroup, parents: List<ViewGroup>): Boolean {
    // The parents list is copied per level, so deeper recursion never changes the list that this
    // group's siblings receive.
    parents.toMutableList().also {
      it += view
    }.also { list ->
      view.children.forEach { subview ->
        when (handler.invoke(list, subview)) {
          ViewEnumerationResult.CONTINUE -> { /* Nothing to do */ }
          ViewEnumerationResult.DESCEND -> {
            (subview as? ViewGroup)?.also {
              if(!handle(it, list)) {
                return false
              }
            }
          }
          ViewEnumerationResult.STOP -> {
            return false
          }
        }
      }
    }
    return true
  }
}
