/*
 * Runs the optional completion callback. A null callback makes the call a no-op.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

internal fun notifyPostDeleted(completion: (() -> Unit)?) {
  completion?.invoke()
}
