/*
 * Calls completion with true when e is non-null and with false when e is null.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

internal fun reportLikeToggle(e: Throwable?, completion: (Boolean) -> Unit) = completion(e != null)
