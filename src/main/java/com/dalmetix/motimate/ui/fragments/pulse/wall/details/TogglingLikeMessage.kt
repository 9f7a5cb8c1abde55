/*
 * Lazily builds a message naming the comment whose like is being toggled. The comment's string
 * form is produced only when invoked.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostCommentModel

import kotlin.jvm.internal.Lambda

internal class TogglingLikeMessage(
  private val model: WallPostCommentModel,
) : Lambda<String>(0), () -> String {
  override fun invoke() = "Toggling like on ${model.comment}"
}
