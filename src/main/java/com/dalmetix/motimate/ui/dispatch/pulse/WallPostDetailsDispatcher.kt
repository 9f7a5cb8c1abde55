/*
 * Opens the details screen of one wall post, identified either by a full WallPost object or by its
 * id alone. It also passes an optional title, a comment id and a flag that focuses the comment
 * editor. A full post takes priority: setPostData() sends it as JSON, and otherwise sends only the
 * id with the JSON argument cleared. Pulse is reported as the intended graph.
 */
package com.dalmetix.motimate.ui.dispatch.pulse

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.dispatch.base.GraphDispatcher
import com.dalmetix.motimate.ui.fragments.pulse.wall.details.WallPostDetailsFragmentArgs

class WallPostDetailsDispatcher(fragment: Fragment) : FragmentDispatcher(fragment), GraphDispatcher {

    private var post: WallPost? = null
    private var postId: Long? = null
    private var title: String? = null
    private var commentId: Long? = null
    private var isFocusCommentEditorEnabled = false

    fun title(value: String?): WallPostDetailsDispatcher {
        title = value
        return this
    }

    fun post(value: WallPost): WallPostDetailsDispatcher {
        post = value
        return this
    }

    fun postId(value: Long): WallPostDetailsDispatcher {
        postId = value
        return this
    }

    fun commentId(value: Long): WallPostDetailsDispatcher {
        commentId = value
        return this
    }

    fun focusCommentEditor(value: Boolean): WallPostDetailsDispatcher {
        isFocusCommentEditorEnabled = value
        return this
    }

    override fun intendedGraphs(): List<MainNavigation.Section> {
        return listOf(MainNavigation.Section.Pulse)
    }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        // At least one of post() or postId() must have been called, otherwise
        // IllegalArgumentException is thrown; this also guarantees that postId!! in setPostData()
        // cannot fail.
        require(post != null || postId != null)
        // A missing comment id is sent as -1.
        val args = setPostData(WallPostDetailsFragmentArgs.Builder())
            .setTitle(title)
            .setFocusCommentEditor(isFocusCommentEditorEnabled)
            .setCommentId(commentId ?: -1)
            .build().toBundle()
        navigator.navigate(R.id.action_post_details_fragment, args)
    }

    override fun parameterDescription(builder: (key: String, value: Any?) -> Unit) {
        super.parameterDescription(builder)
        builder("Title", title)
        // Logs the post's own id when a post is set, otherwise the separate postId.
        builder("PostID", post?.id ?: postId)
        builder("CommentID", commentId)
        builder("FocusCommentEditor", isFocusCommentEditorEnabled)
    }

    private fun setPostData(builder: WallPostDetailsFragmentArgs.Builder): WallPostDetailsFragmentArgs.Builder {
        // In the id-only branch, json is set to null before the id is passed, so the builder
        // carries no post JSON.
        post?.let { builder.setJson(JsonProvider.json.toJson(it, WallPost::class.java)) }
            ?: run { builder.json = null; builder.setPostId(postId!!) }
        return builder
    }

}
