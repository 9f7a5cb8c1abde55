/*
 * Wraps the view model's onCommentClickHandler as a one-argument function value taking a comment
 * model, so the handler can be passed to UI code as a Function1.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostCommentModel

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CommentClickReference(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    WallPostDetailsViewModel::class.java,
    "onCommentClickHandler",
    "onCommentClickHandler(Lcom/dalmetix/motimate/ui/fragments/pulse/wall/models/WallPostCommentModel;)V",
    0
), Function1<WallPostCommentModel, Any?> {
  /**
   * The receiver is cast on each call and must be a WallPostDetailsViewModel, or this throws
   * ClassCastException.
   */
  override fun invoke(p0: WallPostCommentModel) {
    (this.receiver as WallPostDetailsViewModel).onCommentClickHandler(p0)
  }
}
