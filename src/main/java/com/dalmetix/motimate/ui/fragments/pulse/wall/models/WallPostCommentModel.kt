/*
 * Wraps one wall post comment as a recycler list item. The adapter gets a
 * WallPostCommentViewHolder from it, then binds that holder to the model, which holds the comment,
 * its post and optional click callbacks set through chainable setters.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.models

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.model.pulse.WallPostComment
import com.dalmetix.motimate.model.pulse.WallUser
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * Only comment takes part in the generated equals, hashCode and copy, so post and the listeners
 * are ignored there, and copy leaves post uninitialized.
 */
data class WallPostCommentModel(
    val comment: WallPostComment
) : RecyclerAdapter.BaseModel<WallPostCommentViewHolder>() {

    @Transient
    var onClickListener: ((WallPostCommentModel) -> Unit)? = null
    /**
     * Besides the model, the listener gets a (Boolean) -> Unit callback that it can call with a
     * Boolean result.
     */
    @Transient
    var onLikeClickListener: ((WallPostCommentModel, (Boolean) -> Unit) -> Unit)? = null
    @Transient
    var onLikesClickListener: ((WallPostCommentModel) -> Unit)? = null
    @Transient
    var onAuthorClickListener: ((WallPostCommentModel, WallUser) -> Unit)? = null
    @Transient
    var onMentionClickListener: ((WallPostCommentModel, WallUser) -> Unit)? = null
    /**
     * Only the secondary constructor sets this, so reading it on an instance built from comment
     * alone throws UninitializedPropertyAccessException.
     */
    lateinit var post: WallPost
        private set

    constructor(post: WallPost, comment: WallPostComment) : this(comment) {
        this.post = post
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return WallPostCommentViewHolder(parent)
    }

    override fun onBind(holder: WallPostCommentViewHolder) {
        holder.bind(this)
    }

    /**
     * Each setter replaces any earlier listener and returns this so calls can be chained.
     */
    fun onClickListener(listener: (WallPostCommentModel) -> Unit): WallPostCommentModel {
        onClickListener = listener
        return this
    }

    fun onLikeClickListener(listener: (WallPostCommentModel, (Boolean) -> Unit) -> Unit): WallPostCommentModel {
        onLikeClickListener = listener
        return this
    }

    fun onLikesClickListener(listener: (WallPostCommentModel) -> Unit): WallPostCommentModel {
        onLikesClickListener = listener
        return this
    }

    fun onAuthorClickListener(listener: (WallPostCommentModel, WallUser) -> Unit): WallPostCommentModel {
        onAuthorClickListener = listener
        return this
    }

    fun onMentionClickListener(listener: (WallPostCommentModel, WallUser) -> Unit): WallPostCommentModel {
        onMentionClickListener = listener
        return this
    }

}
