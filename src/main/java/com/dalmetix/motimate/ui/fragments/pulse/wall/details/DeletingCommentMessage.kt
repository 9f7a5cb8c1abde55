/*
 * Lazily builds a message naming the comment being deleted. It relies on the comment's string
 * form, produced only when invoked.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostCommentModel

import kotlin.jvm.internal.Lambda

internal class DeletingCommentMessage(
  private val model: WallPostCommentModel,
) : Lambda<String>(0), () -> String {
  override fun invoke() = "Deleting comment ${model.comment}"
}
