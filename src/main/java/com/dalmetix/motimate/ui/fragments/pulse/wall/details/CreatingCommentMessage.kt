/*
 * Lazily builds the message "Creating comment" followed by the given text, formatting it only when
 * invoked.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import kotlin.jvm.internal.Lambda

internal class CreatingCommentMessage(
  private val text: String,
) : Lambda<String>(0), () -> String {
  override fun invoke() = "Creating comment $text"
}
