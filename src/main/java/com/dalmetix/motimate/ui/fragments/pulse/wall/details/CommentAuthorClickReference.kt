/*
 * Wraps the view model's onCommentAuthorClickHandler as a two-argument function value that takes a
 * comment model and the clicked WallUser, so the handler can be handed to UI code as a plain
 * Function2.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.model.pulse.WallUser
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostCommentModel

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The arity of 2 must match the handler's parameter count, and the name and signature string must
 * match the handler.
 */
internal class CommentAuthorClickReference(receiver: Any?) : FunctionReferenceImpl(
    2,
    receiver,
    WallPostDetailsViewModel::class.java,
    "onCommentAuthorClickHandler",
    "onCommentAuthorClickHandler(Lcom/dalmetix/motimate/ui/fragments/pulse/wall/models/WallPostCommentModel;Lcom/dalmetix/motimate/model/pulse/WallUser;)V",
    0
), Function2<WallPostCommentModel, WallUser, Any?> {
  /**
   * The stored receiver is cast on every call, so it must be a WallPostDetailsViewModel or a
   * ClassCastException is thrown.
   */
  override fun invoke(p0: WallPostCommentModel, p1: WallUser) {
    (this.receiver as WallPostDetailsViewModel).onCommentAuthorClickHandler(p0, p1)
  }
}
