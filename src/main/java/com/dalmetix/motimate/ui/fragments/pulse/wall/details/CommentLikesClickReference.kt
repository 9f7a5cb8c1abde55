/*
 * Wraps the view model's onCommentLikesClickHandler as a one-argument function value over a
 * comment model, so it can be passed as a Function1.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostCommentModel

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CommentLikesClickReference(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    WallPostDetailsViewModel::class.java,
    "onCommentLikesClickHandler",
    "onCommentLikesClickHandler(Lcom/dalmetix/motimate/ui/fragments/pulse/wall/models/WallPostCommentModel;)V",
    0
), Function1<WallPostCommentModel, Any?> {
  /**
   * The receiver is cast on each call, so a receiver that is not a WallPostDetailsViewModel throws
   * ClassCastException.
   */
  override fun invoke(p0: WallPostCommentModel) {
    (this.receiver as WallPostDetailsViewModel).onCommentLikesClickHandler(p0)
  }
}
