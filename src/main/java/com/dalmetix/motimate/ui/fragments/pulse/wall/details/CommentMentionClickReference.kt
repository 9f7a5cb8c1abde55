/*
 * Wraps the view model's onCommentMentionClickHandler as a two-argument function value taking the
 * comment model and the mentioned WallUser, so it can be handed to UI code as a Function2.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import com.dalmetix.motimate.model.pulse.WallUser
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostCommentModel

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The arity of 2 and the name and signature string must match the handler these values describe.
 */
internal class CommentMentionClickReference(receiver: Any?) : FunctionReferenceImpl(
    2,
    receiver,
    WallPostDetailsViewModel::class.java,
    "onCommentMentionClickHandler",
    "onCommentMentionClickHandler(Lcom/dalmetix/motimate/ui/fragments/pulse/wall/models/WallPostCommentModel;Lcom/dalmetix/motimate/model/pulse/WallUser;)V",
    0
), Function2<WallPostCommentModel, WallUser, Any?> {
  /**
   * The receiver must be a WallPostDetailsViewModel, because it is cast on every invocation.
   */
  override fun invoke(p0: WallPostCommentModel, p1: WallUser) {
    (this.receiver as WallPostDetailsViewModel).onCommentMentionClickHandler(p0, p1)
  }
}
