/*
 * Builds the navigation request for the likes screen of a wall post or of one of its comments.
 * Callers chain the setters to fill postId and, optionally, commentId. The inherited dispatch flow
 * then calls onDispatch, which packs both ids into the fragment arguments, and
 * parameterDescription reports the same two values.
 */
package com.dalmetix.motimate.ui.dispatch.pulse

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.model.pulse.WallPostComment
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.fragments.pulse.wall.likes.WallPostLikesFragmentArgs

class WallPostLikesDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {

    private var postId: Long = 0L
    private var commentId: Long = 0L

    fun wallPost(post: WallPost) = postId(post.id)
    fun postId(postId: Long) = apply { this.postId = postId }

    /**
     * Sets both ids from the comment, so a comment's likes always carry the parent post id and
     * pass the check in onDispatch.
     */
    fun wallComment(comment: WallPostComment) = postId(comment.postId).commentId(comment.id)
    fun commentId(commentId: Long) = apply { this.commentId = commentId }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        // A post id is mandatory and dispatching without one throws IllegalArgumentException;
        // commentId may stay 0 and is passed through unchanged.
        require(postId != 0L)
        val args = WallPostLikesFragmentArgs.Builder()
                .setPostId(postId)
                .setCommentId(commentId)
                .build()
        navigator.navigate(R.id.action_post_likes_fragment, args.toBundle())
    }

    override fun parameterDescription(builder: (String, Any?) -> Unit) {
        super.parameterDescription(builder)
        builder("PostID", postId)
        builder("CommentID", commentId)
    }
}
