/*
 * Wraps the view model's onCommentLikeClickHandler as a two-argument function value. The second
 * argument is a (Boolean) -> Unit callback, the same shape that reportLikeToggle invokes.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostCommentModel

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CommentLikeClickReference(receiver: Any?) : FunctionReferenceImpl(
    2,
    receiver,
    WallPostDetailsViewModel::class.java,
    "onCommentLikeClickHandler",
    "onCommentLikeClickHandler(Lcom/dalmetix/motimate/ui/fragments/pulse/wall/models/WallPostCommentModel;Lkotlin/jvm/functions/Function1;)V",
    0
), Function2<WallPostCommentModel, Function1<Boolean, Unit>, Any?> {
  /**
   * The callback is passed unchanged to the handler, and the receiver must be a
   * WallPostDetailsViewModel or the cast fails.
   */
  override fun invoke(p0: WallPostCommentModel, p1: Function1<Boolean, Unit>) {
    (this.receiver as WallPostDetailsViewModel).onCommentLikeClickHandler(p0, p1)
  }
}
